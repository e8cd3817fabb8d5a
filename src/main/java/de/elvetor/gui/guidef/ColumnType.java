/*
 * Describes one column of a table row as a sequence model typed by
 * ControllerFactory.COLUMNTYPE_TYPE. ID, columnCompID, readOnly, sortable and align are plain
 * attributes, read with get(id) and written with set. Six binding children of type
 * AttrBindingType, the renderer and editor (ModuleCtrlType) and the cell action (ActionCtrlType)
 * are child models, read with get(id, null) and replaced with setChild. Every getter casts to its
 * declared type, so a wrongly typed value fails with ClassCastException when it is read.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Column of a table or tree table row: view component, bindings and cell controllers
 */
@SuppressWarnings({"unused"})
public class ColumnType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ALIGN  = NAMESPACE.getQName( "align" );
  public final static QName ID_ATTRBINDING  = NAMESPACE.getQName( "attrBinding" );
  public final static QName ID_BACKGROUNDATTRBINDING  = NAMESPACE.getQName( "backgroundAttrBinding" );
  public final static QName ID_CELLACTION  = NAMESPACE.getQName( "cellAction" );
  public final static QName ID_COLUMNCOMPID  = NAMESPACE.getQName( "columnCompID" );
  public final static QName ID_DISPLAYATTRBINDING  = NAMESPACE.getQName( "displayAttrBinding" );
  public final static QName ID_EDITOR  = NAMESPACE.getQName( "editor" );
  public final static QName ID_HEADERATTRBINDING  = NAMESPACE.getQName( "headerAttrBinding" );
  public final static QName ID_HELPATTRBINDING  = NAMESPACE.getQName( "helpAttrBinding" );
  public final static QName ID_ICONATTRBINDING  = NAMESPACE.getQName( "iconAttrBinding" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_READONLY  = NAMESPACE.getQName( "readOnly" );
  public final static QName ID_RENDERER  = NAMESPACE.getQName( "renderer" );
  public final static QName ID_SORTABLE  = NAMESPACE.getQName( "sortable" );

  // Creates an empty column under the given key; attributes and children are filled in afterwards
  // through the setters.
  public ColumnType( Key id ) {
    super( id, ControllerFactory.COLUMNTYPE_TYPE, null, null, null );
  }

  public ColumnType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.COLUMNTYPE_TYPE, values, mandatory, children );
  }

  // Lets a subclass keep these accessors while supplying its own complex type in place of
  // COLUMNTYPE_TYPE.
  protected ColumnType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // The ID attribute has a getter but no matching setter in this class.
  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public QName getColumnCompID() {
    return( (QName) get( ID_COLUMNCOMPID ));
  }

  public void setColumnCompID( QName newValue ) {
    set( ID_COLUMNCOMPID, newValue );
  }

  // Returns the Boolean wrapper; unboxing it to boolean throws NullPointerException when the
  // attribute holds null.
  public Boolean getReadOnly() {
    return( (Boolean) get( ID_READONLY ));
  }

  public void setReadOnly( Boolean newValue ) {
    set( ID_READONLY, newValue );
  }

  public Boolean getSortable() {
    return( (Boolean) get( ID_SORTABLE ));
  }

  public void setSortable( Boolean newValue ) {
    set( ID_SORTABLE, newValue );
  }

  // The alignment is kept as a free String; nothing in this class checks what it contains.
  public String getAlign() {
    return( (String) get( ID_ALIGN ));
  }

  public void setAlign( String newValue ) {
    set( ID_ALIGN, newValue );
  }

  // This and the five binding children further down (display, header, icon, help, background)
  // share the AttrBindingType type, each under its own name.
  public AttrBindingType getAttrBinding() {
    return( (AttrBindingType) get( ID_ATTRBINDING, null ));
  }

  public void setAttrBinding( AttrBindingType newValue ) {
    setChild( ID_ATTRBINDING, newValue );
  }

  public AttrBindingType getDisplayAttrBinding() {
    return( (AttrBindingType) get( ID_DISPLAYATTRBINDING, null ));
  }

  public void setDisplayAttrBinding( AttrBindingType newValue ) {
    setChild( ID_DISPLAYATTRBINDING, newValue );
  }

  // Renderer and editor are ModuleCtrlType children here, whereas Column types the same names as
  // ControllerType.
  public ModuleCtrlType getRenderer() {
    return( (ModuleCtrlType) get( ID_RENDERER, null ));
  }

  public void setRenderer( ModuleCtrlType newValue ) {
    setChild( ID_RENDERER, newValue );
  }

  public ModuleCtrlType getEditor() {
    return( (ModuleCtrlType) get( ID_EDITOR, null ));
  }

  public void setEditor( ModuleCtrlType newValue ) {
    setChild( ID_EDITOR, newValue );
  }

  // The cell action is an ActionCtrlType child, whereas Column uses ActionDef under the same name.
  public ActionCtrlType getCellAction() {
    return( (ActionCtrlType) get( ID_CELLACTION, null ));
  }

  public void setCellAction( ActionCtrlType newValue ) {
    setChild( ID_CELLACTION, newValue );
  }

  public AttrBindingType getHeaderAttrBinding() {
    return( (AttrBindingType) get( ID_HEADERATTRBINDING, null ));
  }

  public void setHeaderAttrBinding( AttrBindingType newValue ) {
    setChild( ID_HEADERATTRBINDING, newValue );
  }

  public AttrBindingType getIconAttrBinding() {
    return( (AttrBindingType) get( ID_ICONATTRBINDING, null ));
  }

  public void setIconAttrBinding( AttrBindingType newValue ) {
    setChild( ID_ICONATTRBINDING, newValue );
  }

  public AttrBindingType getHelpAttrBinding() {
    return( (AttrBindingType) get( ID_HELPATTRBINDING, null ));
  }

  public void setHelpAttrBinding( AttrBindingType newValue ) {
    setChild( ID_HELPATTRBINDING, newValue );
  }

  public AttrBindingType getBackgroundAttrBinding() {
    return( (AttrBindingType) get( ID_BACKGROUNDATTRBINDING, null ));
  }

  public void setBackgroundAttrBinding( AttrBindingType newValue ) {
    setChild( ID_BACKGROUNDATTRBINDING, newValue );
  }
}
