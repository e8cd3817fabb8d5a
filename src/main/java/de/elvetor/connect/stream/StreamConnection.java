/*
 * Extends the base connection with an output stream for sending data; obtaining the stream may
 * fail with an IOException.
 */
package de.elvetor.connect.stream;

import de.elvetor.connect.base.Connection;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamConnection extends Connection {

  /**
   * Returns the outputstream for sending data
   *
   * @return the outputstream for sending data
   */
  OutputStream getOutputStream() throws IOException;

}
