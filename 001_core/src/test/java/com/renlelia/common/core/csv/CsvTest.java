/*
 * Round-trips values through CsvWriter and CsvParser and checks three things: how the text is
 * quoted, what happens to empty fields, and how malformed input is rejected. Each expected line is
 * trimmed first, so the record terminator the writer appends plays no part in the comparison.
 */
package com.renlelia.common.core.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CsvTest {

	@Test
	public void writesAndParsesBackQuotedValues() throws IOException {
		StringWriter out = new StringWriter();
		CsvWriter writer = new CsvWriter(out);
		writer.startRecord();
		writer.writeValue("plain");
		writer.writeValue("a,b");
		writer.writeValue("say \"hi\"");
		writer.endRecord();
		writer.close();
		String line = out.toString().trim();
		// A value holding the separator is wrapped in quotes, and a quote inside a value is
		// doubled. For example, say "hi" becomes "say ""hi""" inside the quotes.
		assertEquals("plain,\"a,b\",\"say \"\"hi\"\"\"", line);
		assertEquals(Arrays.asList("plain", "a,b", "say \"hi\""), new CsvParser(line).parse());
		// The two-argument constructor takes the separator first and the quote character second,
		// here ';' and a single quote.
		assertEquals(Arrays.asList("x", "y"), new CsvParser("x;'y'", ';', '\'').parse());
		// An empty line parses to no fields at all, not to one empty field.
		assertEquals(Collections.emptyList(), new CsvParser("").parse());
	}

	@Test
	public void keepsTrailingEmptyField() throws IOException {
		StringWriter out = new StringWriter();
		CsvWriter writer = new CsvWriter(out);
		writer.writeValue("1");
		// A null value is written as an empty field, so the record ends in a bare separator.
		writer.writeValue(null);
		writer.endRecord();
		String line = out.toString().trim();
		assertEquals("1,", line);
		assertEquals(Arrays.asList("1", ""), new CsvParser(line).parse());
		// Empty fields are kept at both ends of the record, as well as around a quoted middle
		// field.
		assertEquals(Arrays.asList("", "a", ""), new CsvParser(",\"a\",").parse());
	}

	@Test
	public void rejectsMissingClosingQuoteAndCharacterAfterIt() {
		// One input has an unclosed quote and the other has text right after a closing quote. Both
		// must raise IOException.
		for (String text : new String[] { "a,\"open", "\"closed\"x,b" }) {
			try {
				new CsvParser(text).parse();
				fail("parsed " + text);
			} catch (IOException e) {
				// expected
			}
		}
	}
}
