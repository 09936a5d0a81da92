/*
 * Renders primitive and object arrays as delimited text through a java.util.Formatter. It writes a
 * prefix, then each element formatted with a caller-supplied conversion with separators between
 * them, then a postfix. Each format overload appends to the same wrapped Formatter and returns
 * this, so calls can be chained and mixed with plain format(String, Object...) text before the
 * result is read through out(). Output stops after limit elements, and showMore then writes a
 * count of the omitted ones using moreFormat. The static asString helpers format one array on a
 * fresh instance and return the collected text.
 */
package com.renlelia.common.core.util;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.util.Formatter;

public class ArrayFormatter implements Closeable, Flushable {
	public static final String DEFAULT_SEPARATOR = ", ";
	public static final String DEFAULT_PREFIX = "[";
	public static final String DEFAULT_POSTFIX = "]";
	
	private final Formatter formatter;
	private final String prefix;
	private final String separator;
	private final String postfix;
	/**
	 * Maximum number of elements written per array; any further elements are only counted by
	 * showMore.
	 */
	private int limit = 100;
	/**
	 * Formatted with the omitted count as its only argument; it begins with its own ", " rather
	 * than using separator.
	 */
	private String moreFormat = ", ...(%1$d more)";
	
	public ArrayFormatter(Formatter formatter, String prefix, String separator, String postfix) {
		super();
		this.formatter = formatter;
		this.prefix = prefix;
		this.separator = separator;
		this.postfix = postfix;
	}
	
	public ArrayFormatter(Formatter formatter) {
		this(formatter, DEFAULT_PREFIX, DEFAULT_SEPARATOR, DEFAULT_POSTFIX);
	}
	
	/**
	 * A Formatter built with no destination collects output in an internal StringBuilder, which
	 * out() returns, so calling toString() on it yields the text.
	 */
	public ArrayFormatter() {
		this(new Formatter());
	}
	
	public int getLimit() {
		return limit;
	}
	
	public void setLimit(int limit) {
		// Zero or a negative value means no truncation: Integer.MAX_VALUE is at least any array
		// length, so showMore never writes anything.
		if (limit <= 0) limit = Integer.MAX_VALUE;
		this.limit = limit;
	}
	
	public synchronized String getMoreFormat() {
		return moreFormat;
	}
	
	public synchronized void setMoreFormat(String moreFormat) {
		this.moreFormat = moreFormat;
	}
	
	/**
	 * For {true, false} with conversion "b" and the default delimiters this appends "[true,
	 * false]"; an empty array gives "[]".
	 */
	public ArrayFormatter format(boolean[] array, String conversion) {
		// Only the direct appends to out() can throw IOException here, and it is swallowed;
		// Formatter.format records destination errors for ioException() instead of throwing them.
		try {
			if (array == null) {
				// A null array writes "null" with no prefix or postfix.
				formatter.out().append(String.valueOf(array));
			} else {
				// The conversion is everything after the argument index, so "d" becomes "%1$d" and
				// "5b" becomes "%1$5b"; each call binds the single element as argument 1.
				String format = "%1$" + conversion;
				formatter.out().append(prefix);
				if (array.length > 0) {
					// Example: 150 elements with limit 100 give maxi 100, so elements 0 through 99
					// are written.
					int maxi = array.length > limit ? limit : array.length;
					// The first element is written before the loop so a separator goes only
					// between elements, never before the first or after the last.
					formatter.format(format, Boolean.valueOf(array[0]));
					for (int i = 1; i < maxi; ++i) {
						formatter.out().append(separator);
						formatter.format(format, Boolean.valueOf(array[i]));
					}
					// Runs after the last written element and before the postfix, so the omitted
					// count appears inside the brackets.
					showMore(array.length);
				}
				formatter.out().append(postfix);
			}
		} catch (IOException e) {
			// no-op
		}
		return this;
	}
	
	/**
	 * Boxing to Byte matters for hex: with "x" the value -1 prints as "ff", whereas an int -1
	 * would print as "ffffffff".
	 */
	public ArrayFormatter format(byte[] array, String conversion) {
		try {
			if (array == null) {
				formatter.out().append(String.valueOf(array));
			} else {
				String format = "%1$" + conversion;
				formatter.out().append(prefix);
				if (array.length > 0) {
					int maxi = array.length > limit ? limit : array.length;
					formatter.format(format, Byte.valueOf(array[0]));
					for (int i = 1; i < maxi; ++i) {
						formatter.out().append(separator);
						formatter.format(format, Byte.valueOf(array[i]));
					}
					showMore(array.length);
				}
				formatter.out().append(postfix);
			}
		} catch (IOException e) {
			// no-op
		}
		return this;
	}
	
	/**
	 * With "x" a short -1 prints as "ffff", because Formatter uses the width of the boxed Short.
	 */
	public ArrayFormatter format(short[] array, String conversion) {
		try {
			if (array == null) {
				formatter.out().append(String.valueOf(array));
			} else {
				String format = "%1$" + conversion;
				formatter.out().append(prefix);
				if (array.length > 0) {
					int maxi = array.length > limit ? limit : array.length;
					formatter.format(format, Short.valueOf(array[0]));
					for (int i = 1; i < maxi; ++i) {
						formatter.out().append(separator);
						formatter.format(format, Short.valueOf(array[i]));
					}
					showMore(array.length);
				}
				formatter.out().append(postfix);
			}
		} catch (IOException e) {
			// no-op
		}
		return this;
	}
	
