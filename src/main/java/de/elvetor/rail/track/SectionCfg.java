/*
 * Models one track section: a name, optional integer x, y and z attributes, and a repeatable group
 * of PanelRef children exposed both through keyed access and through a ModelList. findPanelRef
 * walks the children to match a reference id. The static checkID validates a proposed section name
 * before it is set. All stored values go through the inherited SequenceModel with the QName
 * constants below.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.List;

public class SectionCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");

  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_X = NAMESPACE.getQName("x");
  public static final QName ID_Y = NAMESPACE.getQName("y");
  public static final QName ID_Z = NAMESPACE.getQName("z");
  public static final QName ID_PANELREF = NAMESPACE.getQName("panelRef");

  /**
   * Built in each constructor with the panelRef QName and this model; getPanelRefList returns this
   * same instance.
   */
  private final List<PanelRef> panelRefList;

  public SectionCfg() {
    super( null, PiRailTrackFactory.SECTIONCFG_TYPE, null, null, null );
    panelRefList = new ModelList<PanelRef>(SectionCfg.ID_PANELREF, this);
  }

  protected SectionCfg( Key key, ComplexType complexType, Object[] qNames, Hashtable<QName, Object> hashtable, ChildList childList ) {
    super( key, complexType, qNames, hashtable, childList );
    panelRefList = new ModelList<PanelRef>(SectionCfg.ID_PANELREF, this);
  }

  public SectionCfg(Key key, Object[] /* QName of attribute and element children*/ qNames_, Hashtable<QName, Object> attributes_, ChildList childElements) {
    super( key, PiRailTrackFactory.SECTIONCFG_TYPE, qNames_, attributes_, childElements );
    panelRefList = new ModelList<PanelRef>(SectionCfg.ID_PANELREF, this);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String name_) {
    set(ID_NAME, name_);
  }

  /**
   * Returns null when the x attribute is absent; the same holds for y and z.
   */
  public Integer getX() {
    return (Integer) get(ID_X);
  }

  public void setX(Integer value) {
    set(ID_X, value);
  }

  public Integer getY() {
    return (Integer) get(ID_Y);
  }

  public void setY(Integer value) {
    set(ID_Y, value);
  }

  public Integer getZ() {
    return (Integer) get(ID_Z);
  }

  public void setZ(Integer value) {
    set(ID_Z, value);
  }

  public PanelRef getPanelRef(Key key) {
    return (PanelRef) get(ID_PANELREF, key);
  }

  public void addPanelRef(PanelRef mPanelRef) {
    add(ID_PANELREF, mPanelRef);
  }

  public void removePanelRef(PanelRef mPanelRef) {
    remove(ID_PANELREF, mPanelRef);
  }

  public ModelIterator<PanelRef> panelRefIter() {
    return (ModelIterator<PanelRef>) iterator(ID_PANELREF, null);
  }

  public int panelRefCount() {
    return childCount(ID_PANELREF);
  }

  public List<PanelRef> getPanelRefList() {
    return panelRefList;
  }

  /**
   * Returns the first PanelRef whose getRefID() is the very same QName object as refID, since ==
   * compares references; it returns null when nothing matches or there are no children.
   */
  public PanelRef findPanelRef(QName refID) {
    for (PanelRef panelRef : panelRefIter()) {
      if (panelRef.getRefID() == refID) {
        return panelRef;
      }
    }
    return  null;
  }

  /**
   * Checks given value as railroadcfg section name. Returns null if ok, otherwise hint message.
   * @param name the name to be checked
   * @return null if value is a valid value, otherwise hint message
   */
  public static String checkID(String name) {
    // Null or empty input gets a fixed German hint; the length limit below comes from
    // PiRailFactory.NAME_MAX_LEN.
    if (Helper.isNullOrEmpty(name)) return "Ein Gleisabschnittsname muss mindestens 1 Zeichen lang sein!";
    if (name.length() > PiRailFactory.NAME_MAX_LEN) return "Ein Gleisabschnittsname darf maximal 25 Zeichen lang sein";
    char ch;
    // Accepts only ASCII digits, letters, underscore and hyphen; "Gleis_1" returns null, while
    // "Gleis 1" stops at the space and umlauts are rejected too.
    for (int i = 0; i < name.length(); i++) {
      ch = name.charAt(i);
      if ( ((ch >= '0') && (ch <= '9')) ||
          ((ch >= 'A') && (ch <= 'Z')) ||
          ((ch >= 'a') && (ch <= 'z')) ||
          ((ch == '_') || (ch == '-')) ) {
        // next char
      } else {
        // The hint for a bad character comes from the SystemManager message lookup under the key
        // "invalidCharName", unlike the two fixed strings above.
        return SystemManager.getInstance().getLocalizedMessage("invalidCharName", null, null);
      }
    }
    return null;
  }
}
