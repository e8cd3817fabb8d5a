/*
 * Holds one keyword string, fixed at construction and read through getKeyword.
 */
package de.elvetor.parser;

public class KeyWord {

  private String keyword;

  public KeyWord(String keyword) {
    this.keyword = keyword;
  }

  public String getKeyword() {
    return keyword;
  }
}
