/*
 * Downloads a rail device's configuration over HTTP on its own background thread and reports the
 * result through a listener callback. Creating an instance starts that thread at once. The run
 * method first reads the device's file list (fileCfg.xml) to detect a temporary network config,
 * then loads the requested config model. Only if that model loads and no stop was requested does
 * it walk the file list again to fetch the track config, the depot, the icon and any other images.
 * The results stay in fields that the getters expose once finishedLoading has been called. Static
 * helpers also upload, delete and synchronously load single files, and every request is opened
 * through the system Wi-Fi manager.
 */
package de.elvetor.rail.comm;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.device.DeviceConfig;
import de.elvetor.rail.model.FileCfg;
import de.elvetor.rail.model.FileDef;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailDeviceAddress;
import de.elvetor.rail.track.Depot;
import de.elvetor.rail.track.PiRailTrackFactory;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.stream.StreamHelper;
import de.elvetor.system.base.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

public class ConfigLoader implements Runnable {

  /**
   * Names of files served at the root of the device's web server; run compares them with fileCfg
   * entries after stripping any leading slash.
   */
  public static final String NET_CFG_XML = "netCfg.xml";
  /**
   * Its presence in the fileCfg list is all that sets tempNetCfg; the file itself is never
   * downloaded here.
   */
  public static final String TEMP_NET_CFG_XML = ".netCfg.xml";
  public static final String TRACK_CFG_XML = "trackCfg.xml";
  public static final String DEPOT_XML = "depot.xml";
  public static final String IO_CFG_XML = "ioCfg.xml";
  public static final String FILE_CFG_XML = "fileCfg.xml";
  public static final String CFG_XML = "cfg.xml";
  public static final String ICON_JPG = "icon.jpg";
  /**
   * Used as both the connect timeout and the read timeout of every request, so each phase of a
   * call to a silent device can block for up to 15 seconds.
   */
  public static final int HTTP_TIMEOUT_MILLIS = 15000;

  /**
   * Shared across all instances to give each loader thread a distinct name, e.g. Config-Loader-1
   * and then Config-Loader-2.
   */
  private static int threadNum = 1;

  /**
   * Set true when run starts and false when run ends or stop is called; run checks it together
   * with stopRequested before fetching optional files.
   */
  private boolean active = false;
  /**
   * Volatile so that a stop issued from another thread is seen by the loader thread.
   */
  private volatile boolean stopRequested = false;
  private boolean tempNetCfg = false;
  private QName railDeviceID;
  private InetAddress railDeviceAddress;
  private String filename;
  private boolean tryIcon;
  /**
   * Controls both trackCfg.xml and depot.xml, not only the track config.
   */
  private boolean tryTrackCfg;
  private Thread loaderThread;
  private ConfigLoaderListener listener;
  private FileCfg fileCfg;
  private Model configModel;
  private TrackCfg trackConfigModel;
  private ComponentBitmap icon;
  private Depot depotModel;
  /**
   * Becomes true as soon as fileCfg lists trackCfg.xml and tryTrackCfg is set, even if that file
   * then fails to load or parse.
   */
  private boolean hasTrackCfg = false;

  /**
   * The thread starts before the constructor returns, so the listener can receive finishedLoading
   * on the loader thread before the caller has stored the returned instance.
   */
  protected ConfigLoader(QName railDeviceID, InetAddress railDeviceAddress, String filename, ConfigLoaderListener listener, boolean tryIcon, boolean tryTrackCfg) {
    this.railDeviceID = railDeviceID;
    this.railDeviceAddress = railDeviceAddress;
    this.filename = filename;
    this.listener = listener;
    this.tryIcon = tryIcon;
    this.tryTrackCfg = tryTrackCfg;
    this.loaderThread = new Thread(this, "Config-Loader-"+threadNum++);
    this.loaderThread.start();
  }

  public InetAddress getRailDeviceAddress() {
    return railDeviceAddress;
  }

  public QName getRailDeviceID() {
    return railDeviceID;
  }