	/**
	 * With "d" and the defaults, {1, 2, 3} gives "[1, 2, 3]"; with "02x" it gives "[01, 02, 03]".
	 */
	public ArrayFormatter format(int[] array, String conversion) {
		try {
			if (array == null) {
				formatter.out().append(String.valueOf(array));
			} else {
				String format = "%1$" + conversion;
				formatter.out().append(prefix);
				if (array.length > 0) {
					int maxi = array.length > limit ? limit : array.length;
					formatter.format(format, Integer.valueOf(array[0]));
					for (int i = 1; i < maxi; ++i) {
						formatter.out().append(separator);
						formatter.format(format, Integer.valueOf(array[i]));
					}
					showMore(array.length);
				}
				formatter.out().append(postfix);
			}
		} catch (IOException e) {
			// no-op
		}
		return this;
	}
	
	/**
	 * Long values need an integral conversion such as d, x or o; a floating conversion like f
	 * makes Formatter throw an unchecked exception that is not caught here.
	 */
	public ArrayFormatter format(long[] array, String conversion) {
		try {
			if (array == null) {
				formatter.out().append(String.valueOf(array));
			} else {
				String format = "%1$" + conversion;
				formatter.out().append(prefix);
				if (array.length > 0) {
					int maxi = array.length > limit ? limit : array.length;
					formatter.format(format, Long.valueOf(array[0]));
					for (int i = 1; i < maxi; ++i) {
						formatter.out().append(separator);
						formatter.format(format, Long.valueOf(array[i]));
					}
					showMore(array.length);
				}
				formatter.out().append(postfix);
			}
		} catch (IOException e) {
			// no-op
		}
		return this;
	}
	
	/**
	 * With ".2f", {1.5f} gives "[1.50]"; a conversion that does not suit floating values makes
	 * Formatter throw an unchecked exception that propagates.
	 */
	public ArrayFormatter format(float[] array, String conversion) {
		try {
			if (array == null) {
				formatter.out().append(String.valueOf(array));
			} else {
				String format = "%1$" + conversion;
				formatter.out().append(prefix);
				if (array.length > 0) {
					int maxi = array.length > limit ? limit : array.length;
					formatter.format(format, Float.valueOf(array[0]));
					for (int i = 1; i < maxi; ++i) {
						formatter.out().append(separator);
						formatter.format(format, Float.valueOf(array[i]));
					}
					showMore(array.length);
				}
				formatter.out().append(postfix);
			}
		} catch (IOException e) {
			// no-op
		}
		return this;
	}
	
	/**
	 * Same layout as the float version, but keeps double precision for conversions such as "e" or
	 * "g".
	 */
	public ArrayFormatter format(double[] array, String conversion) {
		try {
			if (array == null) {
				formatter.out().append(String.valueOf(array));
			} else {
				String format = "%1$" + conversion;
				formatter.out().append(prefix);
				if (array.length > 0) {
					int maxi = array.length > limit ? limit : array.length;
					formatter.format(format, Double.valueOf(array[0]));
					for (int i = 1; i < maxi; ++i) {
						formatter.out().append(separator);
						formatter.format(format, Double.valueOf(array[i]));
					}
					showMore(array.length);
				}
				formatter.out().append(postfix);
			}
		} catch (IOException e) {
			// no-op
		}
		return this;
	}
	
	/**
	 * Elements go to Formatter unboxed and unchanged, so "s" uses each element's toString and a
	 * null element prints as "null".
	 */
	public <T> ArrayFormatter format(T[] array, String conversion) {
		try {
			if (array == null) {
				formatter.out().append(String.valueOf(array));
			} else {
				String format = "%1$" + conversion;
				formatter.out().append(prefix);
				if (array.length > 0) {
					int maxi = array.length > limit ? limit : array.length;
					formatter.format(format, array[0]);
					for (int i = 1; i < maxi; ++i) {
						formatter.out().append(separator);
						formatter.format(format, array[i]);
					}
					showMore(array.length);
				}
				formatter.out().append(postfix);
			}
		} catch (IOException e) {
			// no-op
		}
		return this;
	}

	/**
	 * Example: length 150 with limit 100 writes ", ...(50 more)" with the default moreFormat; at
	 * or under the limit nothing is written.
	 */
	private void showMore(int length) {
		if (length > limit) {
			formatter.format(moreFormat, length - limit);
		}
	}
	
	/**
	 * Passes text straight to the wrapped Formatter, so labels can be interleaved with arrays in
	 * one chained sequence.
	 */
	public ArrayFormatter format(String format, Object... args) {
		formatter.format(format, args);
		return this;
	}
	
