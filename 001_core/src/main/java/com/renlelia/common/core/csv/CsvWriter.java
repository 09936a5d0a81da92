/*
 * Builds delimited text records in a buffer, one value at a time, and writes each finished record
 * as a line. writeValue() appends the value and a trailing separator, and endRecord() drops that
 * last separator, prints the line and clears the buffer. For example, the values a, null and x,y
 * give the line a,,"x,y". A value is quoted only if it contains the separator or the quote
 * character, with each quote inside it doubled.
 */
package com.renlelia.common.core.csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

public class CsvWriter implements Closeable
{
	private PrintWriter writer;
	private StringBuilder sb;
	private char separator;
	private char quote;

	public CsvWriter(Writer out, char separator, char quote)
	{
		this.writer = (out instanceof PrintWriter) ? (PrintWriter) out : new PrintWriter(out);
		this.separator = separator;
		this.quote = quote;
		this.sb = new StringBuilder();
	}

	public CsvWriter(OutputStream out, char separator, char quote)
	{
		this(new OutputStreamWriter(out), separator, quote);
	}

	public CsvWriter(OutputStream out)
	{
		this(out, ',', '"');
	}

	public CsvWriter(Writer out)
	{
		this(out, ',', '"');
	}

	public void startRecord()
	{
	}

	public void endRecord()
	{
		int length = sb.length();
		if (length > 0) {
			// Every writeValue() ends with a separator, so the last character is always one to
			// drop.
			sb.delete(length - 1, length); // Remove the last separator
		}
		writer.println(sb.toString());
		// length was taken before the separator was removed and is now past the end; delete stops
		// at the real end, so the whole buffer is cleared.
		sb.delete(0, length);
	}

	public void writeValue(String value)
	{
		// A null value becomes an empty field.
		if ( value == null ) {
			sb.append(separator);
			return;
		}
		
		if ( value.indexOf(separator) >= 0 || value.indexOf(quote) >= 0 ) {
			// Quote the value and double any embedded quote characters
			String q = String.valueOf(quote);
			sb.append(quote);
			sb.append(value.replace(q, q + q));
			sb.append(quote);
		} else {
			sb.append(value);
		}
		sb.append(separator);
	}

	@Override
	public void close() throws IOException
	{
		if ( writer == null )
			return;
		
		writer.close();
		writer = null;
	}
}
