package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

/**
 * Defines a command (cmd) to trigger a balise and a distance (cmdDist).
 */
public class TrackMsg extends Action {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_CMD = NAMESPACE.getQName( "cmd" );
  public static final QName ID_CMDDIST = NAMESPACE.getQName( "cmdDist" );

  public TrackMsg( Key id ) {
    super( id, PiRailFactory.TRACKMSG_TYPE, null, null, null );
  }

  public TrackMsg( Key id, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, PiRailFactory.TRACKMSG_TYPE, values, attributes, children );
  }

  protected TrackMsg( Key id, ComplexType type, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, type, values, attributes, children );
  }


  /**
   * Getter for attribute cmd
   * @return value of attribute cmd
   */
  public String getCmd() {
    return (String) get( ID_CMD );
  }

  /**
   * Set a new value for the attribute cmd
   * @param cmd new value of attribute cmd
   */
  public void setCmd( String cmd ) {
    set( ID_CMD, cmd );
  }

  /**
   * Getter for attribute cmdDist
   * @return value of attribute cmdDist
   */
  public Integer getCmdDist() {
    return (Integer) get( ID_CMDDIST );
  }

  /**
   * Set a new value for the attribute cmdDist
   * @param cmdDist new value of attribute cmdDist
   */
  public void setCmdDist( Integer cmdDist ) {
    set( ID_CMDDIST, cmdDist );
  }

  @Override
  protected QName getTypeImage() {
    return null;
  }

  @Override
  public ValueType getValueType() {
    // Commands are presented as enum values.
    return ValueType.enumVal;
  }

  public char getCmdChar() {
    // Only the first character of cmd is used; a null or empty cmd yields a space, so callers must
    // treat ' ' as "no command".
    String strVal = getCmd();
    if (Helper.isNullOrEmpty( strVal )) {
      return ' ';
    }
    else {
      return strVal.charAt(0);
    }
  }

  /**
   * Returns the command distance, 0 if not set.
   *
   * @return the distance
   */
  public int getCmdDistInt() {
    // Returns 0 when unset.
    Integer attrVal = getCmdDist();
    if (attrVal == null) {
      return 0;
    }
    else {
      return attrVal;
    }
  }

  @Override
  protected String getLabel() {
    // The balise label prefers the track position id; it falls back to the action id when there is
    // no position or the position has no posID.
    TrackPos trackPos = getTrackPos();
    String baliseStr = SystemManager.getInstance().getGlossaryString("balise");
    if (trackPos != null) {
      QName posID = trackPos.getPosID();
      if (posID != null) {
        return baliseStr + ": " + posID.getName();
      }
    }
    return baliseStr + ": " + getId().getName();
  }

  @Override
  protected String getValuesString() {
    // Distinguishes a missing position ("undefined") from a position without an id ("null"); unset
    // coordinates print as -1 through getXInt and getYInt.
    StringBuilder posBuf = new StringBuilder();

    posBuf.append("Pos: ");
    TrackPos trackPos = getTrackPos();
    if (trackPos == null) {
      posBuf.append( "undefined" );
    }
    else {
      QName posID = trackPos.getPosID();
      if (posID == null) {
        posBuf.append( "null" );
      }
      else {
        posBuf.append( posID.getName() );
      }
      posBuf.append( " (" );
      posBuf.append( trackPos.getXInt() );
      posBuf.append( "," );
      posBuf.append( trackPos.getYInt() );
      posBuf.append( ")" );
    }
    return posBuf.toString();
  }

  @Override
  public boolean isContentAllowed() {
    // Text content is rejected.
    return false;
  }
}
