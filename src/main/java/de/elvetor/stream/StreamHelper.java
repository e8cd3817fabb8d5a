package de.elvetor.stream;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class StreamHelper {

  private StreamHelper() {
  }

  /**
   * Closes the stream if it is not null; errors on close are ignored, so it is safe in finally
   * blocks.
   */
  public static void close(Closeable stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (Exception ex) {
        // nothing left to do
      }
    }
  }

  /**
   * Reads the stream up to its end and closes it.
   */
  public static byte[] toBytes(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int len;
      while ((len = in.read(buffer)) >= 0) {
        out.write(buffer, 0, len);
      }
      return out.toByteArray();
    } finally {
      close(in);
    }
  }
}
