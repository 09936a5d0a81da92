/*
 * ChunkedOutputStream splits written bytes into Chunk objects and hands them to a ChunkSender, and
 * ChunkedInputStream rebuilds the bytes from a ChunkReceiver. ChunkOutputStream and
 * ChunkInputStream carry the chunks over a plain byte stream. These tests check the reassembled
 * bytes, the close chunk that ends a stream, and that a chunk's bytes are fixed at the moment it
 * is sent.
 */
package com.renlelia.common.core.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ChunkedStreamTest {
	private static final byte[] TEXT = "abcdefghijklmnopqrstuvwxyz0123456789".getBytes(StandardCharsets.US_ASCII);

	@Test
	public void carriesBytesOverAnObjectStream() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The chunked stream is built with 4 as its size argument, which is smaller than most of
		// the writes below.
		ChunkedOutputStream out = new ChunkedOutputStream(new ChunkOutputStream(bos), 4);
		// The writes mix every entry point: 10 single bytes, an 8-byte array write, a flush,
		// another 8-byte write from a reused buffer, and a 10-byte write at offset 26. That adds
		// up to 10+8+8+10 = 36 bytes, the full length of TEXT.
		for (int i = 0; i < 10; i++) {
			out.write(TEXT[i]);
		}
		byte[] buf = new byte[8];
		System.arraycopy(TEXT, 10, buf, 0, 8);
		out.write(buf, 0, 8);
		out.flush();
		// buf is overwritten right after the flush and then written again. If the bytes already
		// handed over were not kept apart from buf, they would change here.
		System.arraycopy(TEXT, 18, buf, 0, 8);
		out.write(buf, 0, 8);
		out.write(TEXT, 26, 10);
		out.close();

		ChunkedInputStream in = new ChunkedInputStream(new ChunkInputStream(new ByteArrayInputStream(bos.toByteArray())));
		assertArrayEquals(TEXT, FileUtilities.load(in));
		// Once load has drained the stream, a further read still reports end of stream.
		assertEquals(-1, in.read());
		in.close();
	}

	@Test
	public void everyDataChunkKeepsTheBytesItHeldWhenSent() throws IOException {
		// Each Chunk object is kept exactly as it was sent and is only read back after every write
		// has finished.
		final List<Chunk> sent = new ArrayList<>();
		ChunkedOutputStream out = new ChunkedOutputStream(new ChunkSender() {
			@Override
			public void sendChunk(Chunk chunk) {
				sent.add(chunk);
			}

			@Override
			public void close() {
			}
		}, 4);
		// Writing all 36 bytes one at a time forces many chunk boundaries. Any buffer reused
		// across chunks would show up as wrong bytes later.
		for (byte b : TEXT) {
			out.write(b);
		}
		out.close();
		// close must send a close chunk last.
		assertTrue(sent.get(sent.size() - 1).isClose());

		final Iterator<Chunk> chunks = sent.iterator();
		// The receiver replays the recorded chunks in order. The list ends with the close chunk,
		// so load can only return if the input stream stops there instead of asking the iterator
		// for more.
		ChunkedInputStream in = new ChunkedInputStream(new ChunkReceiver() {
			@Override
			public Chunk receiveChunk() {
				return chunks.next();
			}

			@Override
			public void close() {
			}
		});
		assertArrayEquals(TEXT, FileUtilities.load(in));
	}

	@Test
	public void chunkOutputStreamSendsAReusedArrayWithItsCurrentBytes() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ChunkOutputStream out = new ChunkOutputStream(bos);
		byte[] data = { 1, 2 };
		// The same array is sent twice, with its first byte changed in between. The reader must
		// see {1, 2} and then {3, 2}, so each send must carry the array's contents at that moment.
		out.sendChunk(Chunk.dataChunk(data));
		data[0] = 3;
		out.sendChunk(Chunk.dataChunk(data));
		out.close();

		ChunkInputStream in = new ChunkInputStream(new ByteArrayInputStream(bos.toByteArray()));
		assertArrayEquals(new byte[] { 1, 2 }, in.receiveChunk().getData());
		assertArrayEquals(new byte[] { 3, 2 }, in.receiveChunk().getData());
		assertTrue(in.receiveChunk().isClose());
	}
}
