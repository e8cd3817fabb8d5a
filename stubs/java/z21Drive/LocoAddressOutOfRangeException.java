// Stand-in for the z21Drive client library (served by no registry): checked exception for a DCC loco address outside 1..9999.
package z21Drive;

public class LocoAddressOutOfRangeException extends Exception {

  public LocoAddressOutOfRangeException(int locoAddress) {
    super("Loco address " + locoAddress + " is out of range 1.." + Z21.MAX_LOCO_ADDRESS);
  }
}
