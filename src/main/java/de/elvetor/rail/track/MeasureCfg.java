package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

/**
 * Measuring section between two messages; distance is kept outside the model attributes, so it is
 * not part of MEASURECFG_TYPE.
 */
public class MeasureCfg extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public final static QName ID_ENDMSGID = NAMESPACE.getQName("endMsgID");
  public final static QName ID_NAME = NAMESPACE.getQName("name");
  public final static QName ID_STARTMSGID = NAMESPACE.getQName("startMsgID");
  private int distance;

  /**
   * No key is passed, matching MEASURECFG_TYPE, which declares no key attributes.
   */
  public MeasureCfg() {
    super(null, PiRailTrackFactory.MEASURECFG_TYPE, null, null, null);
  }

  public MeasureCfg(Key key, Object[] attrValues, Hashtable<QName, Object> contextAttrs, ChildList childNodes) {
    super(key, PiRailTrackFactory.MEASURECFG_TYPE, attrValues, contextAttrs, childNodes);
  }

  protected MeasureCfg(Key key, ComplexType type, Object[] attributes, Hashtable<QName, Object> contextAttrs, ChildList childList) {
    super(key, type, attributes, contextAttrs, childList);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String name) {
    set(ID_NAME, name);
  }

  public QName getStartMsgID() {
    return (QName) get(ID_STARTMSGID);
  }

  public void setStartMsgID(QName startMsgID) {
    set(ID_STARTMSGID, startMsgID);
  }

  public QName getEndMsgID() {
    return (QName) get(ID_ENDMSGID);
  }

  public void setEndMsgID(QName endMsgID) {
    set(ID_ENDMSGID, endMsgID);
  }

  public void setDistance(int distance) {
    this.distance = distance;
  }

  public int getDistance() {
    return distance;
  }

  /**
   * Returns the index taken from the third character of the start message ID's name,
   * or 0 if that ID is not set or too short
   * @return the index
   */
  public int getStartMsgIndex() {
    QName msgID = getStartMsgID();
    if (msgID != null) {
      String msgName = msgID.getName();
      if (msgName.length() >= 3) {
        // Returns the digit value of the third character; a name whose third character is
        // '1' yields 1.
        return msgName.charAt(2) - '0';
      }
    }
    return 0;
  }

  /**
   * Returns the index taken from the third character of the end message ID's name,
   * or 0 if that ID is not set or too short
   * @return the index
   */
  public int getEndMsgIndex() {
    QName msgID = getEndMsgID();
    if (msgID != null) {
      String msgName = msgID.getName();
      if (msgName.length() >= 3) {
        // Same rule as the start index: the digit value of the third character, e.g. 1 for
        // '1'.
        return msgName.charAt(2) - '0';
      }
    }
    return 0;
  }

  /**
   * Returns null when the name is acceptable, otherwise a message text; null and empty names are
   * rejected first, then names longer than 25 characters.
   */
  public static String checkID(String id) {
    if (Helper.isNullOrEmpty(id)) {
      return "Ein Messstreckenname muss mindestens 1 Zeichen lang sein!";
    } else if (id.length() > PiRailFactory.NAME_MAX_LEN) {
      return "Ein Messstreckenname darf maximal 25 Zeichen lang sein";
    } else {
      // Only ASCII letters, digits, underscore and hyphen pass; any other character, including
      // spaces and umlauts, fails on the first occurrence.
      for (int i = 0; i < id.length(); i++) {
        char c = id.charAt(i);
        if (((c < '0') || (c > '9')) &&
            ((c < 'A') || (c > 'Z')) &&
            ((c < 'a') || (c > 'z')) &&
            (c != '_') && (c != '-')) {
          return SystemManager.getInstance().getLocalizedMessage("invalidCharName", null, null);
        }
      } // for chars
      return null;
    }
  }
}
