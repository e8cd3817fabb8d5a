package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.ListViewPI;
import de.elvetor.gui.view.base.TreeNodePI;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.BindingListListener;
import de.elvetor.models.binding.ModelListBinding;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller of a tree (TreeCtrlType), shown as the list of its visible nodes. The root nodes are
 * the children of a ModelListBinding (or, with showRootNode, its model itself); the children of a
 * node are those in the relations given by addNodeType for the node model's type. Clicking a node
 * selects it and opens or closes it. The tree follows child additions and removals of the models
 * of open nodes.
 */
public class TreeController extends SelectionController implements BindingListListener {

  private static class NodeType {
    final QName modelTypeID;
    final QName relationID;
    final QName valueID;

    NodeType(QName modelTypeID, QName relationID, QName valueID) {
      this.modelTypeID = modelTypeID;
      this.relationID = relationID;
      this.valueID = valueID;
    }

    boolean matches(Model model) {
      return (modelTypeID == null) || ((model.type() != null) && (model.type().name() == modelTypeID));
    }
  }

  private ModelListBinding rootBinding;
  private boolean showRootNode;
  private GuiOperation nodeAction;
  private final List<NodeType> nodeTypes = new ArrayList<NodeType>();
  private final List<TreeNodePI> rootNodes = new ArrayList<TreeNodePI>();
  private final Map<Model, TreeNodePI> visibleNodes = new IdentityHashMap<Model, TreeNodePI>();
  private final List<Model> listenedModels = new ArrayList<Model>();
  private final EventListener modelListener = new EventListener() {
    @Override
    public void eventOccured(EventSender sender, int eventType, Object source, QName modelID, Object oldValue, Object newValue) {
      modelEvent(eventType, source, modelID);
    }
  };
  private TreeNodePI selectedNode;

  public TreeController() {
  }

  /**
   * @param rootBinding the list of root nodes (its model's relation children), may be null
   * @param showRootNode true to show rootBinding's model itself as the only root node
   */
  public void init(QName id, MutableControllerGroup controllerGroup, ListViewPI treeView, Binding valueBinding, ModelListBinding rootBinding,
                   boolean showRootNode, boolean readOnly) {
    this.showRootNode = showRootNode;
    this.rootBinding = rootBinding;
    initSelection(id, controllerGroup, treeView, valueBinding, null, null, null, null, readOnly);
    if (rootBinding != null) {
      rootBinding.setBindingListener(this);
    }
  }

  /**
   * Defines the children of nodes whose model type is modelTypeID (null: every model): the
   * children in relationID, shown by their valueID attribute (null: their key).
   */
  public void addNodeType(QName modelTypeID, QName relationID, QName valueID) {
    nodeTypes.add(new NodeType(modelTypeID, relationID, valueID));
  }

  public void setNodeAction(GuiOperation nodeAction) {
    this.nodeAction = nodeAction;
  }

  /**
   * The child models of a node model, from the node types matching it, in the node model's own
   * order (children not in its child list, e.g. transient ones, follow).
   */
  public List<Model> childModels(Model nodeModel) {
    List<Model> children = new ArrayList<Model>();
    if (nodeModel == null) return children;
    for (NodeType nodeType : nodeTypes) {
      if ((nodeType.relationID != null) && nodeType.matches(nodeModel)) {
        for (Object child : nodeModel.iterator(nodeType.relationID, null)) {
          if ((child instanceof Model) && !children.contains(child)) children.add((Model) child);
        }
      }
    }
    List<Model> ordered = new ArrayList<Model>();
    for (Object child : nodeModel.iterator(null, null)) {
      if (children.remove(child)) ordered.add((Model) child);
    }
    ordered.addAll(children);
    return ordered;
  }

  public TreeNodePI getSelectedNode() {
    return selectedNode;
  }

  public List<TreeNodePI> getRootNodes() {
    synchronized (rootNodes) {
      return new ArrayList<TreeNodePI>(rootNodes);
    }
  }

  /**
   * Selects the node of model, opening the nodes above it; null clears the selection.
   */
  public void setSelectedModel(Model model) {
    TreeNodePI node = findNode(model);
    if ((node == null) && (model != null)) {
      Logger.debug("Tree ID=" + id + ": no node for " + model);
    }
    selectNode(node);
  }

