/*
 * Marked @Deprecated, this class holds a module definition as a tree node. It carries four
 * attributes (name, delegate, controller, modelType) and two single children, a panel definition
 * and a controller definition, which are stored with setChild and read with get(id, null). It also
 * has four repeated child groups: table, tree and tree-table controller definitions, and action
 * definitions. Each group offers key lookup, add, remove, an iterator, a count, and a Collection
 * field over the shared children list. Every attribute and child is addressed by one of the QName
 * constants.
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
 * Module specifies the details for controller and panel Models
 */
@Deprecated
public class Module extends SequenceModel {
  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public static final QName ID_ACTIONDEF = NAMESPACE.getQName("actionDef");
  public static final QName ID_CONTROLLER = NAMESPACE.getQName("controller");
  public static final QName ID_CONTROLLERDEF = NAMESPACE.getQName("controllerDef");
  public static final QName ID_DELEGATE = NAMESPACE.getQName("delegate");
  public static final QName ID_MODELTYPE = NAMESPACE.getQName("modelType");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_PANELDEF = NAMESPACE.getQName("panelDef");
  public static final QName ID_TABLECONTROLLERDEF = NAMESPACE.getQName("tableControllerDef");
  public static final QName ID_TREECONTROLLERDEF = NAMESPACE.getQName("treeControllerDef");
  public static final QName ID_TREETABLECONTROLLERDEF = NAMESPACE.getQName("treeTableControllerDef");

  /**
   * These initializers run after the superclass constructor, so all four collections wrap the same
   * inherited children list. Each collection selects its own entries by its QName, and none holds
   * a separate copy of the children.
   */
  private Collection<TableControllerDef> tableControllerDefs = new ModelCollection<TableControllerDef>(ID_TABLECONTROLLERDEF, children);
  private Collection<TreeControllerDef> treeControllerDefs = new ModelCollection<TreeControllerDef>(ID_TREECONTROLLERDEF, children);
  private Collection<TreeTableControllerDef> treeTableControllerDefs = new ModelCollection<TreeTableControllerDef>(ID_TREETABLECONTROLLERDEF, children);
  private Collection<ActionDef> actionDefs = new ModelCollection<ActionDef>(ID_ACTIONDEF, children);

  public Module(Key id) {
    super(id, ControllerFactory.MODULE_TYPE, null, null, null);
  }

  protected Module(Key key, ComplexType type, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
    super(key, type, attributes, anyAttribs, childList);
  }

  public Module(Key key, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
    super(key, ControllerFactory.MODULE_TYPE, attributes, anyAttribs, childList);
  }

  /**
   * Name can only be read here; this class has no setter for it, so it comes from the attributes
   * given to a constructor.
   */
  public QName getName() {
    return (QName) get(ID_NAME);
  }

  /**
   * Package and ID for delegate object
   * @return Value of attribute delegate
   */
  public String getDelegate() {
    return (String) get(ID_DELEGATE);
  }

  public void setDelegate(String value) {
    set(ID_DELEGATE, value);
  }

  /**
   * Package and ID for controller object
   * @return Value of attribute controller
   */
  public String getController() {
    return (String) get(ID_CONTROLLER);
  }

  public void setController(String value) {
    set(ID_CONTROLLER, value);
  }

  /**
   * Package and ID for model type
   * @return Value of attribute modelType
   */
  public QName getModelType() {
    return (QName) get(ID_MODELTYPE);
  }

  public void setModelType(QName value) {
    set(ID_MODELTYPE, value);
  }

  /**
   * Panel definition (Panel Model)
   * @return Value of attribute panelDef
   */
  public PanelType getPanelDef() {
    // The two-argument get with a null key reads the one child stored under ID_PANELDEF. This
    // matches setPanelDef, which stores it with setChild rather than as an attribute with set.
    return (PanelType) get(ID_PANELDEF, null);
  }
	
  public void setPanelDef(PanelType value) {
    // Single children go through setChild, keeping them apart from the plain attributes written by
    // set. The repeated groups below use add instead.
    setChild(ID_PANELDEF, value);
  }

  /**
   * Controller definition (Controller Model)
   * @return Value of attribute controllerDef
   */
  public ControllerType getControllerDef() {
    return (ControllerType) get(ID_CONTROLLERDEF, null);
  }
	
  public void setControllerDef(ControllerType value) {
    setChild(ID_CONTROLLERDEF, value);
  }

