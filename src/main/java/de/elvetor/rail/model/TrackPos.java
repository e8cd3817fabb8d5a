package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.Objects;

/**
 * Position on a track panel: panel id, x/y grid cell, rotation, a three-character position id and
 * a distance.
 */
public class TrackPos extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_DIST = NAMESPACE.getQName( "dist" );
  public static final QName ID_PANELID = NAMESPACE.getQName( "panelID" );
  public static final QName ID_POSID = NAMESPACE.getQName( "posID" );
  public static final QName ID_ROT = NAMESPACE.getQName( "rot" );
  public static final QName ID_X = NAMESPACE.getQName( "x" );
  public static final QName ID_Y = NAMESPACE.getQName( "y" );

  public TrackPos() {
    super( null, PiRailFactory.TRACKPOS_TYPE, null, null, null );
  }

  public TrackPos( Key id, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, PiRailFactory.TRACKPOS_TYPE, values, attributes, children );
  }

  protected TrackPos( Key id, ComplexType type, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, type, values, attributes, children );
  }


  /**
   * Getter for attribute panelID
   * @return value of attribute panelID
   */
  public QName getPanelID() {
    return (QName) get( ID_PANELID );
  }

  /**
   * Set a new value for the attribute panelID
   * @param panelID new value of attribute panelID
   */
  public void setPanelID( QName panelID ) {
    set( ID_PANELID, panelID );
  }

  /**
   * Getter for attribute x
   * @return value of attribute x
   */
  public Integer getX() {
    return (Integer) get( ID_X );
  }

  /**
   * Set a new value for the attribute x
   * @param x new value of attribute x
   */
  public void setX( Integer x ) {
    set( ID_X, x );
  }

  /**
   * Getter for attribute y
   * @return value of attribute y
   */
  public Integer getY() {
    return (Integer) get( ID_Y );
  }

  /**
   * Set a new value for the attribute y
   * @param y new value of attribute y
   */
  public void setY( Integer y ) {
    set( ID_Y, y );
  }

  /**
   * Getter for attribute rot
   * @return value of attribute rot
   */
  public Integer getRot() {
    return (Integer) get( ID_ROT );
  }

  /**
   * Set a new value for the attribute rot
   * @param rot new value of attribute rot
   */
  public void setRot( Integer rot ) {
    set( ID_ROT, rot );
  }

  /**
   * Getter for attribute posID
   * @return value of attribute posID
   */
  public QName getPosID() {
    return (QName) get( ID_POSID );
  }

  /**
   * Set a new value for the attribute posID
   * @param posID new value of attribute posID
   */
  public void setPosID( QName posID ) {
    set( ID_POSID, posID );
  }

  /**
   * Getter for attribute dist
   * @return value of attribute dist
   */
  public Integer getDist() {
    return (Integer) get( ID_DIST );
  }

  /**
   * Set a new value for the attribute dist
   * @param dist new value of attribute dist
   */
  public void setDist( Integer dist ) {
    set( ID_DIST, dist );
  }

  /**
   * Position known only by its id, with no panel or coordinates.
   */
  public TrackPos( QName posID ) {
    this();
    setPosID( posID );
  }

  /**
   * Position given by panel and grid cell, with no position id.
   */
  public TrackPos( QName panelID, int x, int y ) {
    this();
    setPanelID( panelID );
    setX( x );
    setY( y );
  }

  /**
   * Getter for attribute x
   * @return value of attribute x
   */
  public int getXInt() {
    // Returns -1 when unset, so that an absent x is kept apart from the valid cell 0.
    Integer attrVal = getX();
    if (attrVal == null) {
      return -1;
    }
    else {
      return attrVal;
    }
  }

  /**
   * Getter for attribute y
   * @return value of attribute y
   */
  public int getYInt() {
    // Returns -1 when unset, for the same reason as getXInt.
    Integer attrVal = getY();
    if (attrVal == null) {
      return -1;
    }
    else {
      return attrVal;
    }
  }

  @Override
  public String toString() {
    // Uses the raw getters, so unset coordinates print as "null", e.g. "TrackPos (null,null)@"
    // when nothing is set, and "TrackPos A1+ (3,4)@main" when all fields are set.
    StringBuilder buf = new StringBuilder( "TrackPos " );
    QName posID = getPosID();
    if (posID != null) {
      buf.append( posID.getName() );
      buf.append( " " );
    }
    buf.append( "(" );
    buf.append( getX() );
    buf.append( "," );
    buf.append( getY() );
    buf.append( ")@" );
    if (getPanelID() != null) {
      buf.append( getPanelID().getName() );
    }
    return buf.toString();
  }

  /**
   * Getter for attribute dist
   * @return value of attribute dist
   */
  public int getDistInt() {
    // Returns 0 when unset, unlike x and y.
    Integer attrVal = getDist();
    if (attrVal == null) {
      return 0;
    }
    else {
      return attrVal;
    }
  }

  /**
   * Returns null when posID is valid, otherwise an error message. A valid id is exactly 3
   * characters, each an ASCII letter, a digit, '+' or '-', so "A1+" passes and "a_1" fails. The
   * length message is fixed German text, while the character message is localized.
   */
  public static String checkPosID( String posID ) {
    String errMsg = null;
    if ((posID == null) || (posID.length() != 3)) {
      errMsg = "Eine Positions-ID muss exakt 3 Zeichen lang sein!";
    }
    else {
      for (int i = 0; i < posID.length(); i++) {
        char chr = posID.charAt( i );
        if (((chr < '0') || (chr > '9')) && ((chr < 'A') || (chr > 'Z')) && ((chr < 'a') || (chr > 'z')) && (chr != '+') && (chr != '-')) {
          errMsg = SystemManager.getInstance().getLocalizedMessage( "invalidCharPosID", null, null );
          // Stops at the first bad character; one message is enough.
          break;
        }
      }
    }
    return errMsg;
  }

  /**
   * Copies panelID, x, y, rot, posID and dist from src, unset values included.
   *
   * @param src the position to copy from
   * @return true if any of the values changed
   */
  public boolean update( TrackPos src ) {
    boolean changed = false;
    if (getPanelID() != src.getPanelID()) {
      setPanelID( src.getPanelID() );
      changed = true;
    }
    if (!Objects.equals( getX(), src.getX() )) {
      setX( src.getX() );
      changed = true;
    }
    if (!Objects.equals( getY(), src.getY() )) {
      setY( src.getY() );
      changed = true;
    }
    if (!Objects.equals( getRot(), src.getRot() )) {
      setRot( src.getRot() );
      changed = true;
    }
    if (getPosID() != src.getPosID()) {
      setPosID( src.getPosID() );
      changed = true;
    }
    if (!Objects.equals( getDist(), src.getDist() )) {
      setDist( src.getDist() );
      changed = true;
    }
    return changed;
  }

  @Override
  public boolean isContentAllowed() {
    // Text content is rejected.
    return false;
  }
}
