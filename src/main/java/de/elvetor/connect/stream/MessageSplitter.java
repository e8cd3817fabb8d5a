/*
 * Splits a char stream into messages: received is fed one char at a time, finds message bounds
 * with startString and endString, and passes each message body, without its markers, to the
 * MessageHandler. connected must run first, because it creates the parse buffer and resets the
 * splitter to wait for a start. With only a start string, each start string closes the previous
 * message. With only an end string, a message begins with the first char after the previous end.
 */
package de.elvetor.connect.stream;

import java.io.IOException;

/**
 * StreamHandler implementation that splits the received data stream into messages and forwards
 * each message to the observer for handling.
 */
public class MessageSplitter implements StreamHandler {

  private String connectionID;
  private MessageHandler messageHandler;
  private StreamReceiver receiver;
  /**
   * Collects chars while waiting for startString; it is replaced by a new builder after each
   * match, so chars already matched can never match again.
   */
  private StringBuilder parseBuffer;
  /**
   * Holds the current message body; null means no message has started yet.
   */
  private StringBuilder receiveBuffer;
  private String startString;
  private String endString;

  /**
   * Creates a MessageSplitter instance
   *
   * @param connectionID   the ID of the connection
   * @param startString    string marking start of message, null=unknown
   * @param endString      string marking end of message, null=unknown
   * @param messageHandler observer interested in received message
   * @throws IllegalArgumentException if startString and endString are both null
   */
  public MessageSplitter(String connectionID, String startString, String endString, MessageHandler messageHandler) {
    // With neither marker a message could never be delimited, so construction is refused.
    if ((startString == null) && (endString == null)) {
      throw new IllegalArgumentException("At least one of startString and endString must not be null!");
    }
    this.connectionID = connectionID;
    this.startString = startString;
    this.endString = endString;
    this.messageHandler = messageHandler;
  }

  @Override
  public String getConnectionID() {
    return connectionID;
  }

  public void setStartEnd(String startWord, String endWord) {
    startString = startWord;
    endString = endWord;
  }

  public String getStartString() {
    return startString;
  }

  public String getEndString() {
    return endString;
  }

  @Override
  public StreamReceiver getStreamReceiver() {
    return receiver;
  }

  public MessageHandler getMessageHandler() {
    return messageHandler;
  }

  @Override
  public String getCallerName() {
    if (receiver == null) return null;
    else return receiver.getCallerName();
  }

  @Override
  public void connected(StreamReceiver receiver) {
    this.receiver = receiver;
    // A fresh parse buffer drops any partial start string left from an earlier connection;
    // received needs it non-null whenever startString is set.
    this.parseBuffer = new StringBuilder();
    this.receiveBuffer = null; // take startString first
    this.messageHandler.connected(this);
  }

  @Override
  public void disconnected() {
    this.messageHandler.disconnected(this);
    this.receiver = null;
  }

  /**
   * Tests whether buffer ends with word by comparing its last word.length() chars, and treats a
   * null word as matched. Example: buffer "xx<ab" and word "ab" give endIdx 3, both chars match,
   * so the result is true.
   */
  private boolean isEndOf(StringBuilder buffer, String word) {
    if (word == null) return true;
    int bufLen = buffer.length();
    int wordLen = word.length();
    if (bufLen < wordLen) return false;
    int endIdx = bufLen - wordLen;
    char ch;
    for (int i = 0; i < wordLen; i++) {
      ch = word.charAt(i);
      if (ch != buffer.charAt(endIdx + i)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void received(char ch) throws IOException {
    // Example with start "<" and end ">": x, x and < fill parseBuffer until it ends with "<". Then
    // a, b and > go into receiveBuffer; "ab>" ends with ">", so the ">" is cut off and "ab" is
    // delivered.
    if (receiveBuffer == null) {
      // wait for beginning
      if (startString == null) {
        // we have no start word => just took the char, which may already be the end
        receiveBuffer = new StringBuilder();
        receiveBuffer.append(ch);
        if (endString != null && isEndOf(receiveBuffer, endString)) {
          receiveBuffer.delete(receiveBuffer.length() - endString.length(), receiveBuffer.length());
          this.messageHandler.received(receiveBuffer, this);
          receiveBuffer = null;
        }
      } else {
        parseBuffer.append(ch);
        if (isEndOf(parseBuffer, startString)) {
          receiveBuffer = new StringBuilder();
          parseBuffer = new StringBuilder();
        }
      }
    } else {
      receiveBuffer.append(ch);
      // continue with running message
      if (endString == null) {
        // Without an end string, the next start string closes the message: it is cut off and a new
        // buffer begins at once, because that start also opens the next message.
        if (isEndOf(receiveBuffer, startString)) {
          receiveBuffer.delete(receiveBuffer.length() - startString.length(), receiveBuffer.length());
          this.messageHandler.received(receiveBuffer, this);
          // The handler was given the old builder itself, so a new one is made instead of clearing
          // and reusing it.
          receiveBuffer = new StringBuilder();
        }
      } else { // endString != null
        if (isEndOf(receiveBuffer, endString)) {
          // endString reached => pass message and reset wait for next beginning
          receiveBuffer.delete(receiveBuffer.length() - endString.length(), receiveBuffer.length());
          this.messageHandler.received(receiveBuffer, this);
          // Null sends the following chars back to the search for a start.
          receiveBuffer = null;
        }
      }
    }
  }

  @Override
  public boolean processError(Exception ex) {
    // Returning false tells the caller that this handler did not deal with the error.
    return false; // we do not process errors
  }

}
