/*
 * Writes chunks as serialized objects to a byte stream, flushing on a flush chunk and closing on a
 * close chunk. close() sends a close chunk first unless one was already sent, so the reader always
 * sees an end marker.
 */
package com.renlelia.common.core.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ChunkOutputStream implements ChunkSender
{
	private final ObjectOutputStream out;
	private boolean closeSent;
	/**
	 * Set once the object stream is closed, by close() or by sending a close chunk, so that a
	 * later close() does nothing.
	 */
	private boolean closed;

	public ChunkOutputStream(OutputStream out) throws IOException
	{
		this.out = new ObjectOutputStream(out);
		closeSent = false;
		closed = false;
	}

	@Override
	public void close() throws IOException
	{
		if ( !closed ) {
			if ( !closeSent ) {
				out.writeObject(Chunk.closeChunk());
				closeSent = true;
			}

			out.close();
			closed = true;
		}
	}

	@Override
	public void sendChunk(Chunk chunk) throws IOException
	{
		out.writeObject(chunk);
		// Forget the objects written so far, so a reused data array is sent again, not referenced.
		out.reset();
		if (chunk.isFlush()) {
			out.flush();
		} else if (chunk.isClose()) {
			out.close();
			closed = true;
		}
	}
}
