/*
 * Sends single chars, text and a break over a serial line, and allows disconnecting and checking
 * for pending data.
 */
package de.elvetor.connect.serial;

import java.io.IOException;

public interface SerialConnection {

  void send(char ch) throws IOException;

  void send(StringBuilder data) throws IOException;

  void sendBreak() throws IOException;

  void disconnect();

  boolean dataAvailable();

}
