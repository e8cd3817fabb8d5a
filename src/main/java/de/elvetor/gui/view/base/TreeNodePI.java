package de.elvetor.gui.view.base;

import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.models.tree.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree shown by a TreeController: the node's model, its parent node and, once
 * asked for, its child nodes. Child nodes are built from the controller's node definitions and
 * built anew after invalidate.
 */
public class TreeNodePI {

  private final TreeController treeController;
  private final TreeNodePI parentNode;
  private final Model nodeModel;
  private List<TreeNodePI> childNodes;
  private boolean expanded = false;

  public TreeNodePI(TreeController treeController, TreeNodePI parentNode, Model nodeModel) {
    this.treeController = treeController;
    this.parentNode = parentNode;
    this.nodeModel = nodeModel;
  }

  public Model getNodeModel() {
    return nodeModel;
  }

  public TreeNodePI getParentNode() {
    return parentNode;
  }

  public TreeController getTreeController() {
    return treeController;
  }

  /**
   * Root nodes have depth 0.
   */
  public int getDepth() {
    int depth = 0;
    for (TreeNodePI node = parentNode; node != null; node = node.getParentNode()) depth++;
    return depth;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public synchronized List<TreeNodePI> getChildNodes() {
    if (childNodes == null) {
      childNodes = new ArrayList<TreeNodePI>();
      for (Model child : treeController.childModels(nodeModel)) {
        childNodes.add(new TreeNodePI(treeController, this, child));
      }
    }
    return childNodes;
  }

  public boolean hasChildNodes() {
    return !getChildNodes().isEmpty();
  }

  /**
   * Returns the child node showing childModel, null if there is none.
   */
  public TreeNodePI findChild(Model childModel) {
    for (TreeNodePI child : getChildNodes()) {
      if (child.getNodeModel() == childModel) return child;
    }
    return null;
  }

  /**
   * Builds the child nodes again from the model; nodes of children still there are kept, with
   * their expansion.
   */
  public synchronized void invalidate() {
    if (childNodes != null) {
      List<TreeNodePI> oldNodes = childNodes;
      List<TreeNodePI> newNodes = new ArrayList<TreeNodePI>();
      for (Model child : treeController.childModels(nodeModel)) {
        TreeNodePI node = null;
        for (TreeNodePI oldNode : oldNodes) {
          if (oldNode.nodeModel == child) {
            node = oldNode;
            break;
          }
        }
        if (node == null) node = new TreeNodePI(treeController, this, child);
        newNodes.add(node);
      }
      childNodes = newNodes;
    }
  }

  @Override
  public String toString() {
    return "TreeNode " + nodeModel;
  }
}
