/*
 * Supplies constant filters: allTrue matches every object and allFalse matches none, including
 * null, without inspecting the argument.
 */
package com.renlelia.common.core.util;

public class Filters {
	private Filters() {
		// no-op
	}
	
	public static final <T> Filter<T> allTrue() {
		return new Filter<T>() {
			@Override
			public boolean matches(T obj) {
				return true;
			}
		};
	}
	
	public static final <T> Filter<T> allFalse() {
		return new Filter<T>() {
			@Override
			public boolean matches(T obj) {
				return false;
			}
		};
	}
}
