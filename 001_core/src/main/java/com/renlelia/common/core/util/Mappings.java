/*
 * Provides the identity mapping, which returns each argument unchanged; the cast holds because F
 * is bounded by T.
 */
package com.renlelia.common.core.util;

public class Mappings {
	private Mappings() {
		// no-op
	}
	
	public static final <F extends T, T> Mapping<F, T> identity() {
		return new Mapping<F, T>() {
			@SuppressWarnings("unchecked")
			@Override
			public T map(F obj) {
				return (T) obj;
			}
		};
	}
}
