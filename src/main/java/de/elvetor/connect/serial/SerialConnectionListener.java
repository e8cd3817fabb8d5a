/*
 * Callback called with each single character received on a serial line.
 */
package de.elvetor.connect.serial;

public interface SerialConnectionListener {

  void processChar(char ch);

}
