/*
 * Mutable holder pairing a client's network address and port with three plain values.
 */
package de.elvetor.rail.z21;

import java.net.InetAddress;

public class TypeActIP {
  public byte time;
  public InetAddress client;
  public int clientPort;
  public int adr;
  public int bcFlag;
}
