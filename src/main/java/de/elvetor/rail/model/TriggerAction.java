package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.List;

/**
 * Action that reacts to another device's action (onDevice/onAction, optionally onSrcID) and runs
 * the matching onState script chosen by state character.
 */
public class TriggerAction extends Action {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_DEFAULT = NAMESPACE.getQName( "default" );
  public static final QName ID_ONACTION = NAMESPACE.getQName( "onAction" );
  public static final QName ID_ONDEVICE = NAMESPACE.getQName( "onDevice" );
  public static final QName ID_ONSRCID = NAMESPACE.getQName( "onSrcID" );
  public static final QName ID_ONSTATE = NAMESPACE.getQName( "onState" );
  public static final QName ID_STARTPOS = NAMESPACE.getQName( "startPos" );
  public static final QName ID_TYPE = NAMESPACE.getQName( "type" );

  /**
   * Wildcard device name that matches any device.
   */
  public static final QName ON_DEVICE_ANY = NAMESPACE.getQName( "*" );  // Device name for "any" device
  public static final QName ON_ACTION_UNDEFINED = NAMESPACE.getQName( "undefined" ); // Action name for "undefined" action

  /**
   * A live list view backed by the onState children, so changes made through it affect the model
   * tree.
   */
  private final List<StateScript> onStateList = new ModelList<StateScript>( ID_ONSTATE, this );

  public TriggerAction( Key id ) {
    super( id, PiRailFactory.TRIGGERACTION_TYPE, null, null, null );
  }

  protected TriggerAction( Key id, ComplexType type, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, type, values, attributes, children );
  }

  public TriggerAction( Key id, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, PiRailFactory.TRIGGERACTION_TYPE, values, attributes, children );
  }

  /**
   * Getter for attribute onAction
   * @return value of attribute onAction
   */
  public QName getOnAction() {
    return (QName) get( ID_ONACTION );
  }

  /**
   * Set a new value for the attribute onAction
   * @param onAction new value of attribute onAction
   */
  public void setOnAction( QName onAction ) {
    set( ID_ONACTION, onAction );
  }

  /**
   * Getter for attribute onDevice
   * @return value of attribute onDevice
   */
  public QName getOnDevice() {
    return (QName) get( ID_ONDEVICE );
  }

  /**
   * Set a new value for the attribute onDevice
   * @param onDevice new value of attribute onDevice
   */
  public void setOnDevice( QName onDevice ) {
    set( ID_ONDEVICE, onDevice );
  }

  /**
   * Getter for attribute onSrcID
   * @return value of attribute onSrcID
   */
  public QName getOnSrcID() {
    return (QName) get( ID_ONSRCID );
  }

  /**
   * Set a new value for the attribute onSrcID
   * @param onSrcID new value of attribute onSrcID
   */
  public void setOnSrcID( QName onSrcID ) {
    set( ID_ONSRCID, onSrcID );
  }

  /**
   * Getter for attribute type
   * @return value of attribute type
   */
  public ValueType getType() {
    return (ValueType) get( ID_TYPE );
  }

  /**
   * Set a new value for the attribute type
   * @param type new value of attribute type
   */
  public void setType( ValueType type ) {
    set( ID_TYPE, type );
  }

  /**
   * Getter for attribute default
   * @return value of attribute default
   */
  public String getDefault() {
    return (String) get( ID_DEFAULT );
  }

  /**
   * Set a new value for the attribute default
   * @param defaultVal new value of attribute default
   */
  public void setDefault( String defaultVal ) {
    set( ID_DEFAULT, defaultVal );
  }

  /**
   * Returns the child of type StateScript specified by id
   * @param id the children's id
   * @return StateScript or null
   */
  public StateScript getOnState( Key id ) {
    return (StateScript) get( ID_ONSTATE, id );
  }

  /**
   * Adds the child StateScript
   * @param onState the child to add
   */
  public void addOnState( StateScript onState ) {
    add( ID_ONSTATE, onState );
  }

  /**
   * Removes the child StateScript
   * @param onState the child to remove
   */
  public void removeOnState( StateScript onState ) {
    remove( ID_ONSTATE, onState );
  }

  /**
   * Returns an iterator for the optional children StateScript
   * @return the iterator
   */
  public ModelIterator<StateScript> onStateIter() {
    return iterator( ID_ONSTATE, null );
  }

  /**
   * Returns the number of existing StateScript children
   * @return the number of StateScript children
   */
  public int onStateCount() {
    return childCount( ID_ONSTATE );
  }

  /**
   * Returns a list implementation for the contained StateScript children
   * @return a list view on the StateScript children
   */
  public List<StateScript> getOnStateList() {
    return onStateList;
  }

  public TrackPos getStartPos() {
    return (TrackPos) get( ID_STARTPOS, null );
  }

  public void setStartPos( TrackPos startPos ) {
    setChild( TriggerAction.ID_STARTPOS, startPos );
  }

  @Override
  protected String getLabel() {
    return SystemManager.getInstance().getGlossaryString("trigger")+": "+getId().getName();
  }

  @Override
  public ValueType getValueType() {
    return ValueType.enumVal;
  }

  @Override
  protected QName getTypeImage() {
    return null;
  }

  @Override
  public String getValuesString() {
    StringBuilder strBuf = new StringBuilder(  );

    boolean first = true;
    // Joins the script id names with ", " in child order; returns an empty string when there are
    // no scripts.
    for (StateScript onState : onStateIter()) {
      if (first) {
        first = false;
      }
      else {
        strBuf.append( ", " );
      }
      strBuf.append(onState.getId().getName());
    }
    return strBuf.toString();
  }

  /**
   * Returns the first script, in child order, whose value is "*" or starts with stateChar, so a
   * "*" script placed before specific ones shadows them. Scripts with a null value are skipped; an
   * empty value would make charAt throw.
   */
  public StateScript getStateScript( char stateChar ) {
    for (StateScript stateScript : onStateIter()) {
      String stateStr = stateScript.getValue();
      if (stateStr != null) {
        if ("*".equals( stateStr ) || (stateChar == stateStr.charAt( 0 ))) {
          return stateScript;
        }
      }
    }
    return null;
  }
}
