// Stand-in for the z21Drive client library (served by no registry): a LAN_X request frame for a Z21 central.
package z21Drive.actions;

import z21Drive.LocoAddressOutOfRangeException;
import z21Drive.Z21;

public abstract class Z21Action {

  private final Z21 z21;
  private final byte[] frame;

  /**
   * Builds a LAN_X frame: length LE16 (whole frame), header 0x40 0x00, X-header and data bytes, XOR of X-header and data.
   */
  protected Z21Action(Z21 z21, int... xHeaderAndData) {
    this.z21 = z21;
    int len = 4 + xHeaderAndData.length + 1;
    frame = new byte[len];
    frame[0] = (byte) len;
    frame[1] = (byte) (len >> 8);
    frame[2] = 0x40;
    frame[3] = 0x00;
    int xor = 0;
    for (int i = 0; i < xHeaderAndData.length; i++) {
      frame[4 + i] = (byte) xHeaderAndData[i];
      xor ^= xHeaderAndData[i] & 0xFF;
    }
    frame[len - 1] = (byte) xor;
  }

  public Z21 getZ21() {
    return z21;
  }

  public byte[] getBytes() {
    return frame.clone();
  }

  /** Adr_MSB: addresses from 128 on carry 0xC0 in the high bits. */
  protected static int addrMsb(int locoAddress) throws LocoAddressOutOfRangeException {
    checkAddress(locoAddress);
    return (locoAddress >= 128) ? (0xC0 | (locoAddress >> 8)) : 0x00;
  }

  protected static int addrLsb(int locoAddress) throws LocoAddressOutOfRangeException {
    checkAddress(locoAddress);
    return locoAddress & 0xFF;
  }

  private static void checkAddress(int locoAddress) throws LocoAddressOutOfRangeException {
    if ((locoAddress < 1) || (locoAddress > Z21.MAX_LOCO_ADDRESS)) {
      throw new LocoAddressOutOfRangeException(locoAddress);
    }
  }
}
