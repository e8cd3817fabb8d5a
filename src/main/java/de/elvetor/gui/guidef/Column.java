/*
 * Holds the definition of one table column as a sequence model typed by
 * ControllerFactory.COLUMN_TYPE. Plain attributes (the various IDs, model, readOnly, sortable and
 * inputMode) are read with get(id) and written with set. Renderer, editor and cellAction are child
 * models, read with get(id, null) and written with setChild. Each getter casts the stored object
 * to its declared type, so a value of another type fails with ClassCastException at the getter's
 * caller, not when it is stored.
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
 * Column of an old style table controller, root element "column"
 */
@SuppressWarnings({"unused"})
public class Column extends SequenceModel {

  // Every attribute and child name below is created in this namespace; local names such as ID,
  // compID and valueID are also declared by Comp in the same namespace.
  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_BACKGROUNDVALUEID  = NAMESPACE.getQName( "backgroundValueID" );
  public final static QName ID_CELLACTION  = NAMESPACE.getQName( "cellAction" );
  public final static QName ID_COMPID  = NAMESPACE.getQName( "compID" );
  public final static QName ID_EDITOR  = NAMESPACE.getQName( "editor" );
  public final static QName ID_EDITORID  = NAMESPACE.getQName( "editorID" );
  public final static QName ID_HEADID  = NAMESPACE.getQName( "headID" );
  public final static QName ID_HELPVALUEID  = NAMESPACE.getQName( "helpValueID" );
  public final static QName ID_ICONVALUEID  = NAMESPACE.getQName( "iconValueID" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_INPUTMODE  = NAMESPACE.getQName( "inputMode" );
  public final static QName ID_LABELVALUEID  = NAMESPACE.getQName( "labelValueID" );
  public final static QName ID_MODEL  = NAMESPACE.getQName( "model" );
  public final static QName ID_READONLY  = NAMESPACE.getQName( "readOnly" );
  public final static QName ID_RENDERER  = NAMESPACE.getQName( "renderer" );
  public final static QName ID_SORTABLE  = NAMESPACE.getQName( "sortable" );
  public final static QName ID_VALUEID  = NAMESPACE.getQName( "valueID" );

  // Creates an empty column with no key. Unlike ColumnType and Comp, whose plain constructors take
  // a Key, this class also offers setID for the ID attribute.
  public Column() {
    super( null, ControllerFactory.COLUMN_TYPE, null, null, null );
  }

  public Column( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.COLUMN_TYPE, values, mandatory, children );
  }

  // Lets a subclass keep all these accessors while supplying a different complex type in place of
  // COLUMN_TYPE.
  protected Column( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public void setID( QName newValue ) {
    set( ID_ID, newValue );
  }

  public QName getHeadID() {
    return( (QName) get( ID_HEADID ));
  }

  public void setHeadID( QName newValue ) {
    set( ID_HEADID, newValue );
  }

  public QName getCompID() {
    return( (QName) get( ID_COMPID ));
  }

  public void setCompID( QName newValue ) {
    set( ID_COMPID, newValue );
  }

  public QName getEditorID() {
    return( (QName) get( ID_EDITORID ));
  }

  public void setEditorID( QName newValue ) {
    set( ID_EDITORID, newValue );
  }

  // The model attribute is a plain String, unlike the QName-typed ID attributes around it.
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

  public QName getIconValueID() {
    return( (QName) get( ID_ICONVALUEID ));
  }

  public void setIconValueID( QName newValue ) {
    set( ID_ICONVALUEID, newValue );
  }

  public QName getHelpValueID() {
    return( (QName) get( ID_HELPVALUEID ));
  }

  public void setHelpValueID( QName newValue ) {
    set( ID_HELPVALUEID, newValue );
  }

  public QName getBackgroundValueID() {
    return( (QName) get( ID_BACKGROUNDVALUEID ));
  }

  public void setBackgroundValueID( QName newValue ) {
    set( ID_BACKGROUNDVALUEID, newValue );
  }

  // Returns the Boolean wrapper, not a primitive; unboxing it directly throws NullPointerException
  // when the attribute holds null.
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

  public String getInputMode() {
    return( (String) get( ID_INPUTMODE ));
  }

  public void setInputMode( String newValue ) {
    set( ID_INPUTMODE, newValue );
  }

  public QName getLabelValueID() {
    return( (QName) get( ID_LABELVALUEID ));
  }

  public void setLabelValueID( QName newValue ) {
    set( ID_LABELVALUEID, newValue );
  }

  // Renderer and editor share the ControllerType type but are kept under separate names, renderer
  // and editor.
  public ControllerType getRenderer() {
    return( (ControllerType) get( ID_RENDERER, null ));
  }

  // Uses setChild rather than set because the renderer is a child model, not a plain value.
  public void setRenderer( ControllerType newValue ) {
    setChild( ID_RENDERER, newValue );
  }

  public ControllerType getEditor() {
    return( (ControllerType) get( ID_EDITOR, null ));
  }

  public void setEditor( ControllerType newValue ) {
    setChild( ID_EDITOR, newValue );
  }

  // The cell action is an ActionDef child here, whereas ColumnType declares ActionCtrlType under
  // the same name.
  public ActionDef getCellAction() {
    return( (ActionDef) get( ID_CELLACTION, null ));
  }

  public void setCellAction( ActionDef newValue ) {
    setChild( ID_CELLACTION, newValue );
  }
}
