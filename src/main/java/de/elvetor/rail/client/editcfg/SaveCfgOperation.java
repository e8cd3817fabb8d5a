/*
 * Serializes configuration models to XML and uploads each as a named file to a rail device through
 * ConfigLoader.doUpload, with one static helper per file kind. Every helper takes the same path:
 * build the XML, fill a Properties with the file name and target address for the error text,
 * upload, and treat any HTTP status from 200 to 299 as success. On any other status, or on a
 * caught exception, it logs the error, shows a localized error message through the given
 * DialogController and returns false. The cfg and track helpers bump the model's version number
 * before writing.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.log.Logger;
import de.elvetor.models.xml.binder.XmlWriter;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.IoCfg;
import de.elvetor.rail.model.NetCfg;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.track.Depot;
import de.elvetor.rail.track.PiRailTrackFactory;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.system.base.SystemManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

/**
 * The helpers are static, so callers use them without an instance of this generic operation type.
 */
public abstract class SaveCfgOperation<DCD extends DialogControllerDelegate> extends GuiDelegateOperation<DCD> {

  /**
   * Uploads cfg.xml to addr and returns true on a 2xx reply; on failure it reports through dlgCtrl
   * but leaves the dialog open.
   */
  public static boolean uploadCfg(InetAddress addr, Cfg cfg, DialogController dlgCtrl) {
    // The version is raised before the upload and is not rolled back on failure, so the object
    // keeps the new number either way: null becomes 1, 3 becomes 4.
    Integer version = cfg.getVersion();
    if (version == null) {
      cfg.setVersion(1);
    } else {
      cfg.setVersion(version+1);
    }
    XmlWriter writer = new XmlWriter(null, false);
    // Serialization runs outside the try block, so an exception thrown here propagates to the
    // caller without an error dialog.
    StringBuilder xmlBuf = writer.writeXML(cfg, PiRailFactory.ID_CFG, true);

    // These two entries are handed to the localized message lookup as its parameters for the error
    // text.
    Properties prop = new Properties();
    prop.put("filename", "cfg.xml");
    prop.put("addr", addr);

    try {
      int responseCode = ConfigLoader.doUpload(addr, xmlBuf, "cfg.xml");
      // Only 200 to 299 count as success, so 204 returns true while 304 or 404 falls through to
      // the error message.
      if (responseCode>= 200 && responseCode <300) {
        Logger.info("Successfully updated cfg.xml on "+addr);
        return true;
      } else {
        Logger.error("Error updating cfg.xml on "+addr+", responseCode="+responseCode);
        dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_TXT",null, prop)+"\nHTTP rc="+responseCode);
      }
    } catch (Exception ex) {
      // Any exception is caught here, and its localized message is appended to the dialog text
      // after "msg=".
      Logger.error("Error while upload", ex);
      dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_TXT",null, prop)+"\nmsg="+ex.getLocalizedMessage());
    }
    return false;
  }

  /**
   * Unlike the other helpers, it takes the target address from the device and closes the dialog
   * itself on success.
   */
  public static boolean uploadIoCfg(RailDevice dev, IoCfg ioCfg, DialogController dlgCtrl) {
    XmlWriter writer = new XmlWriter(null, false);
    StringBuilder xmlBuf = writer.writeXML(ioCfg, PiRailFactory.ID_IOCFG, true);

    InetAddress destAddress = dev.getAddress().getInetAddress();

    Properties prop = new Properties();
    prop.put("filename", "ioCfg.xml");
    prop.put("addr", destAddress);

    try {
      int responseCode = ConfigLoader.doUpload(destAddress, xmlBuf, "ioCfg.xml");
      if (responseCode >= 200 && responseCode < 300) {
        Logger.info("Successfully updated ioCfg.xml on " + destAddress);
        // Closing with true ends the calling dialog as confirmed, so the caller should not close
        // it again after a true result.
        dlgCtrl.close(true);
        return true;
      } else {
        Logger.error("Error updating ioCfg.xml on " + destAddress+", responseCode="+responseCode);
        dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_TXT",null, prop)+"\nHTTP rc="+responseCode);
      }
    } catch (Exception ex) {
      Logger.error("Error updating ioCfg.xml on " + dev, ex);
      dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_TXT",null, prop)+"\nmsg="+ex.getLocalizedMessage());
    }
    return false;
  }

