package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.ValueController;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Base of all control definitions: ID, controller class, read only, input mode, format and the
 * visibility binding. Each concrete control creates its controller with createController.
 */
@SuppressWarnings({"unused"})
public abstract class CtrlType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CLASSNAME  = NAMESPACE.getQName( "className" );
  public final static QName ID_FORMAT  = NAMESPACE.getQName( "format" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_INPUTMODE  = NAMESPACE.getQName( "inputMode" );
  public final static QName ID_LABELCOMPID  = NAMESPACE.getQName( "labelCompID" );
  public final static QName ID_NAMESPACE  = NAMESPACE.getQName( "namespace" );
  public final static QName ID_READONLY  = NAMESPACE.getQName( "readOnly" );
  public final static QName ID_VISIBILITYATTRBINDING  = NAMESPACE.getQName( "visibilityAttrBinding" );

  public CtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.CTRLTYPE_TYPE, values, mandatory, children );
  }

  protected CtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public QName getLabelCompID() {
    return( (QName) get( ID_LABELCOMPID ));
  }

  public void setLabelCompID( QName newValue ) {
    set( ID_LABELCOMPID, newValue );
  }

  public String getClassname() {
    return( (String) get( ID_CLASSNAME ));
  }

  public void setClassname( String newValue ) {
    set( ID_CLASSNAME, newValue );
  }

  public Boolean getReadOnly() {
    return( (Boolean) get( ID_READONLY ));
  }

  public void setReadOnly( Boolean newValue ) {
    set( ID_READONLY, newValue );
  }

  public boolean readOnly() {
    return Boolean.TRUE.equals( getReadOnly() );
  }

  public InputMode getInputMode() {
    return( (InputMode) get( ID_INPUTMODE ));
  }

  public void setInputMode( InputMode newValue ) {
    set( ID_INPUTMODE, newValue );
  }

  public String getFormat() {
    return( (String) get( ID_FORMAT ));
  }

  public void setFormat( String newValue ) {
    set( ID_FORMAT, newValue );
  }

  public String getNamespace() {
    return( (String) get( ID_NAMESPACE ));
  }

  public void setNamespace( String newValue ) {
    set( ID_NAMESPACE, newValue );
  }

  /**
   * The namespace named by attribute namespace, null if none is given
   */
  public Namespace namespace() {
    String uri = getNamespace();
    if ((uri == null) || (uri.length() == 0)) {
      return null;
    }
    return Namespace.getInstance( uri );
  }

  public AttrBindingType getVisibilityAttrBinding() {
    return( (AttrBindingType) get( ID_VISIBILITYATTRBINDING, null ));
  }

  public void setVisibilityAttrBinding( AttrBindingType newValue ) {
    setChild( ID_VISIBILITYATTRBINDING, newValue );
  }

  /**
   * Creates the controller of this control with parentGroup as its group; the caller adds it to
   * the group.
   */
  public abstract Controller createController( ControllerBuilder builder, MutableControllerGroup parentGroup ) throws Exception;

  /**
   * Binds the controller's visibility and hands input mode and format to its view; called by
   * createController after the controller's init.
   */
  public void initBindings( ControllerGroup containerGroup, Controller controller ) {
    ViewPI view = controller.getView();
    if (view != null) {
      InputMode inputMode = getInputMode();
      if (inputMode != null) {
        view.setInputMode( inputMode );
      }
      String format = getFormat();
      if (format != null) {
        view.setFormat( format );
      }
    }
    AttrBindingType visibilityAttrBinding = getVisibilityAttrBinding();
    if ((visibilityAttrBinding != null) && (controller instanceof ValueController)) {
      ((ValueController) controller).initVisibilityBinding( createAttrBinding( visibilityAttrBinding, containerGroup ));
    }
  }

  /**
   * The component ID given, else the control's ID (a widget's ID defaults to its control's ID).
   */
  protected QName compID( QName compID ) {
    if (compID == null) {
      return getID();
    }
    return compID;
  }

  /**
   * Binding of attrBinding: no data source means the group's model, data source "-" gives a
   * binding without source whose path is applied to a row (table cells).
   */
  protected Binding createAttrBinding( AttrBindingType attrBinding, ControllerGroup group ) {
    if (attrBinding == null) {
      return null;
    }
    QName dataSourceID = attrBinding.getDataSource();
    if (dataSourceID == BindingBaseType.DATASOURCE_ID_NONE) {
      return attrBinding.createAttributeBinding( group, (ModelSource) null, attrBinding.namespaceTable() );
    }
    return attrBinding.createAttributeBinding( group, dataSourceID, attrBinding.getPath(), attrBinding.getAttrName(), attrBinding.namespaceTable() );
  }

  /**
   * Instantiates the controller class named by className (no-arg constructor), defaultClass's
   * instance if none is named.
   */
  protected <T> T newController( Class<T> baseClass, Class<? extends T> defaultClass ) throws Exception {
    return ControllerBuilder.newInstance( getClassname(), baseClass, defaultClass );
  }
}