  /**
   * Returns the node of model, opening its ancestors; null if model is not in the tree.
   */
  public TreeNodePI findNode(Model model) {
    if (model == null) return null;
    List<Model> path = new ArrayList<Model>();
    for (Model pathModel = model; pathModel != null; pathModel = pathModel.getParent(false)) {
      path.add(0, pathModel);
    }
    for (TreeNodePI rootNode : getRootNodes()) {
      int start = path.indexOf(rootNode.getNodeModel());
      if (start >= 0) {
        TreeNodePI node = rootNode;
        boolean found = true;
        for (int i = start + 1; found && (i < path.size()); i++) {
          node.setExpanded(true);
          node = node.findChild(path.get(i));
          found = (node != null);
        }
        if (found) return node;
      }
    }
    return null;
  }

  public void selectNode(TreeNodePI node) {
    TreeNodePI oldNode = selectedNode;
    selectedNode = node;
    refreshRows();
    if (oldNode != node) {
      selectionChanged(node == null ? null : node.getNodeModel());
    }
  }

  @Override
  public Model getSelectedRow(int index) {
    if ((index == 0) && (selectedNode != null)) return selectedNode.getNodeModel();
    return null;
  }

  @Override
  public int getSelectedRowCount() {
    return (selectedNode == null) ? 0 : 1;
  }

  @Override
  public void selectRow(Model row) {
    setSelectedModel(row);
  }

  @Override
  public void deselectRow(Model row) {
    if ((selectedNode != null) && (selectedNode.getNodeModel() == row)) selectNode(null);
  }

  /**
   * A click selects the node; a click on the selected node opens or closes it. The node action
   * runs with the node's model.
   */
  @Override
  public void onSelectionChanged(Model row, boolean selected) {
    if (!selected) return;
    TreeNodePI node;
    synchronized (visibleNodes) {
      node = visibleNodes.get(row);
    }
    if (node == null) return;
    if (node == selectedNode) node.setExpanded(!node.isExpanded());
    else if (node.hasChildNodes()) node.setExpanded(true);
    selectNode(node);
    DialogController dialogController = getDialogController();
    if ((nodeAction != null) && (dialogController != null)) {
      dialogController.runOperation(nodeAction, id, this, row);
    }
  }

  /**
   * The visible node models: roots and the children of open nodes, depth first.
   */
  @Override
  public List<Model> getRows() {
    List<Model> rows = new ArrayList<Model>();
    Map<Model, TreeNodePI> nodes = new IdentityHashMap<Model, TreeNodePI>();
    for (TreeNodePI rootNode : getRootNodes()) {
      addVisible(rootNode, rows, nodes);
    }
    synchronized (visibleNodes) {
      visibleNodes.clear();
      visibleNodes.putAll(nodes);
    }
    listenTo(nodes);
    return rows;
  }

  private void addVisible(TreeNodePI node, List<Model> rows, Map<Model, TreeNodePI> nodes) {
    rows.add(node.getNodeModel());
    nodes.put(node.getNodeModel(), node);
    if (node.isExpanded()) {
      for (TreeNodePI child : node.getChildNodes()) addVisible(child, rows, nodes);
    }
  }

  /**
   * A node's row: indented by depth, marked open (-) or closed (+) if it has children.
   */
  @Override
  public Object getCellValue(Model row, QName columnID) {
    TreeNodePI node;
    synchronized (visibleNodes) {
      node = visibleNodes.get(row);
    }
    Object text = getDisplayValue(row);
    if (node == null) return text;
    StringBuilder cell = new StringBuilder();
    for (int i = node.getDepth(); i > 0; i--) cell.append("    ");
    if (node.hasChildNodes()) cell.append(node.isExpanded() ? "- " : "+ ");
    else cell.append("  ");
    cell.append(ValueController.toText(text));
    return cell.toString();
  }

  @Override
  public Object getDisplayValue(Model row) {
    if (row == null) return null;
    Model parent = row.getParent(false);
    QName relationID = row.getParentRelationID();
    if (parent != null) {
      for (NodeType nodeType : nodeTypes) {
        if ((nodeType.valueID != null) && (nodeType.relationID == relationID) && nodeType.matches(parent)) {
          Object shown = row.get(nodeType.valueID);
          if (shown != null) return (shown instanceof QName) ? ((QName) shown).getName() : shown;
        }
      }
    }
    Key key = row.key();
    Object shown = (key == null) ? null : key.getKeyValue(0);
    if (shown == null) shown = (row.type() == null) ? null : row.type().name();
    return (shown instanceof QName) ? ((QName) shown).getName() : shown;
  }