  /**
   * The file name comes from ConfigLoader.NET_CFG_XML, so the same constant names both the upload
   * and the error text.
   */
  public static boolean uploadNetCfg(InetAddress addr, NetCfg netCfg, DialogController dlgCtrl) {
    XmlWriter writer = new XmlWriter(null, false);
    StringBuilder xmlBuf = writer.writeXML(netCfg, PiRailFactory.ID_NETCFG, true);

    Properties prop = new Properties();
    prop.put("filename", ConfigLoader.NET_CFG_XML);
    prop.put("addr", addr);

    try {
      int responseCode = ConfigLoader.doUpload(addr, xmlBuf, ConfigLoader.NET_CFG_XML);
      if (responseCode >= 200 && responseCode < 300) {
        Logger.info("Successfully updated netCfg.xml on " + addr);
        return true;
      } else {
        Logger.error("Error updating netCfg.xml on " + addr+", responseCode="+responseCode);
        dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_TXT",null, prop)+"\nHTTP rc="+responseCode);
      }
    } catch (Exception ex) {
      Logger.error("Error updating netCfg.xml on " + addr, ex);
      dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_TXT",null, prop)+"\nmsg="+ex.getLocalizedMessage());
    }
    return false;
  }

  /**
   * The original trackCfg only gets its version bumped; a clone bound to the device is what gets
   * written and registered.
   */
  public static boolean uploadTrackCfg(InetAddress addr, TrackCfg trackCfg, DialogController dlgCtrl) {
    Integer version = trackCfg.getVersion();
    if (version == null) {
      trackCfg.setVersion(1);
    } else {
      trackCfg.setVersion(version+1);
    }
    PiRail instance = PiRail.getInstance();
    ModelRailway model = instance.getModelRailway();
    // addr must belong to a device known to the model railway, because its id is read on the next
    // line.
    RailDevice railDevice = model.getRailDevice(addr);
    TrackCfg clone = (TrackCfg) trackCfg.clone(railDevice.getId(), true, false);
    // The clone carries the target address, so the XML and the model entry both name the device it
    // was sent to.
    clone.setDeviceAddress(addr);
    XmlWriter writer = new XmlWriter(null, false);
    StringBuilder xmlBuf = writer.writeXML(clone, PiRailTrackFactory.ID_TRACKCFG, true);

    Properties prop = new Properties();
    prop.put("filename", "trackCfg.xml");
    prop.put("addr", addr);

    try {
      int responseCode = ConfigLoader.doUpload(addr, xmlBuf, "trackCfg.xml");
      if (responseCode >= 200 && responseCode < 300) {
        Logger.info("Successfully updated trackCfg.xml on " + addr);
        // Only after a successful upload is the clone passed to the model railway together with
        // its device.
        model.processTrackCfg(clone, railDevice);
        return true;
      } else {
        Logger.error("Error updating trackCfg.xml on " + addr+", responseCode="+responseCode);
        dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_TXT",null, prop)+"\nHTTP rc="+responseCode);
      }
    } catch (Exception ex) {
      Logger.error("Error updating trackCfg.xml on " + addr, ex);
      dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_TXT",null, prop)+"\nmsg="+ex.getLocalizedMessage());
    }
    return false;
  }

  public static boolean uploadDepot(InetAddress addr, Depot depot, DialogController dlgCtrl) {
    XmlWriter writer = new XmlWriter(null, false);
    StringBuilder xmlBuf = writer.writeXML(depot, PiRailTrackFactory.ID_DEPOT, true);

    Properties prop = new Properties();
    prop.put("filename", "depot.xml");
    prop.put("addr", addr);

    try {
      int responseCode = ConfigLoader.doUpload(addr, xmlBuf, "depot.xml");
      if (responseCode >= 200 && responseCode < 300) {
        Logger.info("Successfully updated depot.xml on " + addr);
        return true;
      } else {
        Logger.error("Error updating depot.xml on " + addr+", responseCode="+responseCode);
        dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_TXT",null, prop)+"\nHTTP rc="+responseCode);
      }
    } catch (IOException ex) {
      Logger.error("Error updating depot.xml on " + addr, ex);
      dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("saveCfgOperation_Error_TXT",null, prop)+"\nmsg="+ex.getLocalizedMessage());
    }
    return false;
  }
}
