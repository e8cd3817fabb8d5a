package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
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

/**
 * A track panel: a grid of track chars, one PanelRow per grid row, plus an optional background
 * image.
 */
public class PanelCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_IMAGEID = NAMESPACE.getQName("imageID");
  public static final QName ID_PANELROW = NAMESPACE.getQName("panelRow");

  private final List<PanelRow> panelRowList = new ModelList<PanelRow>(ID_PANELROW, this);

  public PanelCfg(Key key) {
    super(key, PiRailTrackFactory.PANELCFG_TYPE, null, null, null);
  }

  public PanelCfg(Key key, Object[] typeAttributes, Hashtable<QName, Object> namespaceAttributes, ChildList children) {
    super(key, PiRailTrackFactory.PANELCFG_TYPE, typeAttributes, namespaceAttributes, children);
  }

  protected PanelCfg(Key key, ComplexType complexType, Object[] typeAttributes, Hashtable<QName, Object> namespaceAttributes, ChildList children) {
    super(key, complexType, typeAttributes, namespaceAttributes, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public QName getImageID() {
    return (QName) get(ID_IMAGEID);
  }

  public void setImageID(QName value) {
    set(ID_IMAGEID, value);
  }

  public PanelRow getPanelRow(Key key) {
    return (PanelRow) get(ID_PANELROW, key);
  }

  public void addPanelRow(PanelRow panelRow) {
    add(ID_PANELROW, panelRow);
  }

  public void removePanelRow(PanelRow panelRow) {
    remove(ID_PANELROW, panelRow);
  }

  public ModelIterator<PanelRow> panelRowIter() {
    return iterator(ID_PANELROW, null);
  }

  public int panelRowCount() {
    return childCount(ID_PANELROW);
  }

  public List<PanelRow> getPanelRowList() {
    return panelRowList;
  }

  /**
   * Number of columns, taken from the first row (all rows have the same length); 0 without rows.
   */
  public int panelColCount() {
    Model firstRow = firstChild(ID_PANELROW);
    if (firstRow == null) {
      return 0;
    }
    String cols = ((PanelRow) firstRow).getCols();
    if (cols == null) {
      return 0;
    }
    return cols.length();
  }

  /**
   * The TrackCfg holding this panel, or null.
   */
  public TrackCfg getTrackCfg() {
    Model parent = getParent(false);
    if (parent instanceof TrackCfg) {
      return (TrackCfg) parent;
    }
    return null;
  }

  /**
   * Returns null when the id is valid, otherwise a message. The id is also the name of the
   * panel's image file, so it has 1 to 25 characters, each an ASCII digit, ASCII letter, '_' or
   * '-'.
   */
  public static String checkID(String id) {
    if (Helper.isNullOrEmpty(id)) {
      return "Ein Panel-Name muss mindestens 1 Zeichen lang sein!";
    }
    else if (id.length() > PiRailFactory.ID_MAX_LEN) {
      return "Ein Panel-Name darf maximal " + PiRailFactory.ID_MAX_LEN + " Zeichen lang sein";
    }
    else {
      for (int i = 0; i < id.length(); i++) {
        char ch = id.charAt(i);
        if (((ch < '0') || (ch > '9')) && ((ch < 'A') || (ch > 'Z')) && ((ch < 'a') || (ch > 'z')) && (ch != '_') && (ch != '-')) {
          return SystemManager.getInstance().getLocalizedMessage("invalidCharName", null, null);
        }
      }
    }
    return null;
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
