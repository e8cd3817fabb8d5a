// Stand-in for the z21Drive client library (served by no registry): LAN_X_LOCO_INFO (X-header 0xEF) parsed from a Z21 frame.
package z21Drive.broadcasts;

/**
 * Frame layout: len(2) header 0x40(2) 0xEF Adr_MSB Adr_LSB 0000BKKK RVVVVVVV 0DSLFGHJ F5-F12 F13-F20 F21-F28 [F29-F31] XOR.
 */
public class Z21BroadcastLanXLocoInfo extends Z21Broadcast {

  private static final int DB0 = 5;

  public Z21BroadcastLanXLocoInfo(byte[] frame) {
    super(frame);
  }

  public int getLocoAddress() {
    return ((dataByte(DB0) & 0x3F) << 8) | dataByte(DB0 + 1);
  }

  /** The raw 7-bit speed value of RVVVVVVV. */
  public int getSpeed() {
    return dataByte(DB0 + 3) & 0x7F;
  }

  /** true = forward. */
  public boolean getDirection() {
    return (dataByte(DB0 + 3) & 0x80) != 0;
  }

  public boolean getFunctionState(int functionNo) {
    int db;
    int bit;
    if (functionNo == 0) {
      db = DB0 + 4;
      bit = 4;
    } else if (functionNo <= 4) {
      db = DB0 + 4;
      bit = functionNo - 1;
    } else {
      db = DB0 + 5 + (functionNo - 5) / 8;
      bit = (functionNo - 5) % 8;
    }
    // The last data byte is the checksum, never a function byte.
    if ((functionNo < 0) || (db >= frame.length - 1)) {
      return false;
    }
    return (dataByte(db) & (1 << bit)) != 0;
  }
}
