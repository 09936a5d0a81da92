/*
 * Predicate on a single object, answering whether it matches.
 */
package com.renlelia.common.core.util;

public interface Filter<E> {
	boolean matches(E obj);
}
