/*
 * A handler receives a connection's data one char at a time: connected hands it the receiver,
 * received runs for each char, disconnected ends the session, and processError reports whether the
 * handler dealt with an error.
 */
package de.elvetor.connect.stream;

import java.io.IOException;

/**
 * Interface to be implemented by all classes that can handle received stream data.
 */
public interface StreamHandler {

  String getConnectionID();

  StreamReceiver getStreamReceiver();

  String getCallerName();

  void connected(StreamReceiver receiver);

  void received(char ch) throws IOException;

  void disconnected();

  boolean processError(Exception ex);

}
