/*
 * Enumerates three block keyword positions: begin, continued and end.
 */
package de.elvetor.parser;

public enum BlockKeyWordType {
  begin,
  continued,
  end
}
