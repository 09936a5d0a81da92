/*
 * Walks a directory tree depth-first, returning each entry the filter accepts, at any depth.
 * hasNext() moves index to the next entry to return, descending into a directory through a child
 * iterator when the directory itself is not accepted. next() returns an accepted directory and
 * then starts a child iterator, so its contents follow it before the next sibling. Entries come in
 * the order that File.list() gives them.
 */
package com.renlelia.common.core.io;

import com.renlelia.common.core.util.Filter;
import com.renlelia.common.core.util.Filters;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FileSystemTreeIterator implements Iterator<File> {

	protected final File root;
	protected final Filter<File> filter;
	private final String[] children;
	private int index;
	/**
	 * Iterator over the directory at children[index]; while it is set, entries come from it.
	 */
	private FileSystemTreeIterator subIterator;

	public FileSystemTreeIterator(File root, Filter<File> filter) {
		if (!root.isDirectory()) {
			throw new IllegalArgumentException("root must be directory");
		}
		if ( filter == null ) {
			throw new IllegalArgumentException("filter must not be null");
		}
		
		this.root = root;
		this.filter = filter;

		// A directory that cannot be listed, e.g. for lack of read permission, is walked as empty.
		String[] names = root.list();
		children = names != null ? names : new String[0];

		index = 0;
		subIterator = null;
	}

	public FileSystemTreeIterator(File root) {
		this(root, Filters.<File> allTrue());
	}

	@Override
	public boolean hasNext() {
		while (index < children.length) {
			File f = new File(root, children[index]);
			// A directory being walked is not checked again, or it would be returned twice.
			if (subIterator == null) {
				if (matches(f)) {
					return true;
				}
				// A directory the filter rejects is still searched for accepted entries.
				if (f.isDirectory()) {
					subIterator = new FileSystemTreeIterator(f, filter);
				}
			}
			if (subIterator != null) {
				if (subIterator.hasNext()) {
					return true;
				}
				subIterator = null;
			}

			// Entry done: skipped, or its directory fully walked.
			++index;
		}

		return false;
	}

	@Override
	public File next() {
		// Also moves index to the entry to return.
		if (!(hasNext())) {
			throw new NoSuchElementException();
		}
		if (subIterator != null)
			return subIterator.next();
	
		File f = new File(root, children[index]);
	
		if (f.isDirectory()) {
			subIterator = new FileSystemTreeIterator(f, filter);
		} else {
			// For a directory, index stays until hasNext() finds its child iterator empty.
			++index;
		}
		return f;		
	}


	@Override
	public void remove() {
		throw new UnsupportedOperationException("FileTreeIterator.remove()");
	}

	protected boolean matches(File f) {
		return filter.matches(f);
	}
}
