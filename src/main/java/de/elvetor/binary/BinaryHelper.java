package de.elvetor.binary;

/**
 * Bit helpers for protocol bytes; bit 0 is the least significant bit.
 */
public class BinaryHelper {

  public static int bitSet(int value, int bit) {
    return value | (1 << bit);
  }

  public static int bitClear(int value, int bit) {
    return value & ~(1 << bit);
  }

  public static boolean bitRead(int value, int bit) {
    return ((value >> bit) & 1) != 0;
  }

  /**
   * The low byte of value as 8 binary digits, most significant first, e.g. 0x12 gives "00010010".
   */
  public static String binByte(int value) {
    StringBuilder buf = new StringBuilder(8);
    for (int bit = 7; bit >= 0; bit--) {
      buf.append(bitRead(value, bit) ? '1' : '0');
    }
    return buf.toString();
  }
}
