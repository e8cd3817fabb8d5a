/*
 * Models a motor command node holding id, direction string, speed and immediate flag under the
 * QName keys below. The compact constructor maps a char direction and an int speed into these
 * attributes. getSpeedInt and getDirChar turn the stored values back into primitives, with 0
 * standing for an unset value.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;

/**
 * Motor command: target direction ('+', '-' or a signal state char) and speed in permille.
 */
public class MoCmd extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_DIR = NAMESPACE.getQName("dir");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_IMMEDIATE = NAMESPACE.getQName("immediate");
  public static final QName ID_SPEED = NAMESPACE.getQName("speed");

  public MoCmd() {
    super(null, PiRailFactory.MOCMD_TYPE, null, null, null);
  }

  public MoCmd(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.MOCMD_TYPE, initData, attributeMap, children);
  }

  protected MoCmd(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId(QName value) {
    set(ID_ID, value);
  }

  public Integer getSpeed() {
    return (Integer) get(ID_SPEED);
  }

  public void setSpeed(Integer value) {
    set(ID_SPEED, value);
  }

  public String getDir() {
    return (String) get(ID_DIR);
  }

  public void setDir(String value) {
    set(ID_DIR, value);
  }

  public Boolean getImmediate() {
    return (Boolean) get(ID_IMMEDIATE);
  }

  public void setImmediate(Boolean value) {
    set(ID_IMMEDIATE, value);
  }

  /**
   * A negative speed means "no speed": the attribute stays unset, e.g. when only a signal state
   * is passed in dir.
   */
  public MoCmd(QName id, char dir, int speed, boolean immediate) {
    this();
    setId(id);
    // The direction is stored as a one-character string, e.g. '+' becomes "+", and getDirChar
    // reads it back as the first character.
    setDir(String.valueOf(dir));
    // Only speeds of 0 or more are stored; 0 is kept as a real speed, while -1 leaves the speed
    // attribute unset.
    if (speed >= 0) {
      setSpeed(speed);
    }
    setImmediate(immediate);
  }

  public int getSpeedInt() {
    Integer speed = getSpeed();
    // An unset speed reads as 0 here, so this cannot tell speed 0 from no speed; use getSpeed when
    // that difference matters.
    if (speed == null) return 0;
    return speed;
  }

  /**
   * Returns character 0 when dir is unset or empty.
   */
  public char getDirChar() {
    String dir = getDir();
    if (Helper.isNullOrEmpty(dir)) {
      return 0;
    }
    return dir.charAt(0);
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
