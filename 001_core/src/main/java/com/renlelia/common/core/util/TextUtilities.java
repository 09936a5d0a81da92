/*
 * Static helpers for null-tolerant string comparison and for building text into StringBuilders
 * that callers can extend.
 */
package com.renlelia.common.core.util;

public class TextUtilities {
	private TextUtilities() {
		// empty constructor - static methods only.
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0; 
	}

	public static StringBuilder concat(String... strings) {
		StringBuilder sb = new StringBuilder();
		for (String s : strings) {
			sb.append(s);
		}
		return sb;
	}

	/**
	 * Two nulls count as equal; one null never equals a non-null string.
	 */
	public static boolean equal(String s1, String s2) {
		if (s1 == null)
			return s2 == null;
		return s2 != null && s2.equals(s1);
	}

	public static boolean equalIgnoreCase(String s1, String s2) {
		if (s1 == null)
			return s2 == null;
		return s2 != null && s2.equalsIgnoreCase(s1);
	}

	/**
	 * Each string is followed by separator, and the final one is cut off: join("-", "a", "b")
	 * builds "a-b-" and then returns "a-b"; null entries append as "null".
	 */
	public static StringBuilder join(String separator, String... strings) {
		StringBuilder sb = new StringBuilder();
		if (strings.length == 0)
			return sb;
	
		for (String s : strings) {
			sb.append(s).append(separator);
		}
		int len = sb.length();
		return sb.delete(len - separator.length(), len);
	}

	public static StringBuilder join(String separator, Iterable<?> iterable) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : iterable) {
			// Null elements add nothing but still get a separator, so [a, null, b] with "," gives
			// "a,,b".
			if (obj != null) {
				sb.append(obj.toString());
			}
			sb.append(separator);
		}
		int len = sb.length();
		// Guards the empty iterable, where there is no trailing separator to remove.
		if (len > 0) {
			sb.delete(len - separator.length(), len);
		}
		return sb;
	}
}
