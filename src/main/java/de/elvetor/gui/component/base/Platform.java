package de.elvetor.gui.component.base;

import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.ui.base.UIFactory;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Context;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.Storage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The GUI platform of the process. The implementation's constructor makes it the instance
 * returned by getInstance. It keeps the color table and the image cache; creating colors, decoding
 * bitmaps and everything tied to the toolkit is left to the implementation.
 */
public abstract class Platform {

  private static Platform instance = null;

  private final Map<QName, ComponentColor> colorTable = new HashMap<QName, ComponentColor>();
  private final Map<QName, ComponentBitmap> imageCache = new HashMap<QName, ComponentBitmap>();

  protected Platform() {
    instance = this;
  }

  /**
   * Returns null until a platform has been created.
   */
  public static Platform getInstance() {
    return instance;
  }

  /**
   * Storage holding the GUI definition files and the images named by GUI IDs.
   */
  public abstract Storage getGuiStorage();

  public abstract ControllerBuilder getControllerBuilder();

  public abstract UIFactory getUiFactory();

  public abstract Screen getScreen();

  public abstract MediaInterface getMedia();

  /**
   * Creates a handler that runs task in the background; it starts with TaskHandler.startTask.
   */
  public abstract TaskHandler createTaskHandler(ProgressTask task);

  /**
   * Registers the model factories and loads what the GUI needs; runs off the UI thread.
   */
  public abstract void loadServices(Context context) throws Exception;

  /**
   * Returns false if no browser could be opened.
   */
  public abstract boolean openBrowser(String url);

  /**
   * Returns null if the stream holds no image the platform can decode.
   */
  public abstract ComponentBitmap loadBitmap(InputStream in) throws IOException;

  /**
   * Returns null if the file holds no image the platform can decode.
   */
  public abstract ComponentBitmap loadBitmapFile(String filePath) throws IOException;

  /**
   * Creates a platform color; alpha runs from 0 (transparent) to 1 (opaque).
   */
  protected abstract ComponentColor createColor(int red, int green, int blue, double alpha);

  public void setStartupProgress(int percent) {
    Logger.info("Startup progress: "+percent+"%");
  }

  /**
   * Defines or replaces the color colorID; alpha runs from 0 (transparent) to 1 (opaque).
   */
  public void setColor(QName colorID, int red, int green, int blue, double alpha) {
    ComponentColor color = createColor(red, green, blue, alpha);
    synchronized (colorTable) {
      colorTable.put(colorID, color);
    }
  }

  /**
   * Returns the color defined with setColor, one of the named ComponentColor colors, or a color
   * whose name is a hex literal ("0xRRGGBB" or "0xAARRGGBB"). Returns null for any other name.
   */
  public ComponentColor getColor(QName colorID) {
    if (colorID == null) {
      return null;
    }
    synchronized (colorTable) {
      ComponentColor color = colorTable.get(colorID);
      if (color == null) {
        color = createDefaultColor(colorID);
        if (color == null) {
          Logger.warn("Unknown color ID="+colorID);
        }
        else {
          colorTable.put(colorID, color);
        }
      }
      return color;
    }
  }

  private ComponentColor createDefaultColor(QName colorID) {
    String name = colorID.getName();
    if (name.startsWith(ComponentColor.CONSTANT_HEX)) {
      String hex = name.substring(ComponentColor.CONSTANT_HEX.length());
      try {
        long argb = Long.parseLong(hex, 16);
        int alpha = 255;
        if (hex.length() > 6) {
          alpha = (int) ((argb >> 24) & 0xFF);
        }
        return createColor((int) ((argb >> 16) & 0xFF), (int) ((argb >> 8) & 0xFF), (int) (argb & 0xFF), alpha / 255.0);
      }
      catch (NumberFormatException e) {
        Logger.warn("Invalid hex color ID="+colorID);
        return null;
      }
    }
    if (colorID == ComponentColor.WHITE) return createColor(255, 255, 255, 1);
    if (colorID == ComponentColor.BLACK) return createColor(0, 0, 0, 1);
    if (colorID == ComponentColor.GRAY) return createColor(128, 128, 128, 1);
    if (colorID == ComponentColor.RED) return createColor(255, 0, 0, 1);
    if (colorID == ComponentColor.YELLOW) return createColor(255, 255, 0, 1);
    if (colorID == ComponentColor.DARKYELLOW) return createColor(204, 204, 0, 1);
    if (colorID == ComponentColor.GREEN) return createColor(0, 255, 0, 1);
    if (colorID == ComponentColor.DARKGRAY) return createColor(64, 64, 64, 1);
    if (colorID == ComponentColor.LIGHTGRAY) return createColor(192, 192, 192, 1);
    if (colorID == ComponentColor.BLUE) return createColor(0, 0, 255, 1);
    if (colorID == ComponentColor.ORANGE) return createColor(255, 165, 0, 1);
    if (colorID == ComponentColor.CYAN) return createColor(0, 255, 255, 1);
    if (colorID == ComponentColor.MAGENTA) return createColor(255, 0, 255, 1);
    if (colorID == ComponentColor.PINK) return createColor(255, 192, 203, 1);
    if (colorID == ComponentColor.DARKGREEN) return createColor(0, 100, 0, 1);
    if (colorID == ComponentColor.LIGHTGREEN) return createColor(144, 238, 144, 1);
    if (colorID == ComponentColor.TRANSPARENT) return createColor(0, 0, 0, 0);
    return null;
  }

  /**
   * Puts bitmap into the image cache under imageID, replacing an earlier one.
   */
  public void addToImageCache(QName imageID, ComponentBitmap bitmap) {
    synchronized (imageCache) {
      if (bitmap == null) {
        imageCache.remove(imageID);
      }
      else {
        imageCache.put(imageID, bitmap);
      }
    }
  }

  /**
   * Returns the cached image, else loads the file named like the ID's local name (e.g.
   * "icons/track/icon_up.png") from the GUI storage and caches it. Returns null if there is no
   * such image.
   */
  public ComponentBitmap getBitmap(QName imageID) {
    if (imageID == null) {
      return null;
    }
    synchronized (imageCache) {
      ComponentBitmap bitmap = imageCache.get(imageID);
      if (bitmap != null) {
        return bitmap;
      }
    }
    ComponentBitmap bitmap = null;
    String path = imageID.getName();
    Storage guiStorage = getGuiStorage();
    if ((guiStorage != null) && guiStorage.exists(path)) {
      InputStream in = null;
      try {
        in = guiStorage.read(path);
        bitmap = loadBitmap(in);
      }
      catch (IOException e) {
        Logger.error("Error loading image "+path, e);
      }
      finally {
        if (in != null) {
          try {
            in.close();
          }
          catch (IOException e) {
            // nothing left to do
          }
        }
      }
    }
    if (bitmap != null) {
      addToImageCache(imageID, bitmap);
    }
    return bitmap;
  }
}
