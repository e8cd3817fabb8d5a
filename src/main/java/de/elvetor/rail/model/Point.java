/*
 * Model node holding an integer x/y coordinate pair as two Integer attributes. The boxed getters
 * return null for an unset coordinate, while getXInt and getYInt map that to 0. The int
 * constructor goes through the no-argument constructor, which creates the node with a null id, and
 * then sets both attributes.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class Point extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");

  public static final QName ID_X = NAMESPACE.getQName( "x" );
  public static final QName ID_Y = NAMESPACE.getQName( "y" );

  /**
   * Passes a null id, so a Point made this way carries no key of its own.
   */
  public Point() {
    super( null, PiRailFactory.POINT_TYPE, null, null, null );
  }

  public Point(Key id, Object[] complexKey, Hashtable<QName, Object> attributes, ChildList children) {
    super( id, PiRailFactory.POINT_TYPE, complexKey, attributes, children);
  }

  protected Point(Key id, ComplexType type, Object[] complexKey, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, complexKey, attributes, children);
  }

  public Integer getX() {
    return (Integer) get(ID_X);
  }

  public void setX(Integer x) {
    set(ID_X, x);
  }

  public Integer getY() {
    return (Integer) get(ID_Y);
  }

  public void setY(Integer y) {
    set(ID_Y, y);
  }

  public Point(int x, int y) {
    this();
    setX( x );
    setY( y );
  }

  /**
   * An unset x reads as 0, so callers can do arithmetic without checking for null.
   */
  public int getXInt() {
    Integer xVal = getX();
    if( xVal == null ) {
      return 0;
    }
    else {
      return xVal.intValue();
    }
  }

  /**
   * Same rule as getXInt: an unset y reads as 0.
   */
  public int getYInt() {
    Integer yVal = getY();
    if( yVal == null ) {
      return 0;
    }
    else {
      return yVal.intValue();
    }
  }

	public boolean isContentAllowed() {
		return false;
	}
}
