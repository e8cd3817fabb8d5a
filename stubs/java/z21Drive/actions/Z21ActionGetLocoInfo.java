// Stand-in for the z21Drive client library (served by no registry): LAN_X_GET_LOCO_INFO (0xE3 0xF0 Adr_MSB Adr_LSB).
package z21Drive.actions;

import z21Drive.LocoAddressOutOfRangeException;
import z21Drive.Z21;

public class Z21ActionGetLocoInfo extends Z21Action {

  public Z21ActionGetLocoInfo(Z21 z21, int locoAddress) throws LocoAddressOutOfRangeException {
    super(z21, 0xE3, 0xF0, addrMsb(locoAddress), addrLsb(locoAddress));
  }
}
