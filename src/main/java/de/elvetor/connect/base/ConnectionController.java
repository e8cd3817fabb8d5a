package de.elvetor.connect.base;

import java.io.IOException;

/**
 * A connection that is set up and torn down explicitly.
 */
public interface ConnectionController {

  /**
   * Establishes the connection and returns the local client ID (e.g. the adapter address).
   */
  String connect() throws IOException;

  void disconnect();

  boolean isConnected();
}
