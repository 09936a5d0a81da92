/*
 * Source of chunks, read one at a time until a close chunk.
 */
package com.renlelia.common.core.io;

import java.io.Closeable;
import java.io.IOException;

public interface ChunkReceiver extends Closeable {
	Chunk receiveChunk() throws IOException;
}
