/*
 * Converts one object of type F into a value of type T.
 */
package com.renlelia.common.core.util;

public interface Mapping<F, T> {
	T map(F obj);
}
