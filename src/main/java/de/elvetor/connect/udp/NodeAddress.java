/*
 * Exposes a node's address as a string.
 */
package de.elvetor.connect.udp;

public interface NodeAddress {

  public String getAddress();
}
