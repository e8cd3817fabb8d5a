/*
 * Builds the stream handler to be used for the connection with the given ID.
 */
package de.elvetor.connect.stream;

public interface StreamHandlerFactory {

  StreamHandler createStreamHandler(String connectionID);

}
