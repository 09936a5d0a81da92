/*
 * Exercises the small helpers in this package. ArrayFormatter prints arrays with a chosen format,
 * delimiters and a length limit. EnumerationIterable lets a for-each loop walk an Enumeration.
 * TextUtilities joins and compares text with nulls allowed. MappedIterator, Mappings and Filters
 * handle lazy mapping and constant filters.
 */
package com.renlelia.common.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class UtilTest {

	@Test
	public void formatsArraysWithLimitAndMoreNote() {
		assertEquals("[1, 2, 3]", ArrayFormatter.asString(new int[] { 1, 2, 3 }, "d"));
		// The last three arguments replace the default prefix, separator and suffix.
		assertEquals("<true|false>", ArrayFormatter.asString(new boolean[] { true, false }, "b", "<", "|", ">"));
		assertEquals("[]", ArrayFormatter.asString(new double[0], "f"));
		// A null array prints as the word null.
		assertEquals("null", ArrayFormatter.asString((String[]) null, "s"));

		ArrayFormatter formatter = new ArrayFormatter(new Formatter());
		// With a limit of 2, the four longs print as their first two and a note for the rest,
		// where 4 - 2 = 2 gives "(2 more)". The one-element array is under the limit and prints in
		// full. Each format call returns the same formatter, so the calls chain into a single
		// output.
		formatter.setLimit(2);
		formatter.format(new long[] { 1, 2, 3, 4 }, "d").format(" ").format(new String[] { "a" }, "s");
		assertEquals("[1, 2, ...(2 more)] [a]", formatter.out().toString());
	}

	@Test
	public void iteratesAnEnumerationInForEach() {
		List<String> seen = new ArrayList<>();
		// EnumerationIterable.over lets a Vector's Enumeration feed a for-each loop, and elements
		// arrive in their original order.
		for (String s : EnumerationIterable.over(new Vector<>(Arrays.asList("a", "b")).elements())) {
			seen.add(s);
		}
		assertEquals(Arrays.asList("a", "b"), seen);
	}

	@Test
	public void joinsConcatsAndComparesText() {
		// A null element joins as empty text, so the two separators meet: "a--b".
		assertEquals("a--b", TextUtilities.join("-", Arrays.asList("a", null, "b")).toString());
		assertEquals("a, b", TextUtilities.join(", ", "a", "b").toString());
		// An empty collection joins to empty text.
		assertEquals("", TextUtilities.join(", ", Collections.emptyList()).toString());
		assertEquals("ab", TextUtilities.concat("a", "b").toString());
		// isEmpty counts null as empty, and equal treats two nulls as equal.
		assertTrue(TextUtilities.isEmpty(null) && TextUtilities.equal(null, null));
		// A null compared with non-null text is unequal from either side.
		assertFalse(TextUtilities.equal("a", null) || TextUtilities.equal(null, "a"));
		assertTrue(TextUtilities.equalIgnoreCase("A", "a"));
	}

	@Test
	public void mapsAndFiltersLazily() {
		final List<Integer> mapped = new ArrayList<>();
		// The mapping records each call, so the test can see when mapping happens.
		Iterator<String> it = new MappedIterator<>(Arrays.asList(1, 2).iterator(), new Mapping<Integer, String>() {
			@Override
			public String map(Integer i) {
				mapped.add(i);
				return "#" + i;
			}
		});
		// Building the iterator calls the mapping for nothing.
		assertTrue(mapped.isEmpty());
		assertEquals("#1", it.next());
		// next maps exactly one element, the one it returns.
		assertEquals(Collections.singletonList(1), mapped);
		// identity returns its argument unchanged, even when typed as a wider result.
		assertEquals(Integer.valueOf(5), Mappings.<Integer, Number> identity().map(5));
		assertTrue(Filters.allTrue().matches(null));
		assertFalse(Filters.allFalse().matches("x"));
	}
}
