/*
 * Destination that chunks are sent to in order.
 */
package com.renlelia.common.core.io;

import java.io.Closeable;
import java.io.IOException;

public interface ChunkSender extends Closeable
{
	void sendChunk(Chunk chunk) throws IOException;
}
