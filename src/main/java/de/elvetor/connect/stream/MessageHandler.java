/*
 * Observer told when a stream handler connects, delivers a message, or disconnects.
 */
package de.elvetor.connect.stream;

public interface MessageHandler {

  void connected(StreamHandler sender);

  void received(StringBuilder message, StreamHandler sender);

  void disconnected(StreamHandler sender);
}
