/*
 * Implements Formattable so that instances can be handed to java.util.Formatter through the %s
 * conversion.
 */
package de.elvetor.gui.formatter;

import java.util.Formattable;
import java.util.Formatter;

public class SapidFormatter implements Formattable {

    @Override
    public void formatTo(Formatter formatter, int flags, int width, int precision) {
      throw new RuntimeException("TODO");
    }
}
