package de.elvetor.system.base;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens connections to devices in the local WiFi, e.g. bound to the WiFi network on a
 * platform with several networks.
 */
public interface WifiManager {

  public URLConnection openWiFiConnection(URL url) throws IOException;
}
