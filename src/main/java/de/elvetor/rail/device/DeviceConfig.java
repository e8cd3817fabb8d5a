package de.elvetor.rail.device;

import java.net.InetAddress;

/**
 * A configuration loaded from a device; it remembers the address of the device it came from.
 */
public interface DeviceConfig {

  InetAddress getDeviceAddress();

  void setDeviceAddress(InetAddress deviceAddress);
}