  /**
   * Builds the root nodes anew from the root binding; open nodes stay open.
   */
  public void rebuild() {
    List<Model> rootModels = new ArrayList<Model>();
    if (rootBinding != null) {
      Model listModel = rootBinding.getModel();
      if (showRootNode) {
        if (listModel != null) rootModels.add(listModel);
      }
      else {
        for (Model root : rootBinding.iterator()) {
          if (root != null) rootModels.add(root);
        }
      }
    }
    synchronized (rootNodes) {
      List<TreeNodePI> oldNodes = new ArrayList<TreeNodePI>(rootNodes);
      rootNodes.clear();
      for (Model rootModel : rootModels) {
        TreeNodePI node = null;
        for (TreeNodePI oldNode : oldNodes) {
          if (oldNode.getNodeModel() == rootModel) node = oldNode;
        }
        if (node == null) node = new TreeNodePI(this, null, rootModel);
        rootNodes.add(node);
      }
    }
    TreeNodePI oldSelected = selectedNode;
    if ((oldSelected != null) && (findNode(oldSelected.getNodeModel()) == null)) {
      selectNode(null);
    }
    else {
      if (oldSelected != null) selectedNode = findNode(oldSelected.getNodeModel());
      refreshRows();
    }
  }

  @Override
  public void refreshRows() {
    ListViewPI listView = getListView();
    if ((listView == null) || (listView.getUIAdapter() == null)) {
      getRows();
      return;
    }
    super.refreshRows();
  }

  private void modelEvent(int eventType, Object source, QName modelID) {
    if ((eventType == EventListener.CHILD_ADDED) || (eventType == EventListener.CHILD_REMOVED)) {
      TreeNodePI node;
      synchronized (visibleNodes) {
        node = visibleNodes.get(source);
      }
      if (node != null) node.invalidate();
      if ((rootBinding != null) && (source == rootBinding.getModel())) {
        rebuild();
        return;
      }
      if ((selectedNode != null) && (findNode(selectedNode.getNodeModel()) == null)) {
        selectNode(null);
      }
      else {
        refreshRows();
      }
    }
    else if (eventType == EventListener.VALUE_CHANGED) {
      ListViewPI listView = getListView();
      if ((listView != null) && (source instanceof Model)) {
        TreeNodePI node;
        synchronized (visibleNodes) {
          node = visibleNodes.get(source);
        }
        if (node == null) return;
        if (isChildRelation(modelID)) {
          // children swapped or sorted: the node's children in their new order
          node.invalidate();
          refreshRows();
        }
        else {
          listView.updateRow((Model) source);
        }
      }
    }
  }

  private boolean isChildRelation(QName relationID) {
    for (NodeType nodeType : nodeTypes) {
      if ((relationID != null) && (nodeType.relationID == relationID)) return true;
    }
    return false;
  }

  private void listenTo(Map<Model, TreeNodePI> nodes) {
    List<Model> models = new ArrayList<Model>(nodes.keySet());
    synchronized (listenedModels) {
      for (Model old : listenedModels) {
        if (!nodes.containsKey(old)) old.removeListener(modelListener);
      }
      for (Model model : models) {
        if (!listenedModels.contains(model)) model.addListener(modelListener);
      }
      listenedModels.clear();
      listenedModels.addAll(models);
    }
  }

  //------------------------------------------------------------------ root binding

  @Override
  public void modelChanged(Binding binding, Model model) {
    if ((binding == rootBinding) && (binding != null)) {
      rebuild();
    }
    else {
      super.modelChanged(binding, model);
    }
  }

  @Override
  public void valueChanged(Binding binding, Object value) {
    if ((binding != rootBinding) || (binding == null)) {
      super.valueChanged(binding, value);
    }
  }

  @Override
  public void listChanged(int changeType, QName tableRelation, Model oldModel, Model newModel) {
    rebuild();
  }

  @Override
  public void closing() {
    super.closing();
    if (rootBinding != null) rootBinding.disconnect();
    synchronized (listenedModels) {
      for (Model model : listenedModels) model.removeListener(modelListener);
      listenedModels.clear();
    }
  }
}
