/*
 * Turns written bytes into data chunks of at most the buffer size and passes them to a
 * ChunkSender. Small writes gather in buf until it is full, while large writes are sent straight
 * from the caller's array in buffer-sized pieces. flush() sends any buffered bytes and then a
 * flush chunk, and close() adds a close chunk and closes the sender.
 */
package com.renlelia.common.core.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class ChunkedOutputStream extends OutputStream
{
	private final ChunkSender sender;
	private final byte[] buf;
	/**
	 * Number of bytes waiting in buf.
	 */
	private int count;

	public ChunkedOutputStream(ChunkSender sender, int size)
	{
		this.sender = sender;
		this.buf = new byte[size];
		this.count = 0;
	}

	public ChunkedOutputStream(ChunkSender sender)
	{
		this(sender, 4096);
	}

	private void flushBuffer() throws IOException
	{
		if (count > 0) {
			writeDataChunk(buf, 0, count);
			count = 0;
		}
	}

	private void writeDataChunk(byte[] buf, int from, int to) throws IOException
	{
		// Always a copy, since buf is reused by this stream or belongs to the caller.
		sender.sendChunk(Chunk.dataChunk(Arrays.copyOfRange(buf, from, to)));
	}

	@Override
	public void write(int b) throws IOException
	{
		if (count >= buf.length) {
			flushBuffer();
		}
		buf[count++] = (byte) b;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		// With a 4096-byte buffer and len 10000, buffered bytes go out first, then two 4096-byte
		// chunks from b, and the last 1808 bytes are kept in buf.
		while (len >= buf.length) {
			flushBuffer();
			writeDataChunk(b, off, off + buf.length);
			len -= buf.length;
			off += buf.length;
		}

		// If the rest does not fit beside what is buffered, the buffered bytes go out first so
		// order is kept.
		if (len > buf.length - count) {
			flushBuffer();
		}

		System.arraycopy(b, off, buf, count, len);
		count += len;
	}

	@Override
	public void flush() throws IOException
	{
		flushBuffer();
		sender.sendChunk(Chunk.flushChunk());
	}

	@Override
	public void close() throws IOException
	{
		flushBuffer();
		sender.sendChunk(Chunk.flushChunk());
		// With ChunkOutputStream as the sender, this close chunk already closes it, so the close()
		// below does nothing.
		sender.sendChunk(Chunk.closeChunk());
		sender.close();
	}
}
