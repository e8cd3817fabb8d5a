package de.elvetor.rail.client.uiModels;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.ModelRailway;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ItemPickerUI extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail-ui.xsd" );
  public static final QName ID_SELECTEDID = NAMESPACE.getQName("selectedID");

  public static final QName ID_ITEMS = NAMESPACE.getQName("items");

  /**
   * Holds relations that live only in memory and are not part of the declared ItemPickerUI type,
   * so picked items are never written out with the model.
   */
  public static final ComplexType TRANSIENT_TYPE = new DefaultComplexType( NAMESPACE.getQName( "Model_Railway_Transient" ), ModelRailway.class.getName(), 0 );

  // Transient relation holding the items offered for picking
  static {
    // Element type is plain Model, so any model kind may be offered; the relation allows zero up
    // to Integer.MAX_VALUE entries.
    DefaultComplexType itemsType = new DefaultComplexType( ID_ITEMS, Model.class.getName(), 0 );
    ((DefaultComplexType) TRANSIENT_TYPE).addRelation( ID_ITEMS, itemsType, 0, Integer.MAX_VALUE );
  }

  /**
   * Not passed to the superclass constructor, so it starts empty for every instance, including
   * ones built by the factory.
   */
  private List<Model> itemList = new ArrayList<>();

  public ItemPickerUI() {
    super( null, RailUiFactory.ITEMPICKERUI_TYPE, null, null, null );
  }

  /**
   * ItemPickerUI constructor
   *
   * @param parentID       this model's parents ID
   * @param initValues     Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes     Array of attribute values corresponding to complexType's attributes
   * @param children       Array of lists for all child-elements corresponding to complexType's child-elements
   */
  public ItemPickerUI( Key parentID, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, RailUiFactory.ITEMPICKERUI_TYPE, initValues, attributes, children );
  }

  /**
   * Sub-class constructor, sub-classes must care about initiating the ID themselves
   *
   * @param parentID       parent model's ID, if this model has one
   * @param complexType    this model's complextype
   * @param initValues     Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes     Array of attribute values corresponding to complexType's attributes
   * @param children       Array of lists for all child-elements corresponding to complexType's child-elements
   */
  protected ItemPickerUI( Key parentID, ComplexType complexType, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, complexType, initValues, attributes, children );
  }

  public QName getSelectedID() {
    // Cast holds because the factory registers selectedID with QNameType; null when nothing has
    // been selected.
    return (QName) get( ID_SELECTEDID );
  }

  public void setSelectedID( QName value ) {
    set( ID_SELECTEDID, value );
  }

  @Override
  public ComplexType transientType() {
    return TRANSIENT_TYPE;
  }

  @Override
  public ModelIterator transientChildIter( QName relationType, Filter filter ) {
    // Identity comparison works because QName instances are obtained through Namespace.getQName,
    // so callers must pass the ID_ITEMS constant or a QName from the same namespace lookup; any
    // other relation falls through to the persistent handling in the superclass.
    if (relationType == ID_ITEMS) {
      // Each call wraps the current item list, so items added later through addItems show up on
      // the next iteration.
      return new ModelIteratorCollection<>( itemList, filter );
    } else {
      return super.transientChildIter( relationType, filter );
    }
  }

  /**
   * Items are appended without a duplicate check, so adding the same iterator twice lists every
   * item twice; the list is only ever added to.
   */
  public void addItems(ModelIterator<Model> items) {
    for (Model item : items) {
      itemList.add( item );
    }
  }

  /**
   * Looks the item up through the ID_ITEMS relation, which this model answers from the transient
   * item list, not from stored children.
   */
  public Model getItem(QName id) {
    return get( ID_ITEMS, id );
  }

}
