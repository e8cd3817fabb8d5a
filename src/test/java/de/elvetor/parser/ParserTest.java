/*
 * Tests the parser base class through a small comma-separated name parser: one test checks the
 * recorded source ranges and one checks that a syntax error becomes a ParseException carrying its
 * input context.
 */
package de.elvetor.parser;

import org.junit.Test;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ParserTest {

  /** Parses a comma separated list of names and records a range per name. */
  private static class NameListParser extends Parser {
    /**
     * Names in parse order. Index i matches the i-th recorded parse range, which the range test
     * relies on.
     */
    final List<String> names = new ArrayList<String>();

    @Override
    public void doParse() throws IOException {
      // The loop ends when only whitespace or nothing is left. A trailing comma is therefore
      // accepted.
      while (skipWhitespace(true) != -1) {
        // Puts the first non-blank character back so parseName reads the whole name.
        back();
        String name = parseName();
        // Puts back the character that ended the name, so the end position stops just after it.
        // For "ab, cd ,ef", "ab" ends at 2, not 3.
        back();
        setCurrentEndPos();
        addParseRange(name);
        names.add(name);
        int ch = skipWhitespace(false);
        if (ch == -1) break;
        // In "ab cd", the character after "ab" and its blank is 'c', so this error is raised.
        if (ch != ',') parseError("Expected ','");
      }
    }
  }

  private static NameListParser parse(String input) throws IOException {
    NameListParser parser = new NameListParser();
    parser.setDumpOnError(false);
    parser.initBuffer(new StringReader(input));
    parser.doParse();
    return parser;
  }

  @Test
  public void recordsRangePerParsedObject() throws IOException {
    NameListParser parser = parse("ab, cd ,ef");
    assertEquals(3, parser.names.size());
    assertEquals("cd", parser.names.get(1));
    List<ParseRange> ranges = parser.getParseRanges();
    assertEquals(3, ranges.size());
    int[][] expected = {{0, 2}, {4, 6}, {8, 10}};
    for (int i = 0; i < 3; i++) {
      assertEquals(parser.names.get(i), ranges.get(i).getSource());
      assertEquals(expected[i][0], ranges.get(i).getStartPos());
      assertEquals(expected[i][1], ranges.get(i).getEndPos());
    }
  }

  @Test
  public void syntaxErrorIsParseExceptionWithContext() {
    try {
      parse("ab cd");
      fail("missing comma accepted");
    } catch (ParseException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().contains("Expected ','"));
      // The context ends at the failing character: the input up to and including 'c' of "cd".
      assertTrue(ex.getMessage(), ex.getMessage().endsWith("input=ab c"));
    } catch (IOException ex) {
      fail("not a ParseException: " + ex);
    }
  }
}
