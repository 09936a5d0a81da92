/*
 * Reads chunks as serialized objects from a byte stream, the receiving end of ChunkOutputStream.
 */
package com.renlelia.common.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class ChunkInputStream implements ChunkReceiver
{
	private final ObjectInputStream in;

	public ChunkInputStream(InputStream in) throws IOException
	{
		// Creating an ObjectInputStream reads the stream header, so this blocks until the sending
		// side has written it.
		this.in = new ObjectInputStream(in);
	}

	@Override
	public void close() throws IOException
	{
		in.close();
	}

	@Override
	public Chunk receiveChunk() throws IOException
	{
		try {
			return (Chunk) in.readObject();
		} catch (ClassNotFoundException e) {
			// A class that cannot be loaded is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

}
