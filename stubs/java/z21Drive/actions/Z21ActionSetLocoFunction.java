// Stand-in for the z21Drive client library (served by no registry): LAN_X_SET_LOCO_FUNCTION (0xE4 0xF8 Adr_MSB Adr_LSB TTNNNNNN).
package z21Drive.actions;

import z21Drive.LocoAddressOutOfRangeException;
import z21Drive.Z21;

public class Z21ActionSetLocoFunction extends Z21Action {

  /** TT = 00 off, 01 on; NNNNNN = function number 0..63. */
  public Z21ActionSetLocoFunction(Z21 z21, int locoAddress, int functionNo, boolean on) throws LocoAddressOutOfRangeException {
    super(z21, 0xE4, 0xF8, addrMsb(locoAddress), addrLsb(locoAddress), (on ? 0x40 : 0x00) | checkFunction(functionNo));
  }

  private static int checkFunction(int functionNo) {
    if ((functionNo < 0) || (functionNo > 63)) {
      throw new IllegalArgumentException("Function number must be 0..63: " + functionNo);
    }
    return functionNo;
  }
}