  public Model getConfigModel() {
    return configModel;
  }

  public ComponentBitmap getIcon() {
    return icon;
  }

  public TrackCfg getTrackConfigModel() {
    // When the main file itself parsed into a TrackCfg, e.g. a request for trackCfg.xml, that
    // model is returned; otherwise the separately loaded track config, which may be null.
    if (configModel instanceof TrackCfg) return (TrackCfg) configModel;
    return trackConfigModel;
  }

  public Depot getDepotModel() {
    return depotModel;
  }

  public boolean hasTempNetCfg() {
    return tempNetCfg;
  }

  public boolean hasTrackCfg() {
    // True either when the file list announced a track config or when a TrackCfg model is
    // available by either route.
    return hasTrackCfg || (getTrackConfigModel() != null);
  }

  /**
   * GETs a file from the device root as raw bytes and returns null when the device has no address,
   * the status is not 200 or any exception occurs; each failure is logged.
   */
  private byte[] doDownload(RailDevice railDevice, String filename) {
    SystemManager systemManager = SystemManager.getInstance();
    byte[] bytes = null;
    HttpURLConnection connection = null;
    RailDeviceAddress railDeviceAddress = railDevice.getAddress();
    InputStream is = null;
    if (railDeviceAddress != null) {
      InetAddress inetAddress = railDeviceAddress.getInetAddress();
      if (inetAddress != null) {
        String urlStr = "http://" + inetAddress.getHostAddress() + "/" + filename;
        URI uri = URI.create(urlStr);
        try {
          connection = (HttpURLConnection) systemManager.getWifiManager().openWiFiConnection(uri.toURL());
          connection.setRequestMethod("GET");
          connection.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
          connection.setReadTimeout(HTTP_TIMEOUT_MILLIS);
          int status = connection.getResponseCode();
          if (status != HttpURLConnection.HTTP_OK) {
            Logger.error("HTTP Error code=" + status + " downloading from " + urlStr);
          } else {
            is = connection.getInputStream();
            bytes = StreamHelper.toBytes(is);
          }
        } catch (Exception ex) {
          Logger.error("Error while downloading from "+urlStr, ex);
        } finally {
          // Runs on every path, closing the stream if it was opened and releasing the connection.
          StreamHelper.close(is);
          if (connection != null) connection.disconnect();
        }
      }
    }
    return bytes;
  }

