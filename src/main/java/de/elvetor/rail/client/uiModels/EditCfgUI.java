package de.elvetor.rail.client.uiModels;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.InCfg;
import de.elvetor.rail.model.IoCfg;
import de.elvetor.rail.model.NetCfg;
import de.elvetor.rail.model.OutCfg;
import de.elvetor.rail.model.PortCfg;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.track.TrackCfg;

import java.net.InetAddress;
import java.util.Hashtable;

/**
 * The configuration files of one device while a dialog edits them; typed in RailUiFactory.
 */
public class EditCfgUI extends SequenceModel  {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail-ui.xsd" );

  public static final QName ID_DEVICENAME = NAMESPACE.getQName( "deviceName" );
  public static final QName ID_DEVICEADDRESS = NAMESPACE.getQName( "deviceAddress" );
  public static final QName ID_CFG = NAMESPACE.getQName( "cfg" );
  public static final QName ID_IOCFG = NAMESPACE.getQName( "ioCfg" );
  public static final QName ID_NETCFG = NAMESPACE.getQName( "netCfg" );
  public static final QName ID_TRACKCFG = NAMESPACE.getQName( "trackCfg" );

  /**
   * The device's address as given to the constructor, null for models built by the factory.
   */
  private InetAddress inetAddress;

  /**
   * @param deviceName    name of the device edited
   * @param deviceAddress its address, null if unknown
   */
  public EditCfgUI( String deviceName, InetAddress deviceAddress ) {
    super( null, RailUiFactory.EDITCFGUI_TYPE, null, null, null );
    this.inetAddress = deviceAddress;
    setDeviceName( deviceName );
    if (deviceAddress != null) {
      setDeviceAddress( deviceAddress.getHostAddress() );
    }
  }

  /**
   * EditCfgUI constructor
   *
   * @param parentID   this model's parents ID
   * @param initValues Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes Array of attribute values corresponding to complexType's attributes
   * @param children   Array of lists for all child-elements corresponding to complexType's child-elements
   */
  public EditCfgUI( Key parentID, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, RailUiFactory.EDITCFGUI_TYPE, initValues, attributes, children );
  }

  /**
   * Sub-class constructor, sub-classes must care about initiating the ID themselves
   *
   * @param parentID    parent model's ID, if this model has one
   * @param complexType this model's complextype
   * @param initValues  Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes  Array of attribute values corresponding to complexType's attributes
   * @param children    Array of lists for all child-elements corresponding to complexType's child-elements
   */
  protected EditCfgUI( Key parentID, ComplexType complexType, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, complexType, initValues, attributes, children );
  }

  public String getDeviceName() {
    return (String) get( ID_DEVICENAME );
  }

  public void setDeviceName( String value ) {
    set( ID_DEVICENAME, value );
  }

  public String getDeviceAddress() {
    return (String) get( ID_DEVICEADDRESS );
  }

  public void setDeviceAddress( String value ) {
    set( ID_DEVICEADDRESS, value );
  }

  public Cfg getCfg() {
    return (Cfg) get( ID_CFG, null );
  }

  public void setCfg( Cfg cfg ) {
    setChild( ID_CFG, cfg );
  }

  public IoCfg getIoCfg() {
    return (IoCfg) get( ID_IOCFG, null );
  }

  public void setIoCfg( IoCfg ioCfg ) {
    setChild( ID_IOCFG, ioCfg );
  }

  public NetCfg getNetCfg() {
    return (NetCfg) get( ID_NETCFG, null );
  }

  public void setNetCfg( NetCfg netCfg ) {
    setChild( ID_NETCFG, netCfg );
  }

  public TrackCfg getTrackCfg() {
    return (TrackCfg) get( ID_TRACKCFG, null );
  }

  public void setTrackCfg( TrackCfg trackCfg ) {
    setChild( ID_TRACKCFG, trackCfg );
  }

  /**
   * The ID of the device edited, as the railway knows it at the address (so it can be compared
   * with RailAction.getDeviceID by identity); the Cfg's ID while the device is not known.
   */
  public QName getDeviceID() {
    if (inetAddress != null) {
      RailDevice railDevice = PiRail.getInstance().getModelRailway().getRailDevice( inetAddress );
      if (railDevice != null) {
        return railDevice.getId();
      }
    }
    Cfg cfg = getCfg();
    return (cfg == null) ? null : cfg.getId();
  }

  /**
   * The output slot with this IO ID: in the IoCfg, in one of its extensions or in an extension
   * added to the Cfg; null if none.
   */
  public OutCfg findOutCfg( QName ioID ) {
    IoCfg ioCfg = getIoCfg();
    if (ioCfg != null) {
      OutCfg outCfg = ioCfg.getOutCfg( ioID );
      if (outCfg != null) {
        return outCfg;
      }
      for (ExtCfg extCfg : ioCfg.extCfgIter()) {
        outCfg = extCfg.getOutCfg( ioID );
        if (outCfg != null) {
          return outCfg;
        }
      }
    }
    Cfg cfg = getCfg();
    return (cfg == null) ? null : cfg.findOutCfg( ioID );
  }

  /**
   * The input slot with this IO ID, searched like findOutCfg.
   */
  public InCfg findInCfg( QName ioID ) {
    IoCfg ioCfg = getIoCfg();
    if (ioCfg != null) {
      InCfg inCfg = ioCfg.getInCfg( ioID );
      if (inCfg != null) {
        return inCfg;
      }
      for (ExtCfg extCfg : ioCfg.extCfgIter()) {
        inCfg = extCfg.getInCfg( ioID );
        if (inCfg != null) {
          return inCfg;
        }
      }
    }
    Cfg cfg = getCfg();
    if (cfg != null) {
      for (ExtCfg extCfg : cfg.extCfgIter()) {
        InCfg inCfg = extCfg.getInCfg( ioID );
        if (inCfg != null) {
          return inCfg;
        }
      }
    }
    return null;
  }

  /**
   * The port with this IO ID, searched like findOutCfg.
   */
  public PortCfg findPortCfg( QName ioID ) {
    IoCfg ioCfg = getIoCfg();
    if (ioCfg != null) {
      PortCfg portCfg = ioCfg.getPortCfg( ioID );
      if (portCfg != null) {
        return portCfg;
      }
      for (ExtCfg extCfg : ioCfg.extCfgIter()) {
        portCfg = extCfg.getPortCfg( ioID );
        if (portCfg != null) {
          return portCfg;
        }
      }
    }
    Cfg cfg = getCfg();
    if (cfg != null) {
      for (ExtCfg extCfg : cfg.extCfgIter()) {
        PortCfg portCfg = extCfg.getPortCfg( ioID );
        if (portCfg != null) {
          return portCfg;
        }
      }
    }
    return null;
  }
}
