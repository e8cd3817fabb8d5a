/*
 * Describes one old-style controller definition with scalar attributes: type ID, module ID, data
 * source, model type, model, value ID, label value ID, read-only flag, input mode, class name and
 * namespace. It also holds child lists of components, nested controller definitions, table
 * controller definitions and action definitions, plus one optional lookup child. Scalar accessors
 * read and write through the inherited get and set with a QName key. Each child list has
 * get-by-key, add, remove, iterator and count methods that call the inherited child operations
 * with its relation ID, and a Collection field built over the same children. Because nested
 * controllerDef children are of this class, definitions can form a tree.
 */
package de.elvetor.gui.guidef;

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

/**
 * Controller definition (old style), root element "controllerDef"
 */
@Deprecated
@SuppressWarnings({"unused"})
public class ControllerType extends SequenceModel {

  // Keys below are QNames of the gui namespace; getters and setters pass them to get or set, and
  // comp, controllerDef, tableControllerDef and actionDef serve as relation IDs for the child
  // lists.
  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ACTIONDEF  = NAMESPACE.getQName( "actionDef" );
  // Local name is classname, all lowercase, while CtrlType's key for the controller class is
  // className.
  public final static QName ID_CLASSNAME  = NAMESPACE.getQName( "classname" );
  public final static QName ID_COMP  = NAMESPACE.getQName( "comp" );
  // Relation ID under which nested controller definitions of this same class are kept.
  public final static QName ID_CONTROLLERDEF  = NAMESPACE.getQName( "controllerDef" );
  public final static QName ID_DATASOURCE  = NAMESPACE.getQName( "dataSource" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_INPUTMODE  = NAMESPACE.getQName( "inputMode" );
  public final static QName ID_LABELVALUEID  = NAMESPACE.getQName( "labelValueID" );
  public final static QName ID_LOOKUP  = NAMESPACE.getQName( "lookup" );
  public final static QName ID_MODEL  = NAMESPACE.getQName( "model" );
  public final static QName ID_MODELTYPE  = NAMESPACE.getQName( "modelType" );
  public final static QName ID_MODULEID  = NAMESPACE.getQName( "moduleID" );
  public final static QName ID_NAMESPACE  = NAMESPACE.getQName( "namespace" );
  public final static QName ID_READONLY  = NAMESPACE.getQName( "readOnly" );
  public final static QName ID_TABLECONTROLLERDEF  = NAMESPACE.getQName( "tableControllerDef" );
  public final static QName ID_TYPEID  = NAMESPACE.getQName( "typeID" );
  public final static QName ID_VALUEID  = NAMESPACE.getQName( "valueID" );

  // Field initializers run after the SequenceModel constructor returns, so each collection wraps
  // the children list that constructor set up, using the same relation ID as the matching child
  // accessors below.
  private Collection<Comp> comps = new ModelCollection<Comp>(ID_COMP, children);
  private Collection<ControllerType> controllerDefs = new ModelCollection<ControllerType>(ID_CONTROLLERDEF, children);
  private Collection<TableControllerDef> tableControllerDefs = new ModelCollection<TableControllerDef>(ID_TABLECONTROLLERDEF, children);
  private Collection<ActionDef> actionDefs = new ModelCollection<ActionDef>(ID_ACTIONDEF, children);

  // Creates an empty definition of CONTROLLERTYPE_TYPE with null values, mandatory table and
  // children.
  public ControllerType( Key id ) {
    super( id, ControllerFactory.CONTROLLERTYPE_TYPE, null, null, null );
  }

  public ControllerType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.CONTROLLERTYPE_TYPE, values, mandatory, children );
  }

  // Lets a subclass reuse these accessors under another complex type.
  protected ControllerType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public QName getTypeID() {
    return( (QName) get( ID_TYPEID ));
  }

  public void setTypeID( QName newValue ) {
    set( ID_TYPEID, newValue );
  }

  public QName getModuleID() {
    return( (QName) get( ID_MODULEID ));
  }

  public void setModuleID( QName newValue ) {
    set( ID_MODULEID, newValue );
  }

  public QName getDataSource() {
    return( (QName) get( ID_DATASOURCE ));
  }

  public void setDataSource( QName newValue ) {
    set( ID_DATASOURCE, newValue );
  }

  public QName getModelType() {
    return( (QName) get( ID_MODELTYPE ));
  }

  public void setModelType( QName newValue ) {
    set( ID_MODELTYPE, newValue );
  }

  // The model is held as a string, unlike data source and model type, which are QNames.
  public String getModel() {
    return( (String) get( ID_MODEL ));
  }

  public void setModel( String newValue ) {
    set( ID_MODEL, newValue );
  }

  public QName getValueID() {
    return( (QName) get( ID_VALUEID ));
  }

  public void setValueID( QName newValue ) {
    set( ID_VALUEID, newValue );
  }

  // Unlike CtrlType, there is no readOnly() helper here that maps this Boolean to a primitive.
  public Boolean getReadOnly() {
    return( (Boolean) get( ID_READONLY ));
  }

  public void setReadOnly( Boolean newValue ) {
    set( ID_READONLY, newValue );
  }

  public String getInputMode() {
    return( (String) get( ID_INPUTMODE ));
  }

  public void setInputMode( String newValue ) {
    set( ID_INPUTMODE, newValue );
  }

  public String getClassname() {
    return( (String) get( ID_CLASSNAME ));
  }

  public void setClassname( String newValue ) {
    set( ID_CLASSNAME, newValue );
  }

  public String getNamespace() {
    return( (String) get( ID_NAMESPACE ));
  }

  public void setNamespace( String newValue ) {
    set( ID_NAMESPACE, newValue );
  }

  public QName getLabelValueID() {
    return( (QName) get( ID_LABELVALUEID ));
  }

  public void setLabelValueID( QName newValue ) {
    set( ID_LABELVALUEID, newValue );
  }

  // Looks up one comp child by key within the comp relation; the other child kinds below follow
  // the same get, add, remove, iterator and count pattern with their own relation ID.
  public Comp getComp( Key key ) {
    return( (Comp) get( ID_COMP, key ));
  }

  public void addComp( Comp newValue ) {
    add( ID_COMP, newValue );
  }

  public void removeComp( Comp oldValue ) {
    remove( ID_COMP, oldValue );
  }

  public ModelIterator<Comp> compIter() {
    return( iterator( ID_COMP, null ));
  }

  public int compCount() {
    return( childCount( ID_COMP ));
  }

  // Returns the collection field built at construction, the same object on every call.
  public Collection<Comp> getComps() {
    return comps;
  }

  // The lookup is a single child: it is read with a null key and written with setChild rather than
  // add, unlike the list relations.
  public Lookup getLookup() {
    return( (Lookup) get( ID_LOOKUP, null ));
  }

  public void setLookup( Lookup newValue ) {
    setChild( ID_LOOKUP, newValue );
  }

  // Nested definitions have this same type, so a controller definition can hold a tree of them.
  public ControllerType getControllerDef( Key key ) {
    return( (ControllerType) get( ID_CONTROLLERDEF, key ));
  }

  public void addControllerDef( ControllerType newValue ) {
    add( ID_CONTROLLERDEF, newValue );
  }

  public void removeControllerDef( ControllerType oldValue ) {
    remove( ID_CONTROLLERDEF, oldValue );
  }

  public ModelIterator<ControllerType> controllerDefIter() {
    return( iterator( ID_CONTROLLERDEF, null ));
  }

  public int controllerDefCount() {
    return( childCount( ID_CONTROLLERDEF ));
  }

  public Collection<ControllerType> getControllerDefs() {
    return controllerDefs;
  }

  public TableControllerDef getTableControllerDef( Key key ) {
    return( (TableControllerDef) get( ID_TABLECONTROLLERDEF, key ));
  }

  public void addTableControllerDef( TableControllerDef newValue ) {
    add( ID_TABLECONTROLLERDEF, newValue );
  }

  public void removeTableControllerDef( TableControllerDef oldValue ) {
    remove( ID_TABLECONTROLLERDEF, oldValue );
  }

  public ModelIterator<TableControllerDef> tableControllerDefIter() {
    return( iterator( ID_TABLECONTROLLERDEF, null ));
  }

  public int tableControllerDefCount() {
    return( childCount( ID_TABLECONTROLLERDEF ));
  }

  public Collection<TableControllerDef> getTableControllerDefs() {
    return tableControllerDefs;
  }

  public ActionDef getActionDef( Key key ) {
    return( (ActionDef) get( ID_ACTIONDEF, key ));
  }

  public void addActionDef( ActionDef newValue ) {
    add( ID_ACTIONDEF, newValue );
  }

  public void removeActionDef( ActionDef oldValue ) {
    remove( ID_ACTIONDEF, oldValue );
  }

  public ModelIterator<ActionDef> actionDefIter() {
    return( iterator( ID_ACTIONDEF, null ));
  }

  public int actionDefCount() {
    return( childCount( ID_ACTIONDEF ));
  }

  public Collection<ActionDef> getActionDefs() {
    return actionDefs;
  }
}
