/*
 * Checks that FileSystemTree walks every file and directory below a root, that a Filter narrows
 * what it yields, and that an unreadable directory gives an empty walk. It also covers the
 * FileUtilities stream and reader helpers.
 */
package com.renlelia.common.core.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renlelia.common.core.util.Filter;

public class FileSystemTreeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Turns each File into a path relative to root by relativizing URIs. File.toURI adds a
	 * trailing slash to an existing directory, which is why directories appear as "a/" in the
	 * expected sets.
	 */
	private static Set<String> names(Iterable<File> files, File root) {
		Set<String> names = new HashSet<>();
		for (File f : files) {
			names.add(root.toURI().relativize(f.toURI()).getPath());
		}
		return names;
	}

	@Test
	public void walksEveryFileAndFolderOptionallyFiltered() throws IOException {
		File root = tmp.getRoot();
		// Creates both a and a/b.
		tmp.newFolder("a", "b");
		tmp.newFolder("empty");
		tmp.newFile("a/b/deep.txt");
		tmp.newFile("a/mid.txt");
		tmp.newFile("top.txt");

		// Every file and directory is yielded, including the empty directory but not the root
		// itself.
		assertEquals(new HashSet<>(Arrays.asList("a/", "a/b/", "a/b/deep.txt", "a/mid.txt", "empty/", "top.txt")),
				names(new FileSystemTree(root), root));
		// A filter that keeps only regular files, so all the directory entries drop out.
		Filter<File> files = new Filter<File>() {
			@Override
			public boolean matches(File f) {
				return f.isFile();
			}
		};
		assertEquals(new HashSet<>(Arrays.asList("a/b/deep.txt", "a/mid.txt", "top.txt")),
				names(new FileSystemTree(root, files), root));

		// list() gives null for a directory that cannot be read, as it does without permission.
		File unreadable = new File(root.getPath()) {
			@Override
			public String[] list() {
				return null;
			}
		};
		// When list() returns null, the walk yields nothing and does not fail.
		assertFalse(new FileSystemTree(unreadable).iterator().hasNext());
	}

	@Test
	public void copiesAndLoadsStreamsAndReaders() throws IOException {
		// é takes one byte in ISO-8859-1, so the text only comes back right if load decodes with
		// the charset it is given.
		byte[] latin1 = "caf\u00e9".getBytes("ISO-8859-1");
		assertEquals("caf\u00e9", FileUtilities.load(new ByteArrayInputStream(latin1), "ISO-8859-1"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// All 3000 bytes must arrive, not just the part from the first read.
		FileUtilities.copy(new ByteArrayInputStream(new byte[3000]), out);
		assertEquals(3000, out.size());
		StringWriter writer = new StringWriter();
		FileUtilities.copy(new StringReader("text"), writer);
		assertEquals("text", writer.toString());
	}
}
