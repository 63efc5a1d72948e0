package com.bralanix.game.data.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream into a string; the caller closes the stream.
 */
public class StreamReader {

	public static String readText(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 only at end of stream. A short read copies just n bytes.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The whole content is kept in memory before decoding.
		return out.toString(charset);
	}
}
