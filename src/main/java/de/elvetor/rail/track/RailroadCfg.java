/*
 * Defines the railroad configuration node of the track model tree: an optional name attribute plus
 * three repeatable child groups (section configs, measure configs and block configs typed as
 * EnumAction). All data lives in the inherited SequenceModel and is reached through get, set, add,
 * remove, iterator and childCount with the QName constants below. Each group also has a ModelList,
 * created in every constructor with the group's QName and this model, so callers can work with it
 * through the java.util.List interface.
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
import de.elvetor.rail.model.EnumAction;

import java.util.Hashtable;
import java.util.List;

public class RailroadCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");

  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_SECTIONCFG = NAMESPACE.getQName("sectionCfg");
  public static final QName ID_MEASURECFG = NAMESPACE.getQName("measureCfg");
  public static final QName ID_BLOCKCFG = NAMESPACE.getQName("blockCfg");

  /**
   * One ModelList per child group, built in each constructor with that group's QName; the getters
   * return the same instance every time.
   */
  private final List<SectionCfg> sectionCfgList;
  private final List<MeasureCfg> measureCfgList;
  private final List<EnumAction> blockCfgList;

  /**
   * Creates an empty node with no key, typed as the railroad config type of PiRailTrackFactory.
   */
  public RailroadCfg() {
    super( null, PiRailTrackFactory.RAILROADCFG_TYPE, null, null, null );
    sectionCfgList = new ModelList<SectionCfg>(RailroadCfg.ID_SECTIONCFG, this);
    measureCfgList = new ModelList<MeasureCfg>(RailroadCfg.ID_MEASURECFG, this);
    blockCfgList = new ModelList<EnumAction>(RailroadCfg.ID_BLOCKCFG, this);
  }

  /**
   * Lets a subclass pass its own complex type; the three lists are still set up here because they
   * are final and each constructor must assign them.
   */
  protected RailroadCfg( Key key, ComplexType complexType, Object[] qNames, Hashtable<QName, Object> hashtable, ChildList childList ) {
    super( key, complexType, qNames, hashtable, childList );
    sectionCfgList = new ModelList<SectionCfg>(RailroadCfg.ID_SECTIONCFG, this);
    measureCfgList = new ModelList<MeasureCfg>(RailroadCfg.ID_MEASURECFG, this);
    blockCfgList = new ModelList<EnumAction>(RailroadCfg.ID_BLOCKCFG, this);
  }

  /**
   * Builds a node from given attribute values and child elements, always with the railroad config
   * type.
   */
  public RailroadCfg(Key key, Object[] /* QName of attribute and element children*/ qNames_, Hashtable<QName, Object> attributes_, ChildList childElements) {
    super( key, PiRailTrackFactory.RAILROADCFG_TYPE, qNames_, attributes_, childElements );
    sectionCfgList = new ModelList<SectionCfg>(RailroadCfg.ID_SECTIONCFG, this);
    measureCfgList = new ModelList<MeasureCfg>(RailroadCfg.ID_MEASURECFG, this);
    blockCfgList = new ModelList<EnumAction>(RailroadCfg.ID_BLOCKCFG, this);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String name_) {
    set(ID_NAME, name_);
  }

  /**
   * Finds the section config child stored under the given key; the cast fails if that slot holds
   * another type.
   */
  public SectionCfg getSectionCfg(Key key) {
    return (SectionCfg) get(ID_SECTIONCFG, key);
  }

  public void addSectionCfg(SectionCfg mSectionCfg) {
    add(ID_SECTIONCFG, mSectionCfg);
  }

  public void removeSectionCfg(SectionCfg mSectionCfg) {
    remove(ID_SECTIONCFG, mSectionCfg);
  }

  /**
   * Unchecked cast of the inherited iterator; the null second argument is passed unchanged to
   * iterator().
   */
  public ModelIterator<SectionCfg> sectionCfgIter() {
    return (ModelIterator<SectionCfg>) iterator(ID_SECTIONCFG, null);
  }

  public int sectionCfgCount() {
    return childCount(ID_SECTIONCFG);
  }

  /**
   * Returns the ModelList made in the constructor, not a copy, so the same object is handed out on
   * every call.
   */
  public List<SectionCfg> getSectionCfgList() {
    return sectionCfgList;
  }

  public MeasureCfg getMeasureCfg(Key key) {
    return (MeasureCfg) get(ID_MEASURECFG, key);
  }

  public void addMeasureCfg(MeasureCfg mMeasureCfg) {
    add(ID_MEASURECFG, mMeasureCfg);
  }

  public void removeMeasureCfg(MeasureCfg mMeasureCfg) {
    remove(ID_MEASURECFG, mMeasureCfg);
  }

  public ModelIterator<MeasureCfg> measureCfgIter() {
    return (ModelIterator<MeasureCfg>) iterator(ID_MEASURECFG, null);
  }

  public int measureCfgCount() {
    return childCount(ID_MEASURECFG);
  }

  public List<MeasureCfg> getMeasureCfgList() {
    return measureCfgList;
  }

  /**
   * Block configs are stored as EnumAction children, not as a dedicated config type, so callers
   * get EnumAction back.
   */
  public EnumAction getBlockCfg(Key key) {
    return (EnumAction) get(ID_BLOCKCFG, key);
  }

  public void addBlockCfg(EnumAction mBlockCfg) {
    add(ID_BLOCKCFG, mBlockCfg);
  }

  public void removeBlockCfg(EnumAction mBlockCfg) {
    remove(ID_BLOCKCFG, mBlockCfg);
  }

  public ModelIterator<EnumAction> blockCfgIter() {
    return (ModelIterator<EnumAction>) iterator(ID_BLOCKCFG, null);
  }

  public int blockCfgCount() {
    return childCount(ID_BLOCKCFG);
  }

  public List<EnumAction> getBlockCfgList() {
    return blockCfgList;
  }
}
