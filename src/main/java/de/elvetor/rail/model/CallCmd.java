package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.tree.ModelIteratorMulti;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;

/**
 * Command that calls another action (actionID) with a state char (value), an int value (intVal)
 * or the value of a variable (varID). The value chars '?', '$' and '#' are wildcards, see
 * Command.callCmdWildCardCommands.
 */
public class CallCmd extends Command {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ACTIONID = NAMESPACE.getQName("actionID");
  public static final QName ID_INTVAL = NAMESPACE.getQName("intVal");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");
  public static final QName ID_VARID = NAMESPACE.getQName("varID");

  /**
   * The called action as last resolved by the editor; it decides the offered values. It is not
   * updated when actionID changes, see setCallAction.
   */
  private Action callAction = null;

  public CallCmd() {
    super(null, PiRailFactory.CALLCMD_TYPE, null, null, null);
  }

  public CallCmd(Key id, Object[] attrValues, Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, PiRailFactory.CALLCMD_TYPE, attrValues, anyAttribs, children);
  }

  protected CallCmd(Key id, ComplexType type, Object[] attrValues, Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, type, attrValues, anyAttribs, children);
  }

  public QName getActionID() {
    return (QName) get(ID_ACTIONID);
  }

  public void setActionID(QName value) {
    set(ID_ACTIONID, value);
  }

  public Integer getIntVal() {
    return (Integer) get(ID_INTVAL);
  }

  public void setIntVal(Integer value) {
    set(ID_INTVAL, value);
  }

  public String getValue() {
    return (String) get(ID_VALUE);
  }

  public void setValue(String value) {
    set(ID_VALUE, value);
  }

  public QName getVarID() {
    return (QName) get(ID_VARID);
  }

  public void setVarID(QName value) {
    set(ID_VARID, value);
  }

  public Action getCallAction() {
    return callAction;
  }

  /**
   * Sets the called action (null if unknown); the value list and the value kind follow it.
   */
  public void setCallAction(Action callAction) {
    Action oldAction = this.callAction;
    this.callAction = callAction;
    if (oldAction != callAction) {
      fireDataChanged(ID_VALUE_LIST, null, null);
      fireDataChanged(ID_HAS_INTVAL, null, hasIntVal());
      fireDataChanged(ID_HAS_CHARVAL, null, hasCharVal());
    }
  }

  /**
   * Returns character 0 when value is unset or empty.
   */
  public char getChar() {
    String value = getValue();
    if (Helper.isNullOrEmpty(value)) {
      return 0;
    }
    else {
      return value.charAt(0);
    }
  }

  /**
   * A missing intVal reads as 0.
   */
  public int getInt() {
    Integer value = getIntVal();
    if (value == null) {
      return 0;
    }
    else {
      return value;
    }
  }

  /**
   * For example "call sig1 = 'F'", "call servo1 = 50" or "call sig1 = varName".
   */
  @Override
  protected String getCommand() {
    QName actionID = getActionID();
    QName varID = getVarID();
    StringBuilder buf = new StringBuilder("call ");
    if (actionID == null) {
      buf.append("???");
      return buf.toString();
    }
    buf.append(actionID.getName());
    buf.append(" = ");
    if (varID != null) {
      buf.append(varID.getName());
    }
    else {
      String value = getValue();
      Integer intVal = getIntVal();
      if (!Helper.isNullOrEmpty(value)) {
        buf.append("'");
        buf.append(value);
        buf.append("'");
        if (intVal != null) {
          buf.append(", ");
        }
      }
      if (intVal != null) {
        buf.append(intVal);
      }
      else if (Helper.isNullOrEmpty(value)) {
        buf.append("???");
      }
    }
    return buf.toString();
  }

  @Override
  protected QName getVarPath() {
    return getVarID();
  }

  @Override
  protected void setVarPath(QName value) {
    setVarID(value);
  }

  /**
   * Offers the parameters of the owning action's item connection as source variables.
   */
  @Override
  protected ModelIterator getVarListIter() {
    Action parentAction = getOwner();
    if (parentAction != null) {
      ItemConn itemConn = parentAction.getItemConn();
      if (itemConn != null) {
        return itemConn.paramIter();
      }
    }
    return ModelIteratorChildList.EMPTY_ITER;
  }

  /**
   * The states of a called EnumAction followed by the wildcards; for other actions only the
   * wildcards.
   */
  @Override
  protected ModelIterator getValueListIter() {
    ModelIterator wildcards = new ModelIteratorCollection<>(Command.callCmdWildCardCommands(), null);
    if (callAction instanceof EnumAction) {
      return new ModelIteratorMulti(((EnumAction) callAction).onStateIter(), wildcards);
    }
    else {
      return wildcards;
    }
  }

  /**
   * A picked value (a state of the called action or a wildcard) is stored as the value char.
   */
  @Override
  protected void setValueID(QName valueID) {
    super.setValueID(valueID);
    if (valueID == null) {
      return;
    }
    if (callAction instanceof EnumAction) {
      StateScript stateScript = ((EnumAction) callAction).getStateScript(valueID);
      if ((stateScript != null) && (stateScript.getId() == valueID)) {
        setValue(stateScript.getValue());
        return;
      }
    }
    for (Param param : Command.callCmdWildCardCommands()) {
      if (param.getId() == valueID) {
        setValue(param.getValue());
        return;
      }
    }
  }

  @Override
  protected boolean isIntValue() {
    if (callAction == null) {
      return (getIntVal() != null);
    }
    else {
      ValueType valueType = callAction.getValueType();
      return (valueType != null) && valueType.isIntValue();
    }
  }

  @Override
  protected Boolean hasIntVal() {
    if (getVarID() == null) {
      return isIntValue();
    }
    else {
      return Boolean.FALSE;
    }
  }

  /**
   * The value char is always offered without a variable, as it also carries the wildcards.
   */
  @Override
  protected Boolean hasCharVal() {
    if (getVarID() == null) {
      return Boolean.TRUE;
    }
    else {
      return Boolean.FALSE;
    }
  }

  @Override
  protected void fireDataChanged(QName attributeName, Object oldValue, Object newValue) {
    super.fireDataChanged(attributeName, oldValue, newValue);
    if (attributeName == ID_ACTIONID) {
      fireDataChanged(ID_VALUE_LIST, null, null);
    }
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
