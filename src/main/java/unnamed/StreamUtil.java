/*
 * Reads map-file data from a stream, either four bytes as one big-endian int or an exact count of
 * bytes into a buffer, throwing IOException if the stream ends first.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Reading helpers for the map files: big-endian ints and whole blocks. */
public final class StreamUtil {
	public static int readInt(InputStream in) throws IOException {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int b = in.read();
			if (b < 0) {
				throw new IOException("end of stream");
			}
			value = value << 8 | b;
		}
		return value;
	}

	public static void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
		while (len > 0) {
			// A read may return fewer than len bytes, so the loop keeps going until every byte has
			// arrived.
			int n = in.read(buf, off, len);
			if (n < 0) {
				throw new IOException("end of stream");
			}
			off += n;
			len -= n;
		}
	}
}
