/*
 * Declares a bitmap as Binary data with a width and height, a ComponentGraphics to draw on, the
 * underlying image object, and a save method that writes it to a stream in a format named by a
 * QName such as the four constants here.
 */
package de.elvetor.gui.component.base;

import de.elvetor.models.types.simple.Binary;
import de.elvetor.qnames.QName;

import java.io.IOException;
import java.io.OutputStream;

public interface ComponentBitmap extends Binary {

  public static final QName TIFF = ComponentFactory.NAMESPACE.getQName("TIFF");
  public static final QName JPEG = ComponentFactory.NAMESPACE.getQName("JPEG");
  public static final QName PNG = ComponentFactory.NAMESPACE.getQName("PNG");
  public static final QName GIF = ComponentFactory.NAMESPACE.getQName("GIF");

  public int getWidth();

  public int getHeight();

  public ComponentGraphics getGraphics();

  public Object getImage();

  public void save(OutputStream out, QName format) throws IOException;

}
