/*
 * Builds a single-choice list over the constants of an enum-typed attribute. createController
 * creates the list controller and view, then the value binding, and only then resolves the value
 * type, because findValueType falls back to that binding. createEntries turns the type into an
 * in-memory model with one enumEntry row per constant, which a SimpleModelSource and a
 * SingleSelection on the enumEntry relation feed to the controller. ID_ENUMVALUE names the row
 * attribute the controller works with. An unresolvable or non-enum type still yields a working
 * controller, only with an empty list.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.DefaultListController;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.view.base.ListViewPI;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.SimpleModelSource;
import de.elvetor.models.binding.SingleSelection;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.DefaultModel;
import de.elvetor.models.tree.ModelFactory;
import de.elvetor.models.tree.ModelFactoryTable;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Choice among the constants of the bound attribute's enumeration: a ListController on
 * enumCompID whose rows hold one constant each. The attribute's type comes from the attrBinding's
 * modelTypeID, else from the model bound when the controller is created.
 */
@SuppressWarnings({"unused"})
public class EnumCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ENUMCOMPID  = NAMESPACE.getQName( "enumCompID" );
  // rowCompID is passed unchanged to createListView, next to the list's own component ID.
  public final static QName ID_ROWCOMPID  = NAMESPACE.getQName( "rowCompID" );

  /** Relation and attribute of the generated rows */
  public final static QName ID_ENUMENTRY  = NAMESPACE.getQName( "enumEntry" );
  // Both names describe the structure createEntries builds: an enumList holds enumEntry rows, and
  // each row carries its constant in enumValue.
  public final static QName ID_ENUMVALUE  = NAMESPACE.getQName( "enumValue" );

  public EnumCtrlType( Key id ) {
    super( id, ControllerFactory.ENUMCTRLTYPE_TYPE, null, null, null );
  }

  public EnumCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.ENUMCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected EnumCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getEnumCompID() {
    return( (QName) get( ID_ENUMCOMPID ));
  }

  public void setEnumCompID( QName newValue ) {
    set( ID_ENUMCOMPID, newValue );
  }

  public QName getRowCompID() {
    return( (QName) get( ID_ROWCOMPID ));
  }

  public void setRowCompID( QName newValue ) {
    set( ID_ROWCOMPID, newValue );
  }

  public ListController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    ListController enumCtrl = newController( ListController.class, DefaultListController.class );
    ListViewPI enumView = builder.getViewFactory().createListView( compID( getEnumCompID() ), getRowCompID(), enumCtrl );
    Binding valueBinding = createBinding( builder, parentGroup );
    // valueBinding must exist here because findValueType uses its value type when the attrBinding
    // gives none. A null type makes createEntries log a warning and return an empty list.
    DefaultModel entries = createEntries( findValueType( valueBinding ));
    SimpleModelSource listSource = new SimpleModelSource( parentGroup.getContext(), entries );
    SingleSelection selection = new SingleSelection( parentGroup.getContext(), namespaceTable(), listSource, ID_ENUMENTRY, null, true );
    enumCtrl.init( getID(), parentGroup, enumView, valueBinding, selection, ID_ENUMVALUE, null, ID_ENUMVALUE, readOnly() );
    initBindings( parentGroup, enumCtrl );

    return( enumCtrl );
  }

  /**
   * The type of the bound attribute, null if it cannot be found.
   */
  private SimpleType findValueType( Binding valueBinding ) {
    // The attrBinding is consulted first and needs both modelTypeID and attrName. The factory is
    // looked up by the type ID's namespace. If the factory is missing, the type is not complex, or
    // indexOfAttribute returns -1 for the name, control falls through to the binding.
    AttrBindingType attrBinding = getAttrBinding();
    if ((attrBinding != null) && (attrBinding.getModelTypeID() != null) && (attrBinding.getAttrName() != null)) {
      QName modelTypeID = attrBinding.getModelTypeID();
      ModelFactory factory = ModelFactoryTable.getInstance().getFactory( modelTypeID.getNamespace() );
      Type modelType = (factory == null) ? null : factory.getType( modelTypeID );
      if (modelType instanceof ComplexType) {
        ComplexType complexType = (ComplexType) modelType;
        int index = complexType.indexOfAttribute( attrBinding.getAttrName() );
        if (index >= 0) {
          return complexType.getAttributeType( index );
        }
      }
    }
    // Fallback: the binding's own value type, accepted only when it is a SimpleType. A null
    // binding or a complex type yields null.
    if (valueBinding != null) {
      Type valueType = valueBinding.getValueType();
      if (valueType instanceof SimpleType) {
        return (SimpleType) valueType;
      }
    }
    return null;
  }

  /**
   * A list model with one row per constant of valueType's enumeration.
   */
  private DefaultModel createEntries( SimpleType valueType ) {
    DefaultComplexType entryType = new DefaultComplexType( ID_ENUMENTRY, DefaultModel.class.getName(), 0 );
    Class valueClass = (valueType == null) ? null : valueType.getValueClass();
    // Only an enum value class gets an enumValue attribute. Otherwise valueClass is cleared so
    // that no rows are added below, yet the list type and model are still built and returned.
    if ((valueClass != null) && valueClass.isEnum()) {
      entryType.addAttributeType( ID_ENUMVALUE, valueType );
    }
    else {
      Logger.warn( "Enum controller ID="+getID()+": bound attribute has no enumeration type, type="+((valueType == null) ? null : valueType.name()) );
      valueClass = null;
    }
    DefaultComplexType listType = new DefaultComplexType( NAMESPACE.getQName( "enumList" ), DefaultModel.class.getName(), 0 );
    // Zero to Integer.MAX_VALUE rows are allowed, so an empty list is valid.
    listType.addRelation( ID_ENUMENTRY, entryType, 0, Integer.MAX_VALUE );
    DefaultModel entries = new DefaultModel( null, listType );
    if (valueClass != null) {
      // getEnumConstants returns declaration order, so for an enum declared as LOW, HIGH the list
      // shows LOW first and HIGH second.
      for (Object constant : valueClass.getEnumConstants()) {
        DefaultModel entry = new DefaultModel( null, entryType );
        entry.set( ID_ENUMVALUE, constant );
        entries.add( ID_ENUMENTRY, entry );
      }
    }
    return entries;
  }
}
