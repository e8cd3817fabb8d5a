/*
 * Answers whether a string is null or has length zero, and the exact negation of that.
 */
package de.elvetor.string;

/**
 * Null-safe string checks.
 */
public final class Helper {

  private Helper() {
  }

  public static boolean isNullOrEmpty(String str) {
    return (str == null) || (str.length() == 0);
  }

  public static boolean isNotNullAndNotEmpty(String str) {
    return !isNullOrEmpty(str);
  }
}
