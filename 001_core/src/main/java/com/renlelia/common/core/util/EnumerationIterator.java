/*
 * Adapts an Enumeration to the Iterator interface so it can be walked with iterator-based code.
 * Every hasNext and next call is passed straight to the wrapped enumeration, which holds all
 * iteration state.
 */
package com.renlelia.common.core.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterator view of an Enumeration.
 */
public final class EnumerationIterator<T> implements Iterator<T> {
	private final Enumeration<T> en;
	
	private EnumerationIterator(Enumeration<T> en) {
		this.en = en;
	}
	
	@Override
	public boolean hasNext() {
		return en.hasMoreElements();
	}
	
	@Override
	public T next() {
		return en.nextElement();
	}
	
	/**
	 * The only way to get an instance, because the constructor is private.
	 */
	public static <T> Iterator<T> over(Enumeration<T> en) {
		return new EnumerationIterator<T>(en);
	}
}
