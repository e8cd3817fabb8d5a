package de.elvetor.rail.client.editcfg;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

import java.net.InetAddress;

/**
 * Identifies the device a device dialog (settings hub, config editors, motor and WLAN dialogs)
 * works on: its ID, display name, address and device type.
 */
public class EditCfgParamList extends AbstractParameterList {

  private final QName deviceId;
  private final String deviceName;
  private final InetAddress ipAddress;
  private final String deviceType;

  public EditCfgParamList(QName deviceId, String deviceName, InetAddress ipAddress, String deviceType) {
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    this.ipAddress = ipAddress;
    this.deviceType = deviceType;
  }

  /**
   * Without device ID; dialogs opened this way find the device by its address.
   */
  public EditCfgParamList(String deviceName, InetAddress ipAddress, String deviceType) {
    this(null, deviceName, ipAddress, deviceType);
  }

  public QName getDeviceId() {
    return deviceId;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public InetAddress getIPAddress() {
    return ipAddress;
  }

  public String getDeviceType() {
    return deviceType;
  }

  @Override
  public String toString() {
    return "EditCfgParamList id=" + deviceId + ", name=" + deviceName + ", ip=" + ipAddress + ", type=" + deviceType;
  }
}
