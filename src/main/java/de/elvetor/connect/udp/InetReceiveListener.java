/*
 * Callback for received network data: sender address, payload bytes, remote socket address and
 * port.
 */
package de.elvetor.connect.udp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public interface InetReceiveListener {

  void receivedData(InetAddress deviceAddr, byte[] data, InetSocketAddress remoteAddr, int port) throws IOException;
}
