/*
 * Models a delay step in a command sequence, with three attributes: a duration in milliseconds, an
 * optional variable whose name is shown in place of the duration, and a value string in which "#"
 * marks a random delay. getCommand turns these attributes into one line of localized text.
 * getVarListIter and getValueListIter supply the choices an editor can offer: the integer
 * variables of the owning action's item connection, or the entries returned by delayCommands().
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

public class DelayCmd extends Command {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_MS = NAMESPACE.getQName("ms");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");
  public static final QName ID_VARID = NAMESPACE.getQName("varID");

  public DelayCmd() {
    super(null, PiRailFactory.DELAYCMD_TYPE, null, null, null);
  }

  public DelayCmd(Key key, Object[] attributes, Hashtable<QName,Object> childLists, ChildList extraChildren) {
    super(key, PiRailFactory.DELAYCMD_TYPE, attributes, childLists, extraChildren);
  }

  protected DelayCmd(Key key, ComplexType type, Object[] attributes, Hashtable<QName,Object> childLists, ChildList extraChildren) {
    super(key, type, attributes, childLists, extraChildren);
  }

  public Integer getMs() {
    return (Integer) get(ID_MS);
  }

  public void setMs(Integer ms) {
    set(ID_MS, ms);
  }

  public QName getVarID() {
    return (QName) get(ID_VARID);
  }

  public void setVarID(QName varID) {
    set(ID_VARID, varID);
  }

  public String getValue() {
    return (String) get(ID_VALUE);
  }

  public void setValue(String value) {
    set(ID_VALUE, value);
  }

  /**
   * An unset duration reads as 0, which getCommand then shows as a placeholder instead of a
   * number.
   */
  public int getMsInt() {
    Integer ms = getMs();
    if (ms == null) {
      return 0;
    } else {
      return ms;
    }
  }

  @Override
  protected String getCommand() {
    int    ms = getMsInt();
    String value = getValue();
    QName varID = getVarID();
    String strDelay = SystemManager.getInstance().getGlossaryString("delay");
    String msStr;
    // A variable takes precedence over the number, so with varID set its name is shown even if ms
    // is 500. Without a variable, a duration of 0 or below, including an unset one, is shown as "
    // ?".
    if (varID != null) {
      msStr = varID.getName();
    } else if (ms <= 0) {
      msStr = " ?";
    } else {
      msStr = ""+ms;
    }
    // Example with ms 500: value "#" gives the glossary words for delay and random followed by
    // "1..500 ms"; any other value, including null, gives the delay word followed by "500 ms".
    if ("#".equals(value)) {
      return strDelay+" "+ SystemManager.getInstance().getGlossaryString("random")+" 1.."+msStr+" ms";
    } else {
      return strDelay+" "+msStr+" ms";
    }
  }

  /**
   * If the owner or its item connection is missing, the empty iterator is returned instead of
   * null, so callers can loop over the result without a check.
   */
  protected ModelIterator getVarListIter() {
    ItemConn itemConn;
    Action act = getOwner();
    if (act != null) {
      itemConn = act.getItemConn();
      if (itemConn != null) {
        return itemConn.varIter(ValueType.intVal, null);
      }
    }
    return ModelIteratorChildList.EMPTY_ITER;
  }

  @Override
  protected ModelIterator getValueListIter() {
    // The delay commands from delayCommands() are wrapped in a model iterator so that they can be
    // offered as the value choices.
    return new ModelIteratorCollection<>(delayCommands(), null);
  }

  /**
   * Returning false declares that a delay command holds only attributes and no nested content.
   */
  public boolean isContentAllowed() {
    return false;
  }
}
