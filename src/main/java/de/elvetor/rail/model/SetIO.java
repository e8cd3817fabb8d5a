/*
 * Models a command that drives an output pin of the owning item connection. pinID names the pin
 * and pinValue holds the literal. value holds a one-character operation code, and varID names an
 * optional variable used in place of the literal. The pin's output mode, found through the owner's
 * item connection with PWM as fallback, decides how the command is shown and which operation and
 * variable lists are offered. getOpID and setOpID translate between the code character and
 * operator ids.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.tree.ValidationException;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

public class SetIO extends Command {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_I = NAMESPACE.getQName("i");
  public static final QName ID_PINID = NAMESPACE.getQName("pinID");
  public static final QName ID_PINVALUE = NAMESPACE.getQName("pinValue");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");
  public static final QName ID_VARID = NAMESPACE.getQName("varID");

  public SetIO() {
    super(null, PiRailFactory.SETIO_TYPE, null, null, null);
  }

  public SetIO(Key id, Object[] attrValues,  Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, PiRailFactory.SETIO_TYPE, attrValues, anyAttribs, children);
  }

  protected SetIO(Key id, ComplexType type, Object[] attrValues,  Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, type, attrValues, anyAttribs, children);
  }

  // =========================================================
  // Code for handling attribute PinID
  // =========================================================

  public QName getPinID() {
    return (QName) this.get(ID_PINID);
  }

  public void setPinID( QName value) {
    this.set(ID_PINID, value);
  }

  // =========================================================
  // Code for handling attribute I
  // =========================================================

  public Integer getI() {
    return (Integer) this.get(ID_I);
  }

  public void setI( Integer value) {
    this.set(ID_I, value);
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
  // Code for handling attribute PinValue
  // =========================================================

  public Integer getPinValue() {
    return (Integer) this.get(ID_PINVALUE);
  }

  public void setPinValue( Integer value) {
    this.set(ID_PINVALUE, value);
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

  /**
   * The int is boxed into pinValue. The operation code stays null, which getOpID reads as
   * OPID_GLEICH.
   */
  public SetIO(QName pinID, int value) {
    this();
    setPinID(pinID);
    setPinValue(value);
  }

  @Override
  public void set(QName attribID, Object value) throws ValidationException {
    super.set(attribID, value);
  }

  /**
   * Returns character 0 for a null or empty value, which getOpID maps to OPID_GLEICH.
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
   * Builds the display text from glossary words. For pin "led" in Switch mode, with value "=" and
   * pinValue -1, the trace gives "pin[led]  = on". For a colour pin with pinValue 255, the literal
   * is shown as "0xff".
   */
  @Override
  protected String getCommand() {
    QName pinID = getPinID();
    Integer intVal = getPinValue();
    String value = getValue();
    QName varID = getVarID();
    String pinText = SystemManager.getInstance().getGlossaryString("pin");

    if (pinID == null) {
      return pinText+"[?] = ?";
    }
    else {
      OutMode outModel = getOutMode();
      StringBuilder buf = new StringBuilder();
      buf.append(pinText);
      buf.append("[");
      buf.append(pinID.getName());
      buf.append("] ");
      boolean hideValue = false;
      boolean bracket = false;
      // "$" shows the refresh word and hides the literal, but a varID is still appended.
      if ("$".equals(value)) {
        buf.append(SystemManager.getInstance().getGlossaryString("refresh"));
        hideValue = true;
      } else if ("#".equals(value) || "r".equals(value) || "g".equals(value) || "b".equals(value)) {
        // Spezialfall: Zufallszahl
        if (!"#".equals(value)) {
          buf.append(".");
          buf.append(value.toUpperCase());
          buf.append(" ");
        }
        buf.append(SystemManager.getInstance().getGlossaryString("random"));
        // Numeric modes show a range, for example "(0..255)". Other modes show no literal.
        if (outModel.isNumeric()) {
          bracket = true;
          buf.append(" (0..");
        }
        else {
          hideValue = true;
        }
      } else {
        // Any other code is shown with a dot before the assignment, so "R" gives ".R = ".
        if (!Helper.isNullOrEmpty(value) && !value.equals("=")) {
          buf.append(".");
          buf.append(value);
        }
        buf.append(" = ");
      }
      if (varID != null) {
        buf.append(varID.getName());
      } else if ((intVal != null) && !hideValue) {
        int intVal_int = intVal.intValue();
        if (outModel.isColor()) {
          buf.append("0x");
          buf.append(Integer.toHexString(intVal_int));
        }
        else if (outModel == OutMode.Switch) {
          // In Switch mode, 0 prints the glossary word for off, -1 the word for on, and any other
          // number prints as is.
          if (intVal_int == 0) {
            buf.append(SystemManager.getInstance().getGlossaryString("off"));
          }
          else if (intVal_int == -1) {
            buf.append(SystemManager.getInstance().getGlossaryString("on"));
          }
          else {
            buf.append(intVal);
          }
        }
        else {
          buf.append(intVal);
        }
        if (bracket) {
          buf.append(")");
        }
      }
      return buf.toString();
    }
  }

  @Override
  protected QName getOpID() {
    QName opID;

    // Upper-case R, G and B set a single colour channel, and lower-case r, g and b draw a random
    // channel value. Empty or unknown codes give OPID_GLEICH.
    char code = getChar();
    switch (code) {
      case '=':
        opID = OPID_GLEICH;
        break;
      case '$':
        opID = OPID_AKTUALISIERE_PIN;
        break;
      case 'R':
        opID = OPID_RGB_SETZE_ROT;
        break;
      case 'G':
        opID = OPID_RGB_SETZE_GRUEN;
        break;
      case 'B':
        opID = OPID_RGB_SETZE_BLAU;
        break;
      case '#':
        opID = OPID_ZUFALLSZAHL;
        break;
      case 'r':
        opID = OPID_ZUFALLSZAHL_ROT;
        break;
      case 'g':
        opID = OPID_ZUFALLSZAHL_GRUEN;
        break;
      case 'b':
        opID = OPID_ZUFALLSZAHL_BLAU;
        break;
      default:
        opID = OPID_GLEICH;
    }
    return opID;
  }

  @Override
  protected void setOpID(QName opID) {
    // The superclass is updated first. The code character is written back only when the inherited
    // isIntValue() holds, and an unlisted id leaves value unchanged.
    super.setOpID(opID);
    if (isIntValue()) {
      if (opID == OPID_GLEICH) {
        setValue("=");
      } else if (opID == OPID_AKTUALISIERE_PIN) {
        setValue("$");
      } else if (opID == OPID_RGB_SETZE_ROT) {
        setValue("R");
      } else if (opID == OPID_RGB_SETZE_GRUEN) {
        setValue("G");
      } else if (opID == OPID_RGB_SETZE_BLAU) {
        setValue("B");
      } else if (opID == OPID_ZUFALLSZAHL) {
        setValue("#");
      } else if (opID == OPID_ZUFALLSZAHL_ROT) {
        setValue("r");
      } else if (opID == OPID_ZUFALLSZAHL_GRUEN) {
        setValue("g");
      } else if (opID == OPID_ZUFALLSZAHL_BLAU) {
        setValue("b");
      }
    }
  }

  @Override
  protected ModelIterator getOpListIter() {
    // Colour pins get the RGB operation list; all other modes, including the PWM fallback, get the
    // plain list.
    if (getOutMode().isColor()) {
      return new ModelIteratorCollection(Command.setIOCommandsRGB(), null);
    }
    else {
      return new ModelIteratorCollection(Command.setIOCommands(), null);
    }
  }

  @Override
  protected ModelIterator getVarListIter() {
    ItemConn itemConn;
    Action parentAction = getOwner();
    if (parentAction != null) {
      itemConn = parentAction.getItemConn();
      if (itemConn != null) {
        OutMode mode = getOutMode();
        // Integer variables are always offered; for colour pins, RGB variables are offered as
        // well.
        return itemConn.varIter(ValueType.intVal, mode.isColor() ? ValueType.rgbVal : null);
      }
    }
    return ModelIteratorChildList.EMPTY_ITER;
  }

  private boolean isRgbOp() {
    QName opID = getOpID();
    return (opID == OPID_GLEICH) || (opID == OPID_AKTUALISIERE_PIN);
  }

  @Override
  protected ModelIterator getValueListIter() {
    // Offers the same lists as getOpListIter, chosen by the same colour test.
    if (getOutMode().isColor()) {
      return new ModelIteratorCollection(Command.setIOCommandsRGB(), null);
    }
    else {
      return new ModelIteratorCollection(Command.setIOCommands(), null);
    }
  }

  @Override
  protected ModelIterator getPinListIter() {
    ItemConn itemConn;
    Action parentAction = getOwner();
    if (parentAction != null) {
      itemConn = parentAction.getItemConn();
      if (itemConn != null) {
        // Offers every output pin the owner's connection returns, searching recursively; an empty
        // iterator without owner or connection.
        return itemConn.outPinRecursiveIter();
      }
    }
    return ModelIteratorChildList.EMPTY_ITER;
  }

  /**
   * Treats a missing pinValue as 0.
   */
  public int getPinValueInt() {
    Integer intVal = getPinValue();
    if (intVal == null) {
      return 0;
    }
    else {
      return intVal.intValue();
    }
  }

  @Override
  protected Boolean hasIntVal() {
    // A literal value is offered only when no variable replaces it.
    if (getVarID() == null) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Falls back to PWM when pinID, the owner, the item connection or the pin is missing.
   */
  public OutMode getOutMode() {
    ItemConn itemConn;
    OutPin pin;
    QName pinID = getPinID();

    if (pinID != null) {
      Action parentAction = getOwner();
      if (parentAction != null) {
        itemConn = parentAction.getItemConn();
        if (itemConn != null) {
          pin = itemConn.getOutPinRecursive(pinID);
          if (pin != null) {
            return pin.getMode();
          }
        }
      }
    }
    return OutMode.PWM;
  }


  @Override
  public boolean isContentAllowed() {
    return false;
  }
} // SetIO
