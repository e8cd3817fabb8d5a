package de.elvetor.stream;

import java.io.IOException;
import java.io.InputStream;

public class CharSequenceInputStream extends InputStream {

  private CharSequence charSequence;
  /**
   * pos always sits one before the next char to read; read() increments first, so -1 makes the
   * first call return index 0.
   */
  private int pos = -1;
  /** Exclusive end index; a negative value means "read up to the end of the sequence". */
  private int end = -1;

  public CharSequenceInputStream(CharSequence charSequence) {
    this.charSequence = charSequence;
  }

  public CharSequenceInputStream(CharSequence charSequence, int start, int end) {
    this.charSequence = charSequence;
    this.pos = start - 1;
    this.end = end;
  }

  @Override
  public int read() throws IOException {
    pos++;
    if (end < 0) {
      if (pos < charSequence.length()) {
        // Returns the char value as a single byte; chars above 255 cannot be represented and
        // raise an IOException.
        return toByte(charSequence.charAt(pos));
      }
    } else {
      if (pos < end) return toByte(charSequence.charAt(pos));
    }
    return -1;
  }

  private static int toByte(char c) throws IOException {
    if (c > 0xFF) {
      throw new IOException("Character outside the single-byte range: " + (int) c);
    }
    return c;
  }

}
