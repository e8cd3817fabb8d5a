/*
 * Models a wagon configuration: an id, name, icon QName, length and tag position, all attributes
 * of the inherited SequenceModel. getDepot reaches the enclosing Depot through the parent link.
 * The static checkIconName validates icon names with a looser character set and its own length
 * limit of ICON_NAME_MAX_LEN.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

public class WagonCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");

  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LEN = NAMESPACE.getQName("len");
  public static final QName ID_TAGPOS = NAMESPACE.getQName("tagPos");
  public static final QName ID_ICON = NAMESPACE.getQName("icon");

  /**
   * Upper bound used by checkIconName; the limit and its hint text both read this constant, so
   * changing it updates both.
   */
  public static final int ICON_NAME_MAX_LEN = 30;

  public WagonCfg(Key key) {
    super( key, PiRailTrackFactory.WAGONCFG_TYPE, null, null, null );
  }

  public WagonCfg(Key key, Object[] /* QName of attribute and element children*/ qNames_, Hashtable<QName, Object> attributes_, ChildList childElements) {
    super( key, PiRailTrackFactory.WAGONCFG_TYPE, qNames_, attributes_, childElements );
  }

  protected WagonCfg( Key key, ComplexType complexType, Object[] qNames, Hashtable<QName, Object> hashtable, ChildList childList ) {
    super( key, complexType, qNames, hashtable, childList );
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String value ) {
    set(ID_NAME, value);
  }

  public QName getIcon() {
    return (QName) get(ID_ICON);
  }

  public void setIcon(QName value ) {
    set(ID_ICON, value);
  }

  public Integer getLen() {
    return (Integer) get(ID_LEN);
  }

  public void setLen(Integer value ) {
    set(ID_LEN, value);
  }

  public Integer getTagPos() {
    return (Integer) get(ID_TAGPOS);
  }

  public void setTagPos(Integer value ) {
    set(ID_TAGPOS, value);
  }

  /**
   * Casts whatever getParent(true) returns, so a parent that is not a Depot makes this throw
   * ClassCastException.
   */
  public Depot getDepot() {
    return (Depot) getParent(true);
  }

  /**
   * Checks given value as wagoncfg icon name. Returns null if ok, otherwise hint message.
   * @param name the name to be checked
   * @return null if value is a valid value, otherwise hint message
   */
  public static String checkIconName(String name) {
    if (Helper.isNullOrEmpty(name)) return "Ein Icon-Name muss mindestens 1 Zeichen lang sein!";
    // The length hint is built from the constant: a 31-character name fails, while "wagon.png" (9
    // characters) passes on to the character loop.
    if (name.length() > ICON_NAME_MAX_LEN) return "Ein Icon-Name darf maximal "+ICON_NAME_MAX_LEN+" Zeichen lang sein";
    char ch;
    for (int i = 0; i < name.length(); i++) {
      ch = name.charAt(i);
      // Same set as section names plus '.', so file-like names such as "wagon.png" pass; any other
      // character returns the localized invalidCharIconName message.
      if ( ((ch >= '0') && (ch <= '9')) ||
          ((ch >= 'A') && (ch <= 'Z')) ||
          ((ch >= 'a') && (ch <= 'z')) ||
          ((ch == '_') || (ch == '-') || (ch == '.')) ) {
        // next char
      } else {
        return SystemManager.getInstance().getLocalizedMessage("invalidCharIconName", null, null);
      }
    }
    return null;
  }
}