  /**
   * Table controller definition
   * @return Value of attribute tableControllerDef
   */
  public TableControllerDef getTableControllerDef(Key valueKey) {
    // Finds one table controller definition by its key among the children stored under
    // ID_TABLECONTROLLERDEF; the result is cast, so a child of another class there throws
    // ClassCastException.
    return (TableControllerDef) get(ID_TABLECONTROLLERDEF, valueKey);
  }
	
  public void addTableControllerDef(TableControllerDef child) {
    // Adds to the group under ID_TABLECONTROLLERDEF, so the child is also seen through
    // tableControllerDefs and counted by tableControllerDefCount.
    add(ID_TABLECONTROLLERDEF, child);
  }

  public void removeTableControllerDef(TableControllerDef child) {
    remove(ID_TABLECONTROLLERDEF, child);
  }

  public ModelIterator<TableControllerDef> tableControllerDefIter() {
    // Passes null as the second argument, the same value used for the single-child reads, and
    // walks the children stored under ID_TABLECONTROLLERDEF.
    return iterator(ID_TABLECONTROLLERDEF, null);
  }

  public int tableControllerDefCount() {
    // Counts only the children under this one QName, not the other groups that share the children
    // list.
    return childCount(ID_TABLECONTROLLERDEF);
  }
	
  public Collection<TableControllerDef> getTableControllerDefs() {
    // Returns the field built at construction, so each call hands back the same Collection
    // instance rather than a new one.
    return tableControllerDefs;
  }

  /**
   * Tree controller definition
   * @return Value of attribute treeControllerDef
   */
  public TreeControllerDef getTreeControllerDef(Key valueKey) {
    return (TreeControllerDef) get(ID_TREECONTROLLERDEF, valueKey);
  }
	
  public void addTreeControllerDef(TreeControllerDef child) {
    add(ID_TREECONTROLLERDEF, child);
  }

  public void removeTreeControllerDef(TreeControllerDef child) {
    remove(ID_TREECONTROLLERDEF, child);
  }

  public ModelIterator<TreeControllerDef> treeControllerDefIter() {
    return iterator(ID_TREECONTROLLERDEF, null);
  }

  public int treeControllerDefCount() {
    return childCount(ID_TREECONTROLLERDEF);
  }
	
  public Collection<TreeControllerDef> getTreeControllerDefs() {
    return treeControllerDefs;
  }

  /**
   * Tree Table controller definition
   * @return Value of attribute treeTableControllerDef
   */
  public TreeTableControllerDef getTreeTableControllerDef(Key valueKey) {
    return (TreeTableControllerDef) get(ID_TREETABLECONTROLLERDEF, valueKey);
  }
	
  public void addTreeTableControllerDef(TreeTableControllerDef child) {
    add(ID_TREETABLECONTROLLERDEF, child);
  }

  public void removeTreeTableControllerDef(TreeTableControllerDef child) {
    remove(ID_TREETABLECONTROLLERDEF, child);
  }

  public ModelIterator<TreeTableControllerDef> treeTableControllerDefIter() {
    return iterator(ID_TREETABLECONTROLLERDEF, null);
  }

  public int treeTableControllerDefCount() {
    return childCount(ID_TREETABLECONTROLLERDEF);
  }
	
  public Collection<TreeTableControllerDef> getTreeTableControllerDefs() {
    return treeTableControllerDefs;
  }

  /**
   * Action definition
   * @return Value of attribute actionDef
   */
  public ActionDef getActionDef(Key valueKey) {
    // Action definitions follow the same key lookup, add, remove, iterate and count pattern as the
    // controller definition groups, under ID_ACTIONDEF.
    return (ActionDef) get(ID_ACTIONDEF, valueKey);
  }
	
  public void addActionDef(ActionDef child) {
    add(ID_ACTIONDEF, child);
  }

  public void removeActionDef(ActionDef child) {
    remove(ID_ACTIONDEF, child);
  }

  public ModelIterator<ActionDef> actionDefIter() {
    return iterator(ID_ACTIONDEF, null);
  }

  public int actionDefCount() {
    return childCount(ID_ACTIONDEF);
  }
	
  public Collection<ActionDef> getActionDefs() {
    // Like the other group getters, this returns the single ModelCollection instance created when
    // the object was built.
    return actionDefs;
  }

}
