/*
 * Describes a dialog in the older format as a sequence model, marked deprecated. It has scalar
 * attributes for dialog and delegate class, model type, model, title, window placement, size and
 * flags, and one panel child. It also has child lists of colors, controllers, table, tree and
 * tree-table controllers, and actions. Attributes are read and written by name through the
 * inherited get and set. Each list has a keyed getter, add, remove, iterator, count and a
 * collection view, all under that list's child name.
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
 * Dialog definition (old style), root element "dialogDef"
 */
@Deprecated
@SuppressWarnings({"unused"})
public class DialogDef extends SequenceModel {

  // The constants serve two roles. Some are attribute names for get and set, such as title, modal
  // or x. The others are child names for the list and panel accessors, such as colorDef or
  // panelDef.
  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ACTIONDEF  = NAMESPACE.getQName( "actionDef" );
  public final static QName ID_CLONEMODEL  = NAMESPACE.getQName( "cloneModel" );
  public final static QName ID_COLORDEF  = NAMESPACE.getQName( "colorDef" );
  public final static QName ID_CONTROLLERDEF  = NAMESPACE.getQName( "controllerDef" );
  public final static QName ID_COORDS  = NAMESPACE.getQName( "coords" );
  public final static QName ID_DELEGATE  = NAMESPACE.getQName( "delegate" );
  public final static QName ID_DIALOGCLASS  = NAMESPACE.getQName( "dialogClass" );
  public final static QName ID_FULLSCREEN  = NAMESPACE.getQName( "fullScreen" );
  public final static QName ID_HEIGHT  = NAMESPACE.getQName( "height" );
  // getID reads the value stored under this attribute name as a QName, which is separate from the
  // Key given to the constructors.
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_MODAL  = NAMESPACE.getQName( "modal" );
  public final static QName ID_MODEL  = NAMESPACE.getQName( "model" );
  public final static QName ID_MODELTYPE  = NAMESPACE.getQName( "modelType" );
  public final static QName ID_PANELDEF  = NAMESPACE.getQName( "panelDef" );
  public final static QName ID_TABLECONTROLLERDEF  = NAMESPACE.getQName( "tableControllerDef" );
  public final static QName ID_TITLE  = NAMESPACE.getQName( "title" );
  public final static QName ID_TREECONTROLLERDEF  = NAMESPACE.getQName( "treeControllerDef" );
  public final static QName ID_TREETABLECONTROLLERDEF  = NAMESPACE.getQName( "treeTableControllerDef" );
  public final static QName ID_WIDTH  = NAMESPACE.getQName( "width" );
  public final static QName ID_WINDOWSTYLE  = NAMESPACE.getQName( "windowStyle" );
  public final static QName ID_X  = NAMESPACE.getQName( "x" );
  public final static QName ID_Y  = NAMESPACE.getQName( "y" );

  // All six collections are built on the inherited children field after the superclass constructor
  // has run. Each is given its own child name together with that same children field, so one
  // children list holds every kind.
  private Collection<ColorType> colorDefs = new ModelCollection<ColorType>(ID_COLORDEF, children);
  private Collection<ControllerType> controllerDefs = new ModelCollection<ControllerType>(ID_CONTROLLERDEF, children);
  private Collection<TableControllerDef> tableControllerDefs = new ModelCollection<TableControllerDef>(ID_TABLECONTROLLERDEF, children);
  private Collection<TreeControllerDef> treeControllerDefs = new ModelCollection<TreeControllerDef>(ID_TREECONTROLLERDEF, children);
  private Collection<TreeTableControllerDef> treeTableControllerDefs = new ModelCollection<TreeTableControllerDef>(ID_TREETABLECONTROLLERDEF, children);
  private Collection<ActionDef> actionDefs = new ModelCollection<ActionDef>(ID_ACTIONDEF, children);

  // Only the key is supplied. The type is fixed, and values, mandatory and children are passed as
  // null.
  public DialogDef( Key id ) {
    super( id, ControllerFactory.DIALOGDEF_TYPE, null, null, null );
  }

