/*
 * Adapts an Enumeration for for-each loops by wrapping it once with EnumerationIterator.over;
 * iterator() returns that same iterator on every call, so traversal happens once.
 */
package com.renlelia.common.core.util;

import java.util.Enumeration;
import java.util.Iterator;

public final class EnumerationIterable<T> implements Iterable<T> {
	private final Iterator<T> it;
	
	private EnumerationIterable(Enumeration<T> en) {
		this.it = EnumerationIterator.over(en);
	}
	
	@Override
	public Iterator<T> iterator() {
		return it;
	}
	
	public static <T> Iterable<T> over(Enumeration<T> en) {
		return new EnumerationIterable<T>(en);
	}
}
