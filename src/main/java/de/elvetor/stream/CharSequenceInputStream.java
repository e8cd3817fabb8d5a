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
        // Returns the raw UTF-16 char value, so chars above 255 come out as values that are not
        // single bytes.
        return charSequence.charAt(pos);
      }
    } else {
      if (pos < end) return charSequence.charAt(pos);
    }
    return -1;
  }

}
