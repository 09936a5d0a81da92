/*
 * Presents a base iterator's elements converted by a Mapping, applying it lazily on each next()
 * call; hasNext and remove go straight to the base iterator.
 */
package com.renlelia.common.core.util;

import java.util.Iterator;

public class MappedIterator<F, T> implements Iterator<T> {
	private final Iterator<F> baseIterator;
	private final Mapping<F, T> mapping;
	
	public MappedIterator(Iterator<F> baseIterator, Mapping<F, T> mapping) {
		super();
		this.baseIterator = baseIterator;
		this.mapping = mapping;
	}

	@Override
	public boolean hasNext() {
		return baseIterator.hasNext();
	}

	@Override
	public T next() {
		return mapping.map(baseIterator.next());
	}

	@Override
	public void remove() {
		baseIterator.remove();
	}
}
