/*
 * Stream and reader helpers that copy everything from a source to a sink, or load it whole into
 * memory. Both copy methods work in 1024-element blocks and flush the sink at the end. Any write
 * or flush failure is wrapped in OutputStreamException, while read failures pass through as they
 * are, so callers can tell which side failed. Neither method closes the source or the sink.
 */
package com.renlelia.common.core.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public final class FileUtilities {
	private FileUtilities() {
		
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		final byte buffer[] = new byte[1024];
		int n;

		while ((n = in.read(buffer)) != -1) {
			try {
				out.write(buffer, 0, n);
			} catch (IOException e) {
				throw new OutputStreamException(e);
			}
		}
		try {
			out.flush();
		} catch (IOException e) {
			throw new OutputStreamException(e);
		}
	}

	public static byte[] load(InputStream in) throws IOException {
		// Closing a ByteArrayOutputStream has no effect; the bytes are taken before it.
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			FileUtilities.copy(in, out);
			return out.toByteArray();
		}
	}

	public static void copy(Reader reader, Writer writer) throws IOException {
		final char buffer[] = new char[1024];
		int n;

		while ((n = reader.read(buffer)) != -1) {
			try {
				writer.write(buffer, 0, n);
			} catch (IOException e) {
				throw new OutputStreamException(e);
			}
		}

		try {
			writer.flush();
		} catch (IOException e) {
			throw new OutputStreamException(e);
		}
	}

	public static String load(Reader reader) throws IOException {
		try (Writer writer = new StringWriter()) {
			FileUtilities.copy(reader, writer);
			return writer.toString();
		}
	}
	
	/**
	 * An unknown encoding name makes the InputStreamReader constructor throw
	 * UnsupportedEncodingException.
	 */
	public static String load(InputStream in, String encoding) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
		return load(reader);
	}
}
