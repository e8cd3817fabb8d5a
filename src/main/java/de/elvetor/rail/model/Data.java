/*
 * A model node with a QName id and two child relations, csv holding Csv entries and tag holding
 * ActionState entries. Every constructor also creates a live ModelCollection view for each
 * relation. The add, remove, lookup, iterator and count methods all delegate to the generic tree
 * operations under ID_CSV or ID_TAG.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

public class Data extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ID = NAMESPACE.getQName( "id" );
  public static final QName ID_CSV = NAMESPACE.getQName( "csv" );
  public static final QName ID_TAG = NAMESPACE.getQName( "tag" );

  /**
   * A semicolon-separated header naming 23 columns.
   */
  public static final String HEADER_MO_DATA = "Time;Out;Sensor;SetPt;" +
      "kP;kI;kD;P;I;D;Mode;Sens-Raw;PosID;Distance;SensAvg;StopDistance;Acc;deltaTime;msgCount;lastCmd;lastIdReadMillis;opModePre;opModePost";

  /**
   * Views are bound to this node and their relation and are created in every constructor, so
   * getCsvs and getTags never return null.
   */
  private final Collection<Csv> csvs;
  private final Collection<ActionState> tags;

  public Data() {
    super(null, PiRailFactory.DATA_TYPE, null, null, null);
    csvs = new ModelCollection<Csv>(ID_CSV, this);
    tags = new ModelCollection<>(ID_TAG, this);
  }

  protected Data( Key id, ComplexType type, Object[] aspects, Hashtable<QName, Object> attributes, ChildList children) {
    super( id, type, aspects, attributes, children);
    csvs = new ModelCollection<Csv>(ID_CSV, this);
    tags = new ModelCollection<>(ID_TAG, this);
  }

  public Data( Key id, Object[] aspects, Hashtable<QName, Object> attributes, ChildList children) {
    super( id, PiRailFactory.DATA_TYPE, aspects, attributes, children);
    csvs = new ModelCollection<Csv>(ID_CSV, this);
    tags = new ModelCollection<>(ID_TAG, this);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId( QName value) {
    set( ID_ID, value);
  }

  public Csv getCsv(Key id) {
    // Looks up a child by key within the csv relation only.
    return (Csv) get(ID_CSV, id);
  }

  public void addCsv( Csv child) {
    add(ID_CSV, child);
  }

  public void removeCsv( Csv child) {
    remove(ID_CSV, child);
  }

  public ModelIterator<Csv> csvIter() {
    // A null filter iterates over all csv children.
    return iterator(ID_CSV, null);
  }

  public int csvCount() {
    return childCount(ID_CSV);
  }

  public Collection<Csv> getCsvs() {
    return csvs;
  }

  public ActionState getTag(Key id) {
    // Looks up a child by key within the tag relation only.
    return (ActionState) get(ID_TAG, id);
  }

  public void addTag( ActionState child) {
    add(ID_TAG, child);
  }

  public void removeTag( ActionState child) {
    remove(ID_TAG, child);
  }

  public ModelIterator<ActionState> tagIter() {
    return iterator(ID_TAG, null);
  }

  public int tagCount() {
    return childCount(ID_TAG);
  }

  public Collection<ActionState> getTags() {
    return tags;
  }

}
