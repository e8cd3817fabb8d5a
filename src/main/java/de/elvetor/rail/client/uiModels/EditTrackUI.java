package de.elvetor.rail.client.uiModels;

import de.elvetor.gui.guidef.StringTable;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.railway.ActionGroup;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailwayFactory;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.PiRailTrackFactory;
import de.elvetor.rail.track.TrackCfg;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The track configuration of one device while a track editor edits it, with the position and
 * action being edited and the ID lists offered; typed in RailUiFactory.
 */
public class EditTrackUI extends SequenceModel  {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail-ui.xsd" );

  public static final QName ID_DEVICENAME = NAMESPACE.getQName( "deviceName" );
  public static final QName ID_DEVICEADDRESS = NAMESPACE.getQName( "deviceAddress" );
  public static final QName ID_EDITACTIONID = NAMESPACE.getQName( "editActionID" );
  public static final QName ID_TRACKCFG = NAMESPACE.getQName( "trackCfg" );
  public static final QName ID_EVIDLIST = NAMESPACE.getQName( "evIDList" );
  public static final QName ID_EVSRCIDLIST = NAMESPACE.getQName( "evSrcIDList" );
  public static final QName ID_EVFROMIDLIST = NAMESPACE.getQName( "evFromIDList" );
  public static final QName ID_EDITTRACKPOS = NAMESPACE.getQName( "editTrackPos" );

  /** Transient relations: the actions and the panels of the model railway, to place on a panel and into a section */
  public static final QName ID_RAILACTION = NAMESPACE.getQName( "railAction" );
  public static final QName ID_PANELCFG = NAMESPACE.getQName( "panelCfg" );

  public static DefaultComplexType TRANSIENT_TYPE;

  /**
   * The device's address as given to the constructor, null for models built by the factory.
   */
  private InetAddress inetAddress;

  /**
   * @param deviceName    name of the device edited
   * @param deviceAddress its address, null if unknown
   */
  public EditTrackUI( String deviceName, InetAddress deviceAddress ) {
    super( null, RailUiFactory.EDITTRACKUI_TYPE, null, null, null );
    this.inetAddress = deviceAddress;
    setDeviceName( deviceName );
    if (deviceAddress != null) {
      setDeviceAddress( deviceAddress.getHostAddress() );
    }
  }

  /**
   * EditTrackUI constructor
   *
   * @param parentID   this model's parents ID
   * @param initValues Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes Array of attribute values corresponding to complexType's attributes
   * @param children   Array of lists for all child-elements corresponding to complexType's child-elements
   */
  public EditTrackUI( Key parentID, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, RailUiFactory.EDITTRACKUI_TYPE, initValues, attributes, children );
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
  protected EditTrackUI( Key parentID, ComplexType complexType, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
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

  public InetAddress getInetAddress() {
    return inetAddress;
  }

  public QName getEditActionID() {
    return (QName) get( ID_EDITACTIONID );
  }

  public void setEditActionID( QName value ) {
    set( ID_EDITACTIONID, value );
  }

  public TrackCfg getTrackCfg() {
    return (TrackCfg) get( ID_TRACKCFG, null );
  }

  public void setTrackCfg( TrackCfg trackCfg ) {
    setChild( ID_TRACKCFG, trackCfg );
  }

  public StringTable getEvIDList() {
    return (StringTable) get( ID_EVIDLIST, null );
  }

  public void setEvIDList( StringTable list ) {
    setChild( ID_EVIDLIST, list );
  }

  public StringTable getEvSrcIDList() {
    return (StringTable) get( ID_EVSRCIDLIST, null );
  }

  public void setEvSrcIDList( StringTable list ) {
    setChild( ID_EVSRCIDLIST, list );
  }

  public StringTable getEvFromIDList() {
    return (StringTable) get( ID_EVFROMIDLIST, null );
  }

  public void setEvFromIDList( StringTable list ) {
    setChild( ID_EVFROMIDLIST, list );
  }

  public TrackPos getEditTrackPos() {
    return (TrackPos) get( ID_EDITTRACKPOS, null );
  }

  public void setEditTrackPos( TrackPos trackPos ) {
    setChild( ID_EDITTRACKPOS, trackPos );
  }

  //--- Transient methods ---------------------------------------

  @Override
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType( NAMESPACE.getQName( "EditTrackUI_Transient" ), EditTrackUI.class.getName(), 0, super.transientType() );
      type.addRelation( ID_RAILACTION, RailwayFactory.RAILACTION_TYPE, 0, Integer.MAX_VALUE );
      type.addRelation( ID_PANELCFG, PiRailTrackFactory.PANELCFG_TYPE, 0, Integer.MAX_VALUE );
      TRANSIENT_TYPE = type;
    }
    return TRANSIENT_TYPE;
  }

  @Override
  public ModelIterator transientChildIter( QName relationID, Filter filter ) {
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    if (relationID == ID_RAILACTION) {
      List<RailAction> actions = new ArrayList<RailAction>();
      for (ActionGroup actionGroup : modelRailway.actionGroupIter()) {
        for (RailAction railAction : actionGroup.railActionIter()) {
          actions.add( railAction );
        }
      }
      return new ModelIteratorCollection<RailAction>( actions, filter );
    }
    else if (relationID == ID_PANELCFG) {
      List<PanelCfg> panels = new ArrayList<PanelCfg>();
      for (TrackCfg trackCfg : modelRailway.trackCfgIter()) {
        if (trackCfg.getPanelCfg() != null) {
          panels.add( trackCfg.getPanelCfg() );
        }
      }
      return new ModelIteratorCollection<PanelCfg>( panels, filter );
    }
    return super.transientChildIter( relationID, filter );
  }
}
