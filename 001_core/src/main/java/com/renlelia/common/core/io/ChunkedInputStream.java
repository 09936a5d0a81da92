/*
 * Turns a sequence of received chunks back into a plain byte stream. current holds the data chunk
 * being read, with currentPos as the offset into it; null means the next data chunk has to be
 * fetched. Flush chunks are skipped, and a close chunk or end of the underlying stream becomes a
 * lasting end marker, so every later read returns -1. A read returns at most the bytes left in the
 * current chunk.
 */
package com.renlelia.common.core.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ChunkedInputStream extends InputStream
{

	private final ChunkReceiver receiver;
	private Chunk current;
	private int currentPos;

	public ChunkedInputStream(ChunkReceiver receiver)
	{
		current = null;
		currentPos = 0;
		this.receiver = receiver;
	}

	private boolean readChunk() throws IOException
	{
		while (true) {
			// Once a close chunk is seen, no further chunks are requested.
			if ((current != null) && (current.isClose())) {
				return false;
			}
			try {
				// Flush chunks fall through the loop and are skipped; only a data chunk or the end
				// ends it.
				current = receiver.receiveChunk();
				if (current.hasData()) {
					currentPos = 0;
					return true;
				}
			} catch (EOFException e) {
				// End of the underlying stream counts as a close, so later reads return -1 without
				// touching the receiver.
				current = Chunk.closeChunk();
				return false;
			}
		}
	}

	@Override
	public int read() throws IOException
	{
		if (current == null) {
			if (!(readChunk()))
				return -1;
		}
		if (current.hasData()) {
			byte[] buf = new byte[1];
			internalRead(buf, 0, 1);
			return buf[0] & 0xFF;
		}
		if (current.isClose()) {
			return -1;
		}
		throw new IllegalStateException("current chunk is invalid");
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (current == null) {
			if (!(readChunk())) {
				return -1;
			}
		}
		if (current.hasData()) {
			return internalRead(b, off, len);
		}
		if (current.isClose()) {
			return -1;
		}
		throw new IllegalStateException("current chunk is invalid");
	}

	private int internalRead(byte[] buf, int off, int len)
	{
		// Copies no more than is left in the current chunk: with 10 bytes, currentPos 6 and len 8,
		// it copies 4 and sets current to null.
		byte[] b = current.getData();
		int remain = b.length - currentPos;
		if (len > remain) {
			len = remain;
		}
		System.arraycopy(b, currentPos, buf, off, len);
		currentPos += len;
		if (currentPos >= b.length) {
			current = null;
		}
		return len;
	}

	@Override
	public int available() throws IOException
	{
		// Only the bytes left in the current chunk, without fetching another.
		return current != null && current.hasData() ? current.getData().length - currentPos : 0;
	}

	@Override
	public void close() throws IOException
	{
		current = Chunk.closeChunk();
		receiver.close();
	}
}
