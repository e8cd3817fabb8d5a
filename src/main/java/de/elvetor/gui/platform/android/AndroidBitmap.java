package de.elvetor.gui.platform.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.ComponentGraphics;
import de.elvetor.qnames.QName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ComponentBitmap over an android Bitmap. A bitmap decoded from a file keeps the file's bytes, so
 * getBytes returns them unchanged; other bitmaps are encoded as PNG.
 */
public class AndroidBitmap implements ComponentBitmap {

  /**
   * Drawing surface of an AndroidBitmap: a Canvas on it.
   */
  public static class AndroidGraphics implements ComponentGraphics {

    private final Canvas canvas;

    public AndroidGraphics(Canvas canvas) {
      this.canvas = canvas;
    }

    public Canvas getCanvas() {
      return canvas;
    }
  }

  private Bitmap bitmap;
  private byte[] encoded;

  public AndroidBitmap(Bitmap bitmap) {
    this(bitmap, null);
  }

  /**
   * @param encoded the file the bitmap was decoded from, null if none
   */
  public AndroidBitmap(Bitmap bitmap, byte[] encoded) {
    this.bitmap = bitmap;
    this.encoded = encoded;
  }

  @Override
  public int getWidth() {
    return bitmap.getWidth();
  }

  @Override
  public int getHeight() {
    return bitmap.getHeight();
  }

  /**
   * A Canvas drawing into this bitmap; an immutable bitmap is replaced by a mutable copy first.
   * Drawing changes the image, so the file bytes are no longer returned.
   */
  @Override
  public synchronized ComponentGraphics getGraphics() {
    if (!bitmap.isMutable()) {
      bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
    encoded = null;
    return new AndroidGraphics(new Canvas(bitmap));
  }

  /**
   * The android Bitmap
   */
  @Override
  public synchronized Object getImage() {
    return bitmap;
  }

  @Override
  public void save(OutputStream out, QName format) throws IOException {
    Bitmap.CompressFormat compressFormat;
    if (format == JPEG) compressFormat = Bitmap.CompressFormat.JPEG;
    else if (format == PNG) compressFormat = Bitmap.CompressFormat.PNG;
    else throw new IOException("Image format " + format + " cannot be written on Android");
    Bitmap image;
    synchronized (this) {
      image = bitmap;
    }
    if (!image.compress(compressFormat, 90, out)) {
      throw new IOException("Could not encode image as " + format);
    }
    out.flush();
  }

  @Override
  public synchronized byte[] getBytes() {
    if (encoded == null) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      encoded = out.toByteArray();
    }
    return encoded;
  }
}
