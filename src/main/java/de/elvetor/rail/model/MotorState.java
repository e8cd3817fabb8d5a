/*
 * Typed model node for a motor's action state. The acc, avg, limit and op accessors read and write
 * attributes through the inherited keyed get and set, and cast the results to Integer or OpMode.
 * The public constructors fix the node type to MOTORSTATE_TYPE, while the protected one lets a
 * subclass pass its own type. The Int helpers turn an unset value into 0, so callers can do
 * arithmetic without null checks.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class MotorState extends ActionState {

  /**
   * Each direction marker exists as a char and as a one-character String, and each pair uses the
   * same symbol.
   */
  public static final char CHAR_FORWARD = '+';
  public static final char CHAR_BACK = '-';
  public static final char CHAR_UNKNOWN = '!';
  public static final String DIR_FORWARD = "+";
  public static final String DIR_BACK = "-";
  public static final String DIR_UNKNOWN = "!";
  /**
   * All attribute ids below are QNames from this one namespace, and the get and set calls look
   * attributes up by these constants.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ACC = NAMESPACE.getQName("acc");
  public static final QName ID_AVG = NAMESPACE.getQName("avg");
  public static final QName ID_LIMIT = NAMESPACE.getQName("limit");
  public static final QName ID_OP = NAMESPACE.getQName("op");

  public MotorState(Key key) {
    super(key, PiRailFactory.MOTORSTATE_TYPE, null, null, null);
  }

  public MotorState(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.MOTORSTATE_TYPE, initData, attributeMap, children);
  }

  protected MotorState(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public Integer getAcc() {
    return (Integer) get(ID_ACC);
  }

  public void setAcc(Integer value) {
    set(ID_ACC, value);
  }

  public Integer getLimit() {
    return (Integer) get(ID_LIMIT);
  }

  public void setLimit(Integer value) {
    set(ID_LIMIT, value);
  }

  public Integer getAvg() {
    return (Integer) get(ID_AVG);
  }

  public void setAvg(Integer value) {
    set(ID_AVG, value);
  }

  public OpMode getOp() {
    return (OpMode) get(ID_OP);
  }

  public void setOp(OpMode value) {
    set(ID_OP, value);
  }

  /**
   * The QName is handed to the one-argument constructor as its Key. cur, curI, tgt and tgtI are
   * then set through inherited setters, after the type is fixed.
   */
  public MotorState(QName id, String cur, int curI, String tgt, int tgtI) {
    this(id);
    setCur(cur);
    setCurI(curI);
    setTgt(tgt);
    setTgtI(tgtI);
  }

  /**
   * An unset avg gives 0 here, where unboxing the null Integer would throw.
   */
  public int getAvgInt() {
    Integer avg = getAvg();
    if (avg == null) return 0;
    return avg;
  }

  /**
   * Same null-to-0 rule as getAvgInt, applied to the inherited curI value.
   */
  public int getCurIInt() {
    Integer curI = getCurI();
    if (curI == null) return 0;
    return curI;
  }

  /**
   * This node carries attributes only and reports that it takes no content.
   */
  @Override
  public boolean isContentAllowed() {
    return false;
  }

}
