// Stand-in for the z21Drive client library (served by no registry): base of a packet received from a Z21 central.
package z21Drive.broadcasts;

public abstract class Z21Broadcast {

  /** One Z21 frame: length LE16, header LE16, data. */
  protected final byte[] frame;

  protected Z21Broadcast(byte[] frame) {
    this.frame = frame;
  }

  protected int dataByte(int index) {
    return (index < frame.length) ? (frame[index] & 0xFF) : 0;
  }
}