	@Override
	public void close() throws IOException {
		// Closes the wrapped Formatter, which also closes its destination if that is Closeable;
		// after this, out() and format calls throw FormatterClosedException.
		formatter.close();
	}

	@Override
	public void flush() throws IOException {
		formatter.flush();
	}
	
	/**
	 * Returns the Formatter's destination; for instances built on new Formatter() this is the
	 * StringBuilder holding all the text written so far.
	 */
	public Appendable out() {
		return formatter.out();
	}
	
	public static String asString(boolean[] array, String conversion, String prefix, String separator, String postfix) {
		// The text is read inside the try block because out() throws FormatterClosedException once
		// the resource has been closed.
		try (ArrayFormatter formatter = new ArrayFormatter(new Formatter(), prefix, separator, postfix)) {
			formatter.format(array, conversion);
			return formatter.out().toString();
		} catch (IOException e) {
			// The catch exists because ArrayFormatter.close declares IOException; if that
			// exception is thrown, its description is returned in place of the array text.
			return e.toString();
		}
	}
	
	/**
	 * Uses "[", ", " and "]", so {true} with "b" gives "[true]".
	 */
	public static String asString(boolean[] array, String conversion) {
		return asString(array, conversion, DEFAULT_PREFIX, DEFAULT_SEPARATOR, DEFAULT_POSTFIX);
	}

	public static String asString(byte[] array, String conversion, String prefix, String separator, String postfix) {
		try (ArrayFormatter formatter = new ArrayFormatter(new Formatter(), prefix, separator, postfix)) {
			formatter.format(array, conversion);
			return formatter.out().toString();
		} catch (IOException e) {
			return e.toString();
		}
	}
	
	public static String asString(byte[] array, String conversion) {
		return asString(array, conversion, DEFAULT_PREFIX, DEFAULT_SEPARATOR, DEFAULT_POSTFIX);
	}

	public static String asString(short[] array, String conversion, String prefix, String separator, String postfix) {
		try (ArrayFormatter formatter = new ArrayFormatter(new Formatter(), prefix, separator, postfix)) {
			formatter.format(array, conversion);
			return formatter.out().toString();
		} catch (IOException e) {
			return e.toString();
		}
	}
	
	public static String asString(short[] array, String conversion) {
		return asString(array, conversion, DEFAULT_PREFIX, DEFAULT_SEPARATOR, DEFAULT_POSTFIX);
	}

	public static String asString(int[] array, String conversion, String prefix, String separator, String postfix) {
		try (ArrayFormatter formatter = new ArrayFormatter(new Formatter(), prefix, separator, postfix)) {
			formatter.format(array, conversion);
			return formatter.out().toString();
		} catch (IOException e) {
			return e.toString();
		}
	}
	
	public static String asString(int[] array, String conversion) {
		return asString(array, conversion, DEFAULT_PREFIX, DEFAULT_SEPARATOR, DEFAULT_POSTFIX);
	}

	public static String asString(long[] array, String conversion, String prefix, String separator, String postfix) {
		try (ArrayFormatter formatter = new ArrayFormatter(new Formatter(), prefix, separator, postfix)) {
			formatter.format(array, conversion);
			return formatter.out().toString();
		} catch (IOException e) {
			return e.toString();
		}
	}
	
	public static String asString(long[] array, String conversion) {
		return asString(array, conversion, DEFAULT_PREFIX, DEFAULT_SEPARATOR, DEFAULT_POSTFIX);
	}

	public static String asString(float[] array, String conversion, String prefix, String separator, String postfix) {
		try (ArrayFormatter formatter = new ArrayFormatter(new Formatter(), prefix, separator, postfix)) {
			formatter.format(array, conversion);
			return formatter.out().toString();
		} catch (IOException e) {
			return e.toString();
		}
	}
	
	public static String asString(float[] array, String conversion) {
		return asString(array, conversion, DEFAULT_PREFIX, DEFAULT_SEPARATOR, DEFAULT_POSTFIX);
	}

	public static String asString(double[] array, String conversion, String prefix, String separator, String postfix) {
		try (ArrayFormatter formatter = new ArrayFormatter(new Formatter(), prefix, separator, postfix)) {
			formatter.format(array, conversion);
			return formatter.out().toString();
		} catch (IOException e) {
			return e.toString();
		}
	}
	
	public static String asString(double[] array, String conversion) {
		return asString(array, conversion, DEFAULT_PREFIX, DEFAULT_SEPARATOR, DEFAULT_POSTFIX);
	}

	/**
	 * Each call creates its own instance, so the default limit of 100 and moreFormat always apply
	 * and cannot be changed through this helper.
	 */
	public static <T> String asString(T[] array, String conversion, String prefix, String separator, String postfix) {
		try (ArrayFormatter formatter = new ArrayFormatter(new Formatter(), prefix, separator, postfix)) {
			formatter.format(array, conversion);
			return formatter.out().toString();
		} catch (IOException e) {
			return e.toString();
		}
	}
	
	public static <T> String asString(T[] array, String conversion) {
		return asString(array, conversion, DEFAULT_PREFIX, DEFAULT_SEPARATOR, DEFAULT_POSTFIX);
	}
}