  /**
   * Follows the same GET pattern as doDownload but decodes the body into a bitmap via Platform and
   * returns null on any failure.
   */
  public ComponentBitmap loadBitmap(InetAddress railDeviceAddress, String filename) {
    SystemManager systemManager = SystemManager.getInstance();
    HttpURLConnection connection = null;
    ComponentBitmap result = null;
    InputStream is = null;
    if (railDeviceAddress != null) {
      String urlStr = "http://" + railDeviceAddress.getHostAddress() + "/" + filename;
      URI uri = URI.create(urlStr);
      try {
        connection = (HttpURLConnection) systemManager.getWifiManager().openWiFiConnection(uri.toURL());
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
        connection.setReadTimeout(HTTP_TIMEOUT_MILLIS);
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
          Logger.error("HTTP Error code=" + status + " loading image from " + urlStr);
        } else {
          is = connection.getInputStream();
          result = Platform.getInstance().loadBitmap(is);
        }
      } catch (FileNotFoundException fnf) {
        // A not-found condition is logged only as a warning, unlike other errors.
        Logger.warn("Image not found, URL=" + urlStr);
      } catch (Exception ex) {
        Logger.error("Error loading image from URL=" + urlStr, ex);
      } finally {
        StreamHelper.close(is);
        if (connection != null) connection.disconnect();
      }
    }
    return result;
  }

  public static int doUpload(InetAddress railDeviceAdr, CharSequence content, String filename) throws IOException {
    // Text upload; delegates with no file.
    return doUpload(railDeviceAdr, content, null, filename);
  }

  public static int doUpload(InetAddress railDeviceAdr, File file, String filename) throws IOException {
    // Upload of a local file's bytes; delegates with no text content.
    return doUpload(railDeviceAdr, null, file, filename);
  }

  /**
   * Upload a file to the Raildevice
   * @param railDeviceAdr destination address
   * @param filename destination filename
   * @throws IOException
   */
  protected static int doUpload(InetAddress railDeviceAdr, CharSequence content, File file, String filename) throws IOException {
    // Returns -1 without sending anything when the address or filename is missing or when both
    // content and file are null; otherwise returns the HTTP status of a multipart POST to
    // /fileUpload.
    int result = -1;
    if ((railDeviceAdr != null) && ((content != null) || (file != null)) && (filename != null)) {
      String urlStr = "http://" + railDeviceAdr.getHostAddress() + "/fileUpload";

      SystemManager systemManager = SystemManager.getInstance();
      HttpURLConnection connection = null;
      OutputStream outputStream = null;
      PrintWriter writer = null;
      // The boundary text must not occur inside the uploaded body; for example, 1000 ms would give
      // the boundary 3e8.
      String boundary = Long.toHexString(System.currentTimeMillis()); // Time based boundary value.
      try {
        URL url = new URL(urlStr);
        connection = (HttpURLConnection) systemManager.getWifiManager().openWiFiConnection(url);
        connection.setDoOutput(true); // Indicates POST method
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
        connection.setReadTimeout(HTTP_TIMEOUT_MILLIS);
        outputStream = connection.getOutputStream();
        writer = new PrintWriter(outputStream);
        // Writes a single form-data part named file, sending the target name with a leading slash,
        // the same form that run strips from fileCfg entries.
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"/" + filename + "\"").append("\r\n");
        // The content type is guessed from the extension, e.g. application/xml for an .xml name.
        writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(filename)).append("\r\n");
        if (content != null) {
          // The blank line ends the part headers; flushing here puts the writer's buffered text on
          // the wire before anything written directly to outputStream.
          writer.append("\r\n").flush();
          writer.append(content);
        }

        if (file != null) {
          writer.append("Content-Transfer-Encoding: binary").append("\r\n");
          writer.append("\r\n").flush();
          // Raw file bytes go straight to the underlying stream, bypassing the writer's character
          // encoding.
          outputStream.write(StreamHelper.toBytes(new FileInputStream(file)));
        }

        // Raw bytes are flushed before the writer appends the closing CRLF and final boundary,
        // which keeps the parts in order on the wire.
        outputStream.flush();
        writer.append("\r\n").flush();
        writer.append("--" + boundary + "--").append("\r\n").flush();
        // Reading the response code completes the request and waits for the reply; any IOException
        // propagates to the caller after the finally block has run.
        result = connection.getResponseCode();
      } finally {
        StreamHelper.close(writer);
        StreamHelper.close(outputStream);
        if (connection != null) connection.disconnect();
      }
    }
    return result;
  }

  /**
   * Delete configuration file from RailDevice
   * @param railDeviceAdr
   * @param cfgFilename
   */
  public static int doDeleteConfig(InetAddress railDeviceAdr, String cfgFilename) {
    // Returns the device's HTTP status, 500 when the request throws, or 400 when no address is
    // given.
    int retVal = -1;
    if (railDeviceAdr != null) {
      SystemManager systemManager = SystemManager.getInstance();
      HttpURLConnection connection = null;
      InputStream is = null;
      // The file to delete is passed as the file query parameter of delete.html on the device.
      String urlStr = "http://" + railDeviceAdr.getHostAddress() + "/delete.html?file=" + cfgFilename;
      URI uri = URI.create(urlStr);
      try {
        connection = (HttpURLConnection) systemManager.getWifiManager().openWiFiConnection(uri.toURL());
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
        connection.setReadTimeout(HTTP_TIMEOUT_MILLIS);
        // Any status is returned to the caller, and a status other than 200 is also logged.
        retVal = connection.getResponseCode();
        if (retVal != HttpURLConnection.HTTP_OK) {
          Logger.error("HTTP Error code=" + retVal + " loading config from " + urlStr);
        }
      } catch (Exception ex) {
        Logger.error("Error deleting config, url=" + urlStr, ex);
        retVal = HttpURLConnection.HTTP_INTERNAL_ERROR;
      } finally {
        StreamHelper.close(is);
        if (connection != null) connection.disconnect();
      }
    } else {
      retVal = HttpURLConnection.HTTP_BAD_REQUEST;
    }
    return retVal;
  }

  /**
   * Load configuration from RailDevice
   * @param railDeviceAdr
   * @param cfgFilename
   * @param silent
   */
  public static Model doLoadConfig(InetAddress railDeviceAdr, String cfgFilename, boolean silent) {
    // Synchronously GETs the file and parses it with XmlReader into a Model; it returns null when
    // the address is missing, the status is not 200 or any exception occurs.
    Model result = null;
    InputStream is = null;
    if (railDeviceAdr != null) {
      SystemManager systemManager = SystemManager.getInstance();
      HttpURLConnection connection = null;
      String urlStr = "http://" + railDeviceAdr.getHostAddress() + "/" + cfgFilename;
      URI uri = URI.create(urlStr);
      try {
        XmlReader reader = new XmlReader();
        connection = (HttpURLConnection) systemManager.getWifiManager().openWiFiConnection(uri.toURL());
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
        connection.setReadTimeout(HTTP_TIMEOUT_MILLIS);
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
          Logger.error("HTTP Error code=" + status + " loading config from " + urlStr);
        } else {
          is = connection.getInputStream();
          result = reader.loadData(is, null);
          // A parsed DeviceConfig is given the address it was loaded from.
          if (result instanceof DeviceConfig) {
            ((DeviceConfig) result).setDeviceAddress(railDeviceAdr);
          }
        }
      } catch (FileNotFoundException fnf) {
        // The silent flag suppresses only the not-found log; a bad status and other exceptions are
        // still logged.
        if (!silent) {
          Logger.error("Config file not found at " + urlStr, fnf);
        }
      } catch (Exception ex) {
        Logger.error("Error loading config from " + urlStr, ex);
      } finally {
        StreamHelper.close(is);
        if (connection != null) connection.disconnect();
      }
    }
    return result;
  }

  /**
   * Creates a new ConfigLoader thread to load Model and Bitmap objects from RailDevice.
   * @param railDeviceID
   * @param railDeviceAdr
   * @param configFile
   * @param listener
   * @return the newly created ConfigLoader
   */
  public static ConfigLoader loadConfig(QName railDeviceID, InetAddress railDeviceAdr, String configFile, ConfigLoaderListener listener, boolean tryIcon, boolean tryTrackCfg) {
    // The returned loader is already running, and its results arrive through the listener.
    return new ConfigLoader(railDeviceID, railDeviceAdr, configFile, listener, tryIcon, tryTrackCfg);
  }

  public static ConfigLoader loadConfig(InetAddress railDeviceAdr, String configFile, ConfigLoaderListener listener, boolean tryIcon, boolean tryTrackCfg) {
    // Without a device ID, getRailDeviceID returns null for this loader.
    return loadConfig(null, railDeviceAdr, configFile, listener, tryIcon, tryTrackCfg);
  }

  /**
   * Call this method when the loaded objects and maybe the ConfigLoader is not needed any
   * more. It signals the thread to finish.
   */
  public void stop() {
    // Run checks the flags only before fetching optional files, so the main config may still
    // finish loading, and the listener is still notified.
    this.stopRequested = true;
    this.active = false;
    loaderThread.interrupt();
  }

  @Override
  public void run() {
    this.active = true;

    try {
      // Loaded silently, so a missing list is not reported as an error; fileCfg then stays null
      // and no optional files are fetched later.
      Model fileCfgModel = doLoadConfig(this.railDeviceAddress, FILE_CFG_XML, true);
      if (fileCfgModel instanceof FileCfg) {
        fileCfg = (FileCfg) fileCfgModel;
        for (FileDef fileDef : fileCfg.fileDefIter()) {
          String filename = fileDef.getName();
          // Entries may carry a leading slash, e.g. /.netCfg.xml becomes .netCfg.xml before
          // comparison.
          if (filename.startsWith("/")) filename = filename.substring(1);

          if (filename.equals(TEMP_NET_CFG_XML)) {
            tempNetCfg = true;
          }
        }
      } else if (fileCfgModel != null) {
        Logger.error("Invalid model type for fileCfg: "+fileCfgModel.getClass().getName());
      }
    } catch (Exception e){
      Logger.error("Error loading "+FILE_CFG_XML+" for "+ this.railDeviceAddress, e);
    }

    try {
      // The main config is loaded with not-found logging enabled.
      configModel = doLoadConfig(this.railDeviceAddress, this.filename, false);
    } catch (Exception e) {
      Logger.error("Error loading " + this.filename + " for " + this.railDeviceAddress, e);
    }
    // Success depends only on the main config, never on the optional files.
    boolean success = (this.configModel != null);

    // Each optional file is tried in its own try block, so one failure does not stop the rest of
    // the list.
    if (this.active && !this.stopRequested && success) {
      if (fileCfg != null) {
        for (FileDef fileDef : fileCfg.fileDefIter()) {
          String filename = fileDef.getName();
          if (filename.startsWith("/")) filename = filename.substring(1);

          // When tryTrackCfg is false, trackCfg.xml and depot.xml fall through to the later
          // checks, match neither, and are skipped.
          if (filename.equals(TRACK_CFG_XML)  &&  tryTrackCfg) {
            // Check if Track Config file
            hasTrackCfg = true;
            try {
              Model cfg = doLoadConfig(this.railDeviceAddress, TRACK_CFG_XML, true);
              if (cfg instanceof TrackCfg) {
                trackConfigModel = (TrackCfg) cfg;
              }  else if (cfg != null){
                Logger.error("Invalid model type for trackCfg: "+cfg.getClass().getName());
              }
            } catch (Exception e){
              Logger.error("Error loading "+TRACK_CFG_XML+" for "+ this.railDeviceAddress, e);
            }
          }  else  if (filename.equals(DEPOT_XML)  &&  tryTrackCfg) {
            try {
              Model cfg = doLoadConfig(this.railDeviceAddress, DEPOT_XML, true);
              if (cfg instanceof Depot) {
                depotModel = (Depot) cfg;
              }  else if (cfg != null){
                Logger.error("Invalid class for depot: "+cfg.getClass().getName());
              }
            } catch (Exception e){
              Logger.error("Error loading "+DEPOT_XML+" for "+ this.railDeviceAddress, e);
            }
          }  else  if (filename.equals(ICON_JPG)) {
            if (tryIcon) {
              try {
                this.icon = loadBitmap(this.railDeviceAddress, ICON_JPG);
              } catch (Exception e) {
                Logger.error("Error loading " + ICON_JPG + " for " + this.railDeviceAddress);
              }
            }
          }  else  if (filename.toLowerCase().endsWith(".jpg")  ||  filename.toLowerCase().endsWith(".png")) {
            try {
              ComponentBitmap bitmap = loadBitmap(this.railDeviceAddress, filename);
              if (bitmap != null) {
                Platform.getInstance().addToImageCache(PiRailTrackFactory.NAMESPACE.getQName(filename), bitmap);
                Logger.info("Loaded bitmap "+filename+" from "+this.railDeviceAddress);
              }
            } catch (Exception e) {
              Logger.error("Error loading " + filename + " from " + this.railDeviceAddress);
            }
          }
        }
      }
    }

    // Notify listener in any case
    this.listener.finishedLoading(this, success);
    // active stays true until the listener callback has returned.
    this.active = false;
  }

}
