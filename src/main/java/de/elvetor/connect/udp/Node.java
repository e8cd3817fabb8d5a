/*
 * A UDP node that has an address and processes incoming datagram packets.
 */
package de.elvetor.connect.udp;

import java.net.DatagramPacket;

public interface Node {

  public NodeAddress getAddress();

  public void processPacket(DatagramPacket datagramPacket);

}
