/*
 * Makes a directory tree iterable: each iteration walks the tree below root with a new
 * FileSystemTreeIterator, using the filter, or one that accepts everything.
 */
package com.renlelia.common.core.io;

import com.renlelia.common.core.util.Filter;
import com.renlelia.common.core.util.Filters;

import java.io.File;
import java.util.Iterator;

public class FileSystemTree implements Iterable<File> {

	private final File root;
	private final Filter<File> filter;

	public FileSystemTree(File root, Filter<File> filter) {
		this.root = root;
		this.filter = filter;
	}

	public FileSystemTree(File root) {
		this(root, Filters.<File> allTrue());
	}

	@Override
	public Iterator<File> iterator() {
		return new FileSystemTreeIterator(root, filter);
	}
}
