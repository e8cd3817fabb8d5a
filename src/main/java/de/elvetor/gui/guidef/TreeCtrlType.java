/*
 * Builds a TreeController from its definition. createController first creates the tree view with
 * the row layout from rowCompID. If a listBinding is defined, it then builds a root list binding,
 * with a filter when one is given. It initializes the controller with the value binding, the root
 * binding and the flags, and registers one node type per node child. Finally it attaches
 * nodeAction as an operation under the tree's ID and sets up the remaining bindings. rowCompID is
 * the hook a subclass overrides to change the row layout.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.gui.view.base.ListViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.ModelListBinding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Tree: a TreeController on treeViewCompID. The listBinding gives the root nodes, each node
 * definition the children of one model type; nodeAction runs when a node is clicked.
 */
@SuppressWarnings({"unused"})
public class TreeCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  // lazyLoading, showRootNode and treeViewCompID are attributes written with set; listBinding,
  // nodeController and nodeAction are single children written with setChild; node is a repeated
  // child.
  public final static QName ID_LAZYLOADING  = NAMESPACE.getQName( "lazyLoading" );
  public final static QName ID_LISTBINDING  = NAMESPACE.getQName( "listBinding" );
  public final static QName ID_NODE  = NAMESPACE.getQName( "node" );
  public final static QName ID_NODEACTION  = NAMESPACE.getQName( "nodeAction" );
  public final static QName ID_NODECONTROLLER  = NAMESPACE.getQName( "nodeController" );
  public final static QName ID_SHOWROOTNODE  = NAMESPACE.getQName( "showRootNode" );
  public final static QName ID_TREEVIEWCOMPID  = NAMESPACE.getQName( "treeViewCompID" );

  // Live collection of node children, iterated by createController to register node types. It is
  // built after super(...) returns, so children is already set.
  private Collection<NodeType> nodes = new ModelCollection<NodeType>(ID_NODE, children);

  public TreeCtrlType( Key id ) {
    super( id, ControllerFactory.TREECTRLTYPE_TYPE, null, null, null );
  }

  public TreeCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.TREECTRLTYPE_TYPE, values, mandatory, children );
  }

  protected TreeCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getTreeViewCompID() {
    return( (QName) get( ID_TREEVIEWCOMPID ));
  }

  public void setTreeViewCompID( QName newValue ) {
    set( ID_TREEVIEWCOMPID, newValue );
  }

  public Boolean getLazyLoading() {
    return( (Boolean) get( ID_LAZYLOADING ));
  }

  public void setLazyLoading( Boolean newValue ) {
    set( ID_LAZYLOADING, newValue );
  }

  // Null means unset, and createController then hides the root node, because only TRUE shows it.
  public Boolean getShowRootNode() {
    return( (Boolean) get( ID_SHOWROOTNODE ));
  }

  public void setShowRootNode( Boolean newValue ) {
    set( ID_SHOWROOTNODE, newValue );
  }

  // Optional: without it, createController passes a null root binding to init.
  public ListBindingType getListBinding() {
    return( (ListBindingType) get( ID_LISTBINDING, null ));
  }

  public void setListBinding( ListBindingType newValue ) {
    setChild( ID_LISTBINDING, newValue );
  }

  public CtrlType getNodeController() {
    return( (CtrlType) get( ID_NODECONTROLLER, null ));
  }

  public void setNodeController( CtrlType newValue ) {
    setChild( ID_NODECONTROLLER, newValue );
  }

  public OperationType getNodeAction() {
    return( (OperationType) get( ID_NODEACTION, null ));
  }

  public void setNodeAction( OperationType newValue ) {
    setChild( ID_NODEACTION, newValue );
  }

  public NodeType getNode( Key key ) {
    return( (NodeType) get( ID_NODE, key ));
  }

  public void addNode( NodeType newValue ) {
    add( ID_NODE, newValue );
  }

  public void removeNode( NodeType oldValue ) {
    remove( ID_NODE, oldValue );
  }

  public ModelIterator<NodeType> nodeIter() {
    return( iterator( ID_NODE, null ));
  }

  public int nodeCount() {
    return( childCount( ID_NODE ));
  }

  public Collection<NodeType> getNodes() {
    return( nodes );
  }

  /**
   * Layout of a node's row, null for plain text rows
   */
  protected QName rowCompID() {
    // This class always passes null to createTreeView; a subclass can override this to supply a
    // row component.
    return null;
  }

  public TreeController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    // Created first because createTreeView takes the controller as its last argument.
    TreeController treeCtrl = newController( TreeController.class, TreeController.class );
    ListViewPI treeView = builder.getViewFactory().createTreeView( compID( getTreeViewCompID() ), rowCompID(), treeCtrl );
    Binding valueBinding = createBinding( builder, parentGroup );
    ModelListBinding rootBinding = null;
    ListBindingType listBinding = getListBinding();
    // With no listBinding, rootBinding stays null for init.
    if (listBinding != null) {
      Filter filter = null;
      // The filter is built in parentGroup only when the listBinding defines one; otherwise null
      // reaches createModelListBinding.
      if (listBinding.getFilter() != null) {
        filter = listBinding.getFilter().createFilter( parentGroup );
      }
      // The root nodes come from the listBinding's data source, path and relation, resolved with
      // the namespaces of the listBinding element.
      rootBinding = listBinding.createModelListBinding( parentGroup, listBinding.getDataSource(), listBinding.getPath(),
          listBinding.getRelationID(), filter, listBinding.namespaceTable() );
    }
    // Only TRUE shows the root node: null and FALSE both give false, the opposite default to the
    // table's selectable flag.
    treeCtrl.init( getID(), parentGroup, treeView, valueBinding, rootBinding, Boolean.TRUE.equals( getShowRootNode() ), readOnly() );
    // One addNodeType call per node child, each passing the child's model type, relation and value
    // IDs; with no node children none is registered.
    for (NodeType node : getNodes()) {
      treeCtrl.addNodeType( node.getModelTypeID(), node.getRelationID(), node.getValueID() );
    }
    OperationType nodeAction = getNodeAction();
    // Without nodeAction the controller gets no node operation; otherwise the operation is built
    // under the tree's ID in parentGroup.
    if (nodeAction != null) {
      treeCtrl.setNodeAction( nodeAction.createGuiOp( getID(), parentGroup ));
    }
    // Called last, after the node types and the node action are in place.
    initBindings( parentGroup, treeCtrl );

    return( treeCtrl );
  }
}
