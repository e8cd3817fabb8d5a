/*
 * Models a command that assigns to a parameter of the owning item connection. The id names the
 * parameter, and intVal holds the integer operand. The value attribute holds an operator character
 * for integer parameters and the character to assign for character parameters. varID names an
 * optional variable used instead of a literal. Whether the parameter is an integer comes from a
 * fixed value type or, failing that, from the item connection, and this choice steers the display
 * text, the operator mapping and the lists offered. getVarPath and setVarPath pack id and varID
 * into one dotted name and split it back.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.AttributeFilter;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

public class SetCmd extends Command {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_INTVAL = NAMESPACE.getQName("intVal");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");
  public static final QName ID_VARID = NAMESPACE.getQName("varID");

  /**
   * Select the params of an item connection by their type attribute, one for char values and one
   * for int values; getVarListIter uses them to offer matching variables.
   */
  private static AttributeFilter charTypeFilter = new AttributeFilter(Param.ID_TYPE, true, ValueType.charVal);
  private static AttributeFilter intTypeFilter = new AttributeFilter(Param.ID_TYPE, true, ValueType.intVal);

  /**
   * Null means the type is taken from the item connection; only the SetCmd(ValueType) constructor
   * sets it.
   */
  private ValueType valueType = null;

  public SetCmd() {
    super(null, PiRailFactory.SETCMD_TYPE, null, null, null);
  }

  public SetCmd(Key id, Object[] attrValues,  Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, PiRailFactory.SETCMD_TYPE, attrValues, anyAttribs, children);
  }

  protected SetCmd(Key id, ComplexType type, Object[] attrValues,  Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, type, attrValues, anyAttribs, children);
  }

  // =========================================================
  // Code for handling attribute Id
  // =========================================================

  public QName getId() {
    return (QName) this.get(ID_ID);
  }

  public void setId( QName value) {
    this.set(ID_ID, value);
  }

  // =========================================================
  // Code for handling attribute VarID
  // =========================================================

  public QName getVarID() {
    return (QName) this.get(ID_VARID);
  }

  public void setVarID( QName value) {
    this.set(ID_VARID, value);
  }

  // =========================================================
  // Code for handling attribute Value
  // =========================================================

  public String getValue() {
    return (String) this.get(ID_VALUE);
  }

  public void setValue( String value) {
    this.set(ID_VALUE, value);
  }

  // =========================================================
  // Code for handling attribute IntVal
  // =========================================================

  public Integer getIntVal() {
    return (Integer) this.get(ID_INTVAL);
  }

  public void setIntVal( Integer value) {
    this.set(ID_INTVAL, value);
  }

  /**
   * A fresh int command has no operator character, which getOpID reads as OPID_GLEICH. A char
   * command starts with "-" as the character to assign.
   */
  public SetCmd(ValueType valueType) {
    this();
    this.valueType = valueType;
    if (valueType == ValueType.intVal) {
      setValue(null);
      setIntVal(0);
    }
    else {
      setValue("-");
      setIntVal(null);
    }
  }
  /**
   * Keeps only the first character, so "abc" is stored as "a"; null or empty text is stored as
   * null.
   */
  public SetCmd(QName paramID, String charVal, Integer intVal) {
    this();
    setId(paramID);
    if (Helper.isNullOrEmpty(charVal)) {
      setValue(null);
    }
    else if (charVal.length() > 1) {
      setValue(charVal.substring(0,1));
    }
    else {
      setValue(charVal);
    }
    setIntVal(intVal);
  }

  /**
   * Runs the three-argument constructor first, then sets the variable that replaces the literal.
   */
  public SetCmd(QName paramID, QName targetID, String charVal, Integer intVal) {
    this(paramID, charVal, intVal);
    setVarID(targetID);
  }

  /**
   * Returns character 0 for a null or empty value; getOpID sends that to its default branch,
   * OPID_GLEICH.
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
   * Builds the display text. For an int param "speed" with value "+", intVal 5 and no varID, the
   * trace gives "param[speed]  += 5", with two spaces before the operator. For a char param "mode"
   * with value "a", it gives "param[mode]  = 'a'".
   */
  @Override
  protected String getCommand() {
    QName paramID = getId();
    String charVal = getValue();
    QName targetID = getVarID();

    if (paramID == null) {
      return "param[???] = ???";
    }
    else {
      StringBuilder buf = new StringBuilder("param[");
      buf.append(paramID.getName());
      buf.append("] ");
      charVal = getValue();
      if (isIntValue()) {
        // With "#", the text becomes "param[speed] " plus the glossary word for random, then "
        // 0..", followed by the upper bound taken from intVal or the variable name.
        if ("#".equals(charVal)) {
          // Spezialfall: Zufallszahl
          buf.append(SystemManager.getInstance().getGlossaryString("random"));
          buf.append(" 0..");
        }
        else {
          buf.append(" ");
          if (Helper.isNullOrEmpty(charVal) || charVal.equals("=")) {
            buf.append("=");
          }
          else if ("+".equals(charVal) || "-".equals(charVal) || "*".equals(charVal) || "/".equals(charVal)) {
            buf.append(charVal);
            buf.append("=");
          }
          buf.append(" ");
        }
        Integer intVal = getIntVal();
        if (targetID == null) {
          // A missing intVal is shown as 0, the same value the int constructor stores.
          if (intVal == null) {
            buf.append(0);
          }
          else {
            buf.append(intVal);
          }
        }
        else {
          buf.append(targetID.getName());
        }
      }
      else {
        buf.append(" = ");
        if (targetID == null) {
          buf.append("'");
          buf.append(charVal);
          buf.append("'");
        }
        else {
          buf.append(targetID.getName());
        }
      }
      return buf.toString();
    }
  }

  /**
   * For id "motor" and varID "speed", returns "motor.speed" in the id's namespace; returns null if
   * either part is missing.
   */
  @Override
  protected QName getVarPath() {
    QName paramID = getId();
    QName targetID = getVarID();

    if ((getId() == null) || (getVarID() == null)) {
      return null;
    }
    else {
      StringBuilder buf = new StringBuilder();
      buf.append(paramID.getName());
      buf.append(".");
      buf.append(targetID.getName());
      return paramID.getNamespace().getQName(buf.toString());
    }
  }

  /**
   * Splits at the last dot, so "a.b.c" gives id "a.b" and varID "c". A name with no dot, or with
   * its only dot first as in ".x", clears both attributes.
   */
  @Override
  protected void setVarPath(QName value) {
    String delim = ".";
    String path;
    int dotPos;
    Namespace namespace;

    if (value == null) {
      setId(null);
      setVarID(null);
    }
    else {
      namespace = value.getNamespace();
      path = value.getName();
      dotPos = path.lastIndexOf(delim);
      if (dotPos > 0) {
        setId(namespace.getQName(path.substring(0, dotPos)));
        dotPos++;
        setVarID(namespace.getQName(path.substring(dotPos)));
      }
      else {
        setVarID(null);
        setId(null);
      }
    }
  }

  /**
   * Maps the first character of value to an operator id; any other character, and an empty value,
   * falls back to OPID_GLEICH.
   */
  @Override
  protected QName getOpID() {
    QName opID;

    char code = getChar();
    switch (code) {
      case '=':
        opID = OPID_GLEICH;
        break;
      case '+':
        opID = OPID_PLUS;
        break;
      case '-':
        opID = OPID_MINUS;
        break;
      case '*':
        opID = OPID_MAL;
        break;
      case '/':
        opID = OPID_DURCH;
        break;
      case '#':
        opID = OPID_ZUFALLSZAHL;
        break;
      default:
        opID = OPID_GLEICH;
    }
    return opID;
  }

  @Override
  protected void setOpID(QName opID) {
    // The superclass is updated first. The character is rewritten only for int params, because for
    // char params value holds the character to assign. An operator id not listed leaves value
    // unchanged.
    super.setOpID(opID);
    if (isIntValue()) {
      if (opID == OPID_GLEICH) {
        setValue("=");
      } else if (opID == OPID_PLUS) {
        setValue("+");
      } else if (opID == OPID_MINUS) {
        setValue("-");
      } else if (opID == OPID_MAL) {
        setValue("*");
      } else if (opID == OPID_DURCH) {
        setValue("/");
      } else if (opID == OPID_ZUFALLSZAHL) {
        setValue("#");
      }
    }
  }

  /**
   * Int params get the integer operator list; char params get the char list.
   */
  @Override
  protected ModelIterator getOpListIter() {
    if (isIntValue()) {
      return new ModelIteratorCollection(Command.intValueCommands(), null);
    }
    else {
      return new ModelIteratorCollection(Command.charValueCommands(), null);
    }
  }

  /**
   * Offers the params of the owning item connection whose type matches this command's kind;
   * returns an empty iterator when there is no owner or no connection.
   */
  @Override
  protected ModelIterator getVarListIter() {
    ItemConn itemConn;
    Action parentAction = getOwner();
    if (parentAction != null) {
      itemConn = parentAction.getItemConn();
      if (itemConn != null) {
        if (isIntValue()) {
          return itemConn.iterator(ItemConn.ID_PARAM, intTypeFilter );
        }
        else {
          return itemConn.iterator(ItemConn.ID_PARAM, charTypeFilter );
        }
      }
    }
    return ModelIteratorChildList.EMPTY_ITER;
  }

  @Override
  protected ModelIterator getValueListIter() {
    // Int params reuse the integer command list as values; char params are offered no value list.
    if (isIntValue()) {
      return new ModelIteratorCollection(Command.intValueCommands(), null);
    }
    else {
      return ModelIteratorChildList.EMPTY_ITER;
    }
  }

  /**
   * A fixed valueType wins. Otherwise the param's type comes from the item connection. The result
   * is false if the id, the owner, the connection or the param's type is missing.
   */
  @Override
  public boolean isIntValue() {
    if (valueType == null) {
      QName paramID = getId();
      if (paramID != null) {
        Action parentAction = getOwner();
        if (parentAction != null) {
          ItemConn itemConn = parentAction.getItemConn();
          if (itemConn != null) {
            ValueType paramValueType = itemConn.getValueType(paramID);
            if (paramValueType != null) {
              return paramValueType.isIntValue();
            }
          }
        }
      }
      return false;
    }
    else {
      return valueType.isIntValue();
    }
  }

  @Override
  protected Boolean hasIntVal() {
    // A literal integer is offered only when no variable is given and the param is an integer.
    if (getVarID() == null) {
      return isIntValue();
    }
    else {
      return false;
    }
  }

  @Override
  protected Boolean hasCharVal() {
    // The character field is offered whenever no variable is set, even for int params, where it
    // holds the operator.
    if (getVarID() == null) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
} // SetCmd
