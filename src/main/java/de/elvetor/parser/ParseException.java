package de.elvetor.parser;

import java.io.IOException;

/**
 * Syntax error found by a Parser; the message carries row, column and the input before the error.
 */
public class ParseException extends IOException {

  public ParseException(String msg) {
    super(msg);
  }
}
