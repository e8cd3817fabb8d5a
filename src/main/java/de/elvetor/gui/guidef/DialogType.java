/*
 * Describes a dialog as a control container with its own scalar attributes. These are dialog and
 * delegate class, model type ID, model, title, window placement and size, coords, and flags for
 * full screen, model cloning and modality. Each attribute is read and written through the
 * inherited get and set under the matching constant. This class adds no child lists of its own.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Dialog definition, root element "dialog": dialog and delegate class, model, window and its controls
 */
@SuppressWarnings({"unused"})
public class DialogType extends CtrlContainerType {

  // The attribute names match those of the deprecated DialogDef, except that the model type is
  // keyed modelTypeID here rather than modelType.
  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CLONEMODEL  = NAMESPACE.getQName( "cloneModel" );
  public final static QName ID_COORDS  = NAMESPACE.getQName( "coords" );
  public final static QName ID_DELEGATE  = NAMESPACE.getQName( "delegate" );
  public final static QName ID_DIALOGCLASS  = NAMESPACE.getQName( "dialogClass" );
  public final static QName ID_FULLSCREEN  = NAMESPACE.getQName( "fullScreen" );
  public final static QName ID_HEIGHT  = NAMESPACE.getQName( "height" );
  // ID has a getter only; no setter is declared in this class.
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_MODAL  = NAMESPACE.getQName( "modal" );
  public final static QName ID_MODEL  = NAMESPACE.getQName( "model" );
  public final static QName ID_MODELTYPEID  = NAMESPACE.getQName( "modelTypeID" );
  public final static QName ID_TITLE  = NAMESPACE.getQName( "title" );
  public final static QName ID_WIDTH  = NAMESPACE.getQName( "width" );
  public final static QName ID_WINDOWSTYLE  = NAMESPACE.getQName( "windowStyle" );
  public final static QName ID_X  = NAMESPACE.getQName( "x" );
  public final static QName ID_Y  = NAMESPACE.getQName( "y" );

  // Only the key is supplied. The type is fixed, and values, mandatory and children are passed as
  // null.
  public DialogType( Key id ) {
    super( id, ControllerFactory.DIALOGTYPE_TYPE, null, null, null );
  }

  public DialogType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.DIALOGTYPE_TYPE, values, mandatory, children );
  }

  // For subclasses that supply their own complex type.
  protected DialogType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // Reads the QName stored under the ID attribute, which is separate from the Key given to the
  // constructor.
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

  // The cast throws ClassCastException if a value that is not a QName was stored under
  // modelTypeID.
  public QName getModelTypeID() {
    return( (QName) get( ID_MODELTYPEID ));
  }

  public void setModelTypeID( QName newValue ) {
    set( ID_MODELTYPEID, newValue );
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

  // Returned as a boxed Boolean, so unboxing a null result to boolean throws NullPointerException.
  // The same holds for cloneModel and modal.
  public Boolean getFullScreen() {
    return( (Boolean) get( ID_FULLSCREEN ));
  }

  public void setFullScreen( Boolean newValue ) {
    set( ID_FULLSCREEN, newValue );
  }

  // coords is a string kept alongside the integer x, y, width and height. Nothing here keeps the
  // two forms consistent.
  public String getCoords() {
    return( (String) get( ID_COORDS ));
  }

  public void setCoords( String newValue ) {
    set( ID_COORDS, newValue );
  }

  // The cast throws ClassCastException if a value that is not an Integer was stored. The same
  // holds for y, width and height.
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

  // The window style is a free string; neither getter nor setter checks its value.
  public String getWindowStyle() {
    return( (String) get( ID_WINDOWSTYLE ));
  }

  public void setWindowStyle( String newValue ) {
    set( ID_WINDOWSTYLE, newValue );
  }
}
