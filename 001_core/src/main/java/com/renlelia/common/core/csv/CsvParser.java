/*
 * Splits one line of delimited text into field strings, one field per call to next(), using a
 * four-state machine that reads one character ahead. The constructor reads the first character,
 * and each state decides from the lookahead whether to append it, switch state, or end the field.
 * A quoted field may hold separators, and a doubled quote inside it stands for one quote
 * character. For example, the text a,"b""c", gives the fields a, b"c and a final empty field, then
 * null. Empty text gives null at once, so parse() returns an empty list.
 */
package com.renlelia.common.core.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class CsvParser
{
	private final char separator;
	private final char quote;
	private final BufferedReader reader;
	/**
	 * Lookahead character from the reader, or -1 once the text is used up; every state reads it
	 * before deciding.
	 */
	private int current;
	/**
	 * Set when the last field ended on a separator, so reaching the end of the text still owes one
	 * empty field.
	 */
	private boolean separated;

	private enum State
	{
		START,
		IN_QUOTES,
		END_QUOTE,
		IN_FIELD
	}

	public CsvParser(String text, char separator, char quote)
	{
		reader = new BufferedReader(new StringReader(text));
		this.separator = separator;
		this.quote = quote;

		// Loads the first lookahead character; next() relies on current already holding it.
		getNext();
	}

	public CsvParser(String text)
	{
		this(text, ',', '"');
	}

	public List<String> parse() throws IOException
	{
		List<String> result = new ArrayList<String>();
		String s;

		while ((s = next()) != null) {
			result.add(s);
		}

		return result;
	}

	public String next() throws IOException
	{
		if (current == -1) {
			// A separator at the end of the text starts one more, empty field.
			String last = separated ? "" : null;
			separated = false;
			return last;
		}
		// Cleared here so a separator from an earlier field does not leak into this one.
		separated = false;

		StringBuilder sb = new StringBuilder();
		State state = State.START;

		while (true) {
			switch (state) {
			case START:
				if (current == -1) {
					return sb.toString();
				} else if (current == quote) {
					getNext();
					state = State.IN_QUOTES;
				} else {
					state = State.IN_FIELD;
				}
			break;
			case IN_FIELD:
				if (current == -1) {
					return sb.toString();
				} else if (current == separator) {
					separated = true;
					getNext();
					return sb.toString();
				} else {
					sb.append((char) current);
					getNext();
				}
			break;
			case IN_QUOTES:
				if (current == -1) {
					// The text ended inside a quoted field, so the field has no closing quote.
					throw new IOException("Missing closing quote after " + sb.toString());
				} else if (current == quote) {
					state = State.END_QUOTE;
				} else {
					sb.append((char) current);
				}

				// Consumes the quote or content character just handled, in both branches.
				getNext();
			break;
			case END_QUOTE:
				if (current == -1) {
					return sb.toString();
				} else if (current == separator) {
					separated = true;
					getNext();
					return sb.toString();
				} else if (current == quote) {
					sb.append((char) current);
					getNext();
					state = State.IN_QUOTES;
				} else {
					// Anything other than a separator after a closing quote is rejected; it is
					// appended so the message shows where the field broke off.
					sb.append((char) current);
					throw new IOException("Bad character at " + sb.toString());
				}
			break;
			default:
				throw new IllegalStateException("FSM in CsvParser");
			}

		}
	}

	private int getNext()
	{
		try {
			// A StringReader over the text is the source, and a read failure is rethrown
			// unchecked.
			return current = reader.read();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
