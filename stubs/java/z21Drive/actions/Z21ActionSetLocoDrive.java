// Stand-in for the z21Drive client library (served by no registry): LAN_X_SET_LOCO_DRIVE (0xE4 0x1S Adr_MSB Adr_LSB RVVVVVVV).
package z21Drive.actions;

import z21Drive.LocoAddressOutOfRangeException;
import z21Drive.Z21;

public class Z21ActionSetLocoDrive extends Z21Action {

  /**
   * @param speedStep the raw 7-bit speed value 0..127, sent unchanged in the VVVVVVV bits
   * @param stepsMode S of 0x1S: 0 = 14, 2 = 28, 3 = 128 speed steps
   * @param forward   R bit
   */
  public Z21ActionSetLocoDrive(Z21 z21, int locoAddress, int speedStep, int stepsMode, boolean forward) throws LocoAddressOutOfRangeException {
    super(z21, 0xE4, 0x10 | checkMode(stepsMode), addrMsb(locoAddress), addrLsb(locoAddress), (forward ? 0x80 : 0x00) | checkSpeed(speedStep));
  }

  private static int checkMode(int stepsMode) {
    if ((stepsMode != 0) && (stepsMode != 2) && (stepsMode != 3)) {
      throw new IllegalArgumentException("Speed steps mode must be 0, 2 or 3: " + stepsMode);
    }
    return stepsMode;
  }

  private static int checkSpeed(int speedStep) {
    if ((speedStep < 0) || (speedStep > 127)) {
      throw new IllegalArgumentException("Speed step must be 0..127: " + speedStep);
    }
    return speedStep;
  }
}
