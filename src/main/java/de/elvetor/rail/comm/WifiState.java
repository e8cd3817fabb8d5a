package de.elvetor.rail.comm;

/**
 * Reachability of a device. Only red makes ScriptRunner abort a resend loop.
 */
public enum WifiState {

  green,    // Device is online, WiFi good
  yellow,   // Device is temporarily unreachable
  red,      // Device is offline
  green_bad,
  green_ok,
  green_good,
  green_top;

}
