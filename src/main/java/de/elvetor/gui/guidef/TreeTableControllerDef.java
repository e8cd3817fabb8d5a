/*
 * Stores an older-style tree table definition as a SequenceModel, combining table row settings
 * with tree node settings. Attribute values are read with get and written with set: IDs, data
 * source, model type, the two color IDs, flags and a class name. Row actions, node action, node
 * controller and lookup are single children written through setChild. Comp, column and node
 * entries are repeated children, each reachable by key, by iterator, by count or through a live
 * collection. Because the class is @Deprecated, each use of it raises a compiler deprecation
 * warning.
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
 * Tree table controller definition (old style)
 */
@Deprecated
@SuppressWarnings({"unused"})
public class TreeTableControllerDef extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  // Keys for all attributes and children in the shared namespace; get, set, setChild, add and
  // remove look values up by them.
  public final static QName ID_CLASSNAME  = NAMESPACE.getQName( "classname" );
  public final static QName ID_COLORCOLUMNID  = NAMESPACE.getQName( "colorColumnID" );
  public final static QName ID_COLUMN  = NAMESPACE.getQName( "column" );
  public final static QName ID_COMP  = NAMESPACE.getQName( "comp" );
  public final static QName ID_DATASOURCE  = NAMESPACE.getQName( "dataSource" );
  // Key of the ID attribute, separate from the Key given to the constructors.
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_INPLACEEDIT  = NAMESPACE.getQName( "inPlaceEdit" );
  public final static QName ID_LAZYLOADING  = NAMESPACE.getQName( "lazyLoading" );
  public final static QName ID_LOOKUP  = NAMESPACE.getQName( "lookup" );
  public final static QName ID_MODEL  = NAMESPACE.getQName( "model" );
  public final static QName ID_MODELTYPE  = NAMESPACE.getQName( "modelType" );
  public final static QName ID_MODULEID  = NAMESPACE.getQName( "moduleID" );
  public final static QName ID_NODE  = NAMESPACE.getQName( "node" );
  public final static QName ID_NODEACTION  = NAMESPACE.getQName( "nodeAction" );
  public final static QName ID_NODECONTROLLER  = NAMESPACE.getQName( "nodeController" );
  public final static QName ID_READONLY  = NAMESPACE.getQName( "readOnly" );
  public final static QName ID_ROWACTION  = NAMESPACE.getQName( "rowAction" );
  public final static QName ID_ROWCOLORID  = NAMESPACE.getQName( "rowColorID" );
  public final static QName ID_ROWDOUBLECLICKACTION  = NAMESPACE.getQName( "rowDoubleClickAction" );
  public final static QName ID_ROWMENUACTION  = NAMESPACE.getQName( "rowMenuAction" );
  public final static QName ID_SELECTABLE  = NAMESPACE.getQName( "selectable" );
  public final static QName ID_TABLEID  = NAMESPACE.getQName( "tableID" );
  public final static QName ID_VALUEID  = NAMESPACE.getQName( "valueID" );

  // One live collection per repeated child key. They are built in field initializers, which run
  // after super(...) returns, so children is already set when they wrap it.
  private Collection<Comp> comps = new ModelCollection<Comp>(ID_COMP, children);
  private Collection<Column> columns = new ModelCollection<Column>(ID_COLUMN, children);
  private Collection<Node> nodes = new ModelCollection<Node>(ID_NODE, children);

  // Empty definition: values, mandatory flags and children are all null.
  public TreeTableControllerDef( Key id ) {
    super( id, ControllerFactory.TREETABLECONTROLLERDEF_TYPE, null, null, null );
  }

  public TreeTableControllerDef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.TREETABLECONTROLLERDEF_TYPE, values, mandatory, children );
  }

  // For subclasses that bring their own ComplexType.
  protected TreeTableControllerDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // Reads the ID attribute as a QName; no matching setter is declared.
  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public QName getTableID() {
    return( (QName) get( ID_TABLEID ));
  }

  public void setTableID( QName newValue ) {
    set( ID_TABLEID, newValue );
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

  // A plain String, like classname; the other identifiers are QNames.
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

  // Boolean object: null stands for not set, separate from FALSE; readOnly and lazyLoading behave
  // the same.
  public Boolean getSelectable() {
    return( (Boolean) get( ID_SELECTABLE ));
  }

  public void setSelectable( Boolean newValue ) {
    set( ID_SELECTABLE, newValue );
  }

  public Boolean getReadOnly() {
    return( (Boolean) get( ID_READONLY ));
  }

  public void setReadOnly( Boolean newValue ) {
    set( ID_READONLY, newValue );
  }

  // inPlaceEdit is a QName here, while TableCtrlType types the same attribute as InplaceEdit.
  public QName getInPlaceEdit() {
    return( (QName) get( ID_INPLACEEDIT ));
  }

  public void setInPlaceEdit( QName newValue ) {
    set( ID_INPLACEEDIT, newValue );
  }

  // rowColorID and colorColumnID are two separate QName attributes, each stored exactly as given.
  public QName getRowColorID() {
    return( (QName) get( ID_ROWCOLORID ));
  }

  public void setRowColorID( QName newValue ) {
    set( ID_ROWCOLORID, newValue );
  }

  public QName getColorColumnID() {
    return( (QName) get( ID_COLORCOLUMNID ));
  }

  public void setColorColumnID( QName newValue ) {
    set( ID_COLORCOLUMNID, newValue );
  }

  public String getClassname() {
    return( (String) get( ID_CLASSNAME ));
  }

  public void setClassname( String newValue ) {
    set( ID_CLASSNAME, newValue );
  }

  public Boolean getLazyLoading() {
    return( (Boolean) get( ID_LAZYLOADING ));
  }

  public void setLazyLoading( Boolean newValue ) {
    set( ID_LAZYLOADING, newValue );
  }

  // Comp children by key; addComp and removeComp change the ID_COMP children that compIter,
  // compCount and getComps read.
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

  public Collection<Comp> getComps() {
    return comps;
  }

  // The row operations are three separate ActionDef children, for the plain, double-click and menu
  // actions, each written through setChild.
  public ActionDef getRowAction() {
    return( (ActionDef) get( ID_ROWACTION, null ));
  }

  public void setRowAction( ActionDef newValue ) {
    setChild( ID_ROWACTION, newValue );
  }

  public ActionDef getRowDoubleClickAction() {
    return( (ActionDef) get( ID_ROWDOUBLECLICKACTION, null ));
  }

  public void setRowDoubleClickAction( ActionDef newValue ) {
    setChild( ID_ROWDOUBLECLICKACTION, newValue );
  }

  public ActionDef getRowMenuAction() {
    return( (ActionDef) get( ID_ROWMENUACTION, null ));
  }

  public void setRowMenuAction( ActionDef newValue ) {
    setChild( ID_ROWMENUACTION, newValue );
  }

  // Column children by key; the same ID_COLUMN children are reachable through columnIter,
  // columnCount and getColumns.
  public Column getColumn( Key key ) {
    return( (Column) get( ID_COLUMN, key ));
  }

  public void addColumn( Column newValue ) {
    add( ID_COLUMN, newValue );
  }

  public void removeColumn( Column oldValue ) {
    remove( ID_COLUMN, oldValue );
  }

  public ModelIterator<Column> columnIter() {
    return( iterator( ID_COLUMN, null ));
  }

  public int columnCount() {
    return( childCount( ID_COLUMN ));
  }

  public Collection<Column> getColumns() {
    return columns;
  }

  // Single lookup child, written through setChild by setLookup.
  public Lookup getLookup() {
    return( (Lookup) get( ID_LOOKUP, null ));
  }

  public void setLookup( Lookup newValue ) {
    setChild( ID_LOOKUP, newValue );
  }

  // Node children by key; addNode, removeNode, nodeIter, nodeCount and getNodes all work on the
  // same ID_NODE children.
  public Node getNode( Key key ) {
    return( (Node) get( ID_NODE, key ));
  }

  public void addNode( Node newValue ) {
    add( ID_NODE, newValue );
  }

  public void removeNode( Node oldValue ) {
    remove( ID_NODE, oldValue );
  }

  public ModelIterator<Node> nodeIter() {
    return( iterator( ID_NODE, null ));
  }

  public int nodeCount() {
    return( childCount( ID_NODE ));
  }

  public Collection<Node> getNodes() {
    return nodes;
  }

  // The node controller and node action are single children, typed ControllerType and ActionDef as
  // in TreeControllerDef.
  public ControllerType getNodeController() {
    return( (ControllerType) get( ID_NODECONTROLLER, null ));
  }

  public void setNodeController( ControllerType newValue ) {
    setChild( ID_NODECONTROLLER, newValue );
  }

  public ActionDef getNodeAction() {
    return( (ActionDef) get( ID_NODEACTION, null ));
  }

  public void setNodeAction( ActionDef newValue ) {
    setChild( ID_NODEACTION, newValue );
  }
}