  public DialogDef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.DIALOGDEF_TYPE, values, mandatory, children );
  }

  // For subclasses that supply their own complex type.
  protected DialogDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // No setter for ID is declared in this class, so the attribute is only read here.
  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public String getDialogClass() {
    return( (String) get( ID_DIALOGCLASS ));
  }

  public void setDialogClass( String newValue ) {
    set( ID_DIALOGCLASS, newValue );
  }

  public String getDelegate() {
    return( (String) get( ID_DELEGATE ));
  }

  public void setDelegate( String newValue ) {
    set( ID_DELEGATE, newValue );
  }

  // The model type is held as a qualified name, while the model itself is a string attribute.
  public QName getModelType() {
    return( (QName) get( ID_MODELTYPE ));
  }

  public void setModelType( QName newValue ) {
    set( ID_MODELTYPE, newValue );
  }

  public String getModel() {
    return( (String) get( ID_MODEL ));
  }

  public void setModel( String newValue ) {
    set( ID_MODEL, newValue );
  }

  public String getTitle() {
    return( (String) get( ID_TITLE ));
  }

  public void setTitle( String newValue ) {
    set( ID_TITLE, newValue );
  }

  // The flag comes back as a boxed Boolean, and unboxing a null result to boolean throws
  // NullPointerException. The same holds for cloneModel and modal.
  public Boolean getFullScreen() {
    return( (Boolean) get( ID_FULLSCREEN ));
  }

  public void setFullScreen( Boolean newValue ) {
    set( ID_FULLSCREEN, newValue );
  }

  // coords is a separate string attribute next to the integer x, y, width and height. This class
  // does not derive either form from the other.
  public String getCoords() {
    return( (String) get( ID_COORDS ));
  }

  public void setCoords( String newValue ) {
    set( ID_COORDS, newValue );
  }

  // The cast throws ClassCastException if a value that is not an Integer was stored under this
  // name. The same holds for y, width and height.
  public Integer getX() {
    return( (Integer) get( ID_X ));
  }

  public void setX( Integer newValue ) {
    set( ID_X, newValue );
  }

  public Integer getY() {
    return( (Integer) get( ID_Y ));
  }

  public void setY( Integer newValue ) {
    set( ID_Y, newValue );
  }

  public Integer getWidth() {
    return( (Integer) get( ID_WIDTH ));
  }

  public void setWidth( Integer newValue ) {
    set( ID_WIDTH, newValue );
  }

  public Integer getHeight() {
    return( (Integer) get( ID_HEIGHT ));
  }

  public void setHeight( Integer newValue ) {
    set( ID_HEIGHT, newValue );
  }

  public Boolean getCloneModel() {
    return( (Boolean) get( ID_CLONEMODEL ));
  }

  public void setCloneModel( Boolean newValue ) {
    set( ID_CLONEMODEL, newValue );
  }

  public Boolean getModal() {
    return( (Boolean) get( ID_MODAL ));
  }

  public void setModal( Boolean newValue ) {
    set( ID_MODAL, newValue );
  }

  // The window style is kept as a free string; the setter does no checking of its value.
  public String getWindowStyle() {
    return( (String) get( ID_WINDOWSTYLE ));
  }

  public void setWindowStyle( String newValue ) {
    set( ID_WINDOWSTYLE, newValue );
  }

  // Looks up one color child by its key under colorDef. The other list getters follow the same
  // pattern with their own child names.
  public ColorType getColorDef( Key key ) {
    return( (ColorType) get( ID_COLORDEF, key ));
  }

  public void addColorDef( ColorType newValue ) {
    add( ID_COLORDEF, newValue );
  }

  public void removeColorDef( ColorType oldValue ) {
    remove( ID_COLORDEF, oldValue );
  }

  // The iterator is requested with a null second argument, as every list iterator in this class
  // is.
  public ModelIterator<ColorType> colorDefIter() {
    return( iterator( ID_COLORDEF, null ));
  }

  public int colorDefCount() {
    return( childCount( ID_COLORDEF ));
  }

  // Returns the collection built at construction, not a new one per call.
  public Collection<ColorType> getColorDefs() {
    return colorDefs;
  }

  // The panel is a single child. The lookup passes a null key instead of a child key, and the
  // setter uses setChild rather than add.
  public PanelType getPanelDef() {
    return( (PanelType) get( ID_PANELDEF, null ));
  }

  public void setPanelDef( PanelType newValue ) {
    setChild( ID_PANELDEF, newValue );
  }

  // Controller definitions of the general kind sit under controllerDef. The table, tree and
  // tree-table kinds each have their own child name below.
  public ControllerType getControllerDef( Key key ) {
    return( (ControllerType) get( ID_CONTROLLERDEF, key ));
  }

  public void addControllerDef( ControllerType newValue ) {
    add( ID_CONTROLLERDEF, newValue );
  }

  // Removal passes the child object itself, not its key. The same holds for every remove method
  // here.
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

  // Table, tree and tree-table controller definitions are three separate child lists. Their
  // getters, counts and iterators are each asked with that kind's own child name.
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

  public TreeControllerDef getTreeControllerDef( Key key ) {
    return( (TreeControllerDef) get( ID_TREECONTROLLERDEF, key ));
  }

  public void addTreeControllerDef( TreeControllerDef newValue ) {
    add( ID_TREECONTROLLERDEF, newValue );
  }

  public void removeTreeControllerDef( TreeControllerDef oldValue ) {
    remove( ID_TREECONTROLLERDEF, oldValue );
  }

  public ModelIterator<TreeControllerDef> treeControllerDefIter() {
    return( iterator( ID_TREECONTROLLERDEF, null ));
  }

  public int treeControllerDefCount() {
    return( childCount( ID_TREECONTROLLERDEF ));
  }

  public Collection<TreeControllerDef> getTreeControllerDefs() {
    return treeControllerDefs;
  }

  public TreeTableControllerDef getTreeTableControllerDef( Key key ) {
    return( (TreeTableControllerDef) get( ID_TREETABLECONTROLLERDEF, key ));
  }

  public void addTreeTableControllerDef( TreeTableControllerDef newValue ) {
    add( ID_TREETABLECONTROLLERDEF, newValue );
  }

  public void removeTreeTableControllerDef( TreeTableControllerDef oldValue ) {
    remove( ID_TREETABLECONTROLLERDEF, oldValue );
  }

  public ModelIterator<TreeTableControllerDef> treeTableControllerDefIter() {
    return( iterator( ID_TREETABLECONTROLLERDEF, null ));
  }

  public int treeTableControllerDefCount() {
    return( childCount( ID_TREETABLECONTROLLERDEF ));
  }

  public Collection<TreeTableControllerDef> getTreeTableControllerDefs() {
    return treeTableControllerDefs;
  }

  // Actions use the child name actionDef and follow the same list pattern as the controller kinds.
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
