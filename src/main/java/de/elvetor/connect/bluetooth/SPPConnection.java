/*
 * Declares a stream connection that also acts as its own controller, with a device name and an
 * explicit start.
 */
package de.elvetor.connect.bluetooth;

import de.elvetor.connect.base.ConnectionController;
import de.elvetor.connect.stream.StreamConnection;

import java.io.IOException;

public interface SPPConnection extends StreamConnection, ConnectionController {

  String getDeviceName();

  void start() throws IOException;

}
