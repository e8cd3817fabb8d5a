/*
 * Stores an older-style tree controller definition as a plain SequenceModel. Most settings are
 * attributes read with get and written with set: tree, module, data source, model type, value ID,
 * flags and a class name. nodeController, nodeAction and lookup are single child elements written
 * through setChild. Node entries form a repeated child list, reachable by key, by iterator, by
 * count or through a live collection. Because the class is @Deprecated, each use of it raises a
 * compiler deprecation warning.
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
 * Tree controller definition (old style)
 */
@Deprecated
@SuppressWarnings({"unused"})
public class TreeControllerDef extends SequenceModel {

  // Keys for the attributes and children. Several names, such as lazyLoading, node, nodeAction and
  // nodeController, also occur in TreeCtrlType, which declares its own constants.
  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CLASSNAME  = NAMESPACE.getQName( "classname" );
  public final static QName ID_DATASOURCE  = NAMESPACE.getQName( "dataSource" );
  // Key of the ID attribute, separate from the Key passed to the constructors.
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_LAZYLOADING  = NAMESPACE.getQName( "lazyLoading" );
  public final static QName ID_LOOKUP  = NAMESPACE.getQName( "lookup" );
  public final static QName ID_MODEL  = NAMESPACE.getQName( "model" );
  public final static QName ID_MODELTYPE  = NAMESPACE.getQName( "modelType" );
  public final static QName ID_MODULEID  = NAMESPACE.getQName( "moduleID" );
  public final static QName ID_NODE  = NAMESPACE.getQName( "node" );
  public final static QName ID_NODEACTION  = NAMESPACE.getQName( "nodeAction" );
  public final static QName ID_NODECONTROLLER  = NAMESPACE.getQName( "nodeController" );
  public final static QName ID_READONLY  = NAMESPACE.getQName( "readOnly" );
  public final static QName ID_TREEID  = NAMESPACE.getQName( "treeID" );
  public final static QName ID_VALUEID  = NAMESPACE.getQName( "valueID" );

  // Live collection of node children. It is set up after super(...) has returned, so the inherited
  // children list is already in place.
  private Collection<Node> nodes = new ModelCollection<Node>(ID_NODE, children);

  // Empty definition: no values, mandatory flags or children.
  public TreeControllerDef( Key id ) {
    super( id, ControllerFactory.TREECONTROLLERDEF_TYPE, null, null, null );
  }

  public TreeControllerDef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.TREECONTROLLERDEF_TYPE, values, mandatory, children );
  }

  // For subclasses that bring their own ComplexType.
  protected TreeControllerDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // Reads the ID attribute as a QName; no setter for it is declared here.
  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public QName getTreeID() {
    return( (QName) get( ID_TREEID ));
  }

  public void setTreeID( QName newValue ) {
    set( ID_TREEID, newValue );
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

  // model is a plain String, as is classname, while the other identifiers are QNames.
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

  // Boolean object: null means the attribute is not set, which is distinct from FALSE; the same
  // holds for lazyLoading.
  public Boolean getReadOnly() {
    return( (Boolean) get( ID_READONLY ));
  }

  public void setReadOnly( Boolean newValue ) {
    set( ID_READONLY, newValue );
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

  // Child element typed ControllerType, while TreeCtrlType uses CtrlType under the same name.
  public ControllerType getNodeController() {
    return( (ControllerType) get( ID_NODECONTROLLER, null ));
  }

  public void setNodeController( ControllerType newValue ) {
    setChild( ID_NODECONTROLLER, newValue );
  }

  // nodeAction is an ActionDef child here, not the OperationType used by TreeCtrlType.
  public ActionDef getNodeAction() {
    return( (ActionDef) get( ID_NODEACTION, null ));
  }

  public void setNodeAction( ActionDef newValue ) {
    setChild( ID_NODEACTION, newValue );
  }

  // Finds one node child by key; addNode and removeNode change the same ID_NODE children that
  // nodeIter, nodeCount and getNodes read.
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

  // Single lookup child, written through setChild by setLookup.
  public Lookup getLookup() {
    return( (Lookup) get( ID_LOOKUP, null ));
  }

  public void setLookup( Lookup newValue ) {
    setChild( ID_LOOKUP, newValue );
  }
}
