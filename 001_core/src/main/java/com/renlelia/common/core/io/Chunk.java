/*
 * A serializable unit for moving a byte stream in pieces: a data chunk carries bytes, while flush
 * and close chunks carry none and only mark a point in the stream.
 */
package com.renlelia.common.core.io;

import java.io.Serializable;

public class Chunk implements Serializable
{
	private enum Type
	{
		DATA, FLUSH, CLOSE;
	}

	private static final long serialVersionUID = 1L;
	private final Type type;
	/**
	 * Null for flush and close chunks.
	 */
	private final byte[] data;

	public Chunk(Type type, byte[] data)
	{
		this.type = type;
		this.data = data;
	}

	public boolean hasData()
	{
		return (type == Type.DATA);
	}

	public boolean isFlush()
	{
		return (type == Type.FLUSH);
	}

	public boolean isClose()
	{
		return (type == Type.CLOSE);
	}

	public byte[] getData()
	{
		return data;
	}

	public static final Chunk dataChunk(byte[] data)
	{
		return new Chunk(Type.DATA, data);
	}

	public static final Chunk flushChunk()
	{
		return new Chunk(Type.FLUSH, null);
	}

	public static final Chunk closeChunk()
	{
		return new Chunk(Type.CLOSE, null);
	}
}
