package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * A motor: a range action driving a motor port, with control parameters per drive mode and the
 * calibration points (distance, speed).
 */
public class MotorAction extends RangeAction {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_INVERTED = NAMESPACE.getQName("inverted");
  public static final QName ID_MODE = NAMESPACE.getQName("mode");
  public static final QName ID_PORT = NAMESPACE.getQName("port");
  public static final QName ID_PT = NAMESPACE.getQName("pt");
  public static final QName ID_SAMPLE = NAMESPACE.getQName("sample");

  /**
   * Not part of the schema: device parameter that switches the motor's csv data stream on (1)
   * and off (0).
   */
  public static final QName ID_SENDCSV = NAMESPACE.getQName("sendCSV");

  private final Collection<MotorMode> modes = new ModelCollection<>(ID_MODE, this);
  private final Collection<Point> pts = new ModelCollection<>(ID_PT, this);

  public MotorAction(Key id) {
    super(id, PiRailFactory.MOTORACTION_TYPE, null, null, null);
  }

  public MotorAction(Key id, Object[] attrValues, Hashtable<QName, Object> anyAttribs, ChildList children) {
    super(id, PiRailFactory.MOTORACTION_TYPE, attrValues, anyAttribs, children);
  }

  protected MotorAction(Key id, ComplexType type, Object[] attrValues, Hashtable<QName, Object> anyAttribs, ChildList children) {
    super(id, type, attrValues, anyAttribs, children);
  }

  public QName getPort() {
    return (QName) get(ID_PORT);
  }

  public void setPort(QName value) {
    set(ID_PORT, value);
  }

  public Integer getSample() {
    return (Integer) get(ID_SAMPLE);
  }

  public void setSample(Integer value) {
    set(ID_SAMPLE, value);
  }

  public Boolean getInverted() {
    return (Boolean) get(ID_INVERTED);
  }

  public void setInverted(Boolean value) {
    set(ID_INVERTED, value);
  }

  public MotorMode getMode(Key id) {
    return (MotorMode) get(ID_MODE, id);
  }

  public void addMode(MotorMode child) {
    add(ID_MODE, child);
  }

  public void removeMode(MotorMode child) {
    remove(ID_MODE, child);
  }

  public ModelIterator<MotorMode> modeIter() {
    return iterator(ID_MODE, null);
  }

  public int modeCount() {
    return childCount(ID_MODE);
  }

  public Collection<MotorMode> getModes() {
    return modes;
  }

  public void addPt(Point child) {
    add(ID_PT, child);
  }

  public void removePt(Point child) {
    remove(ID_PT, child);
  }

  public ModelIterator<Point> ptIter() {
    return iterator(ID_PT, null);
  }

  public int ptCount() {
    return childCount(ID_PT);
  }

  public Collection<Point> getPts() {
    return pts;
  }

  /**
   * Returns the MotorMode whose value is the given mode char. If there is none, a new one with
   * id and value set to that char is added, so the result is never null.
   */
  public MotorMode getMoMode(char mode) {
    for (MotorMode motorMode : modeIter()) {
      if (motorMode.getValueChar() == mode) {
        return motorMode;
      }
    }
    MotorMode motorMode = new MotorMode(NAMESPACE.getQName(String.valueOf(mode)));
    motorMode.setValue(String.valueOf(mode));
    addMode(motorMode);
    return motorMode;
  }
}
