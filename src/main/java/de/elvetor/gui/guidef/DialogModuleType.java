/*
 * Describes a module as a control container with three attributes of its own: name, module class
 * and model type ID. They are read, and for two of them set, through the inherited accessors under
 * the constants below.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Module definition, root element "dialogModule": controls loaded into a module controller
 */
@SuppressWarnings({"unused"})
public class DialogModuleType extends CtrlContainerType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_MODELTYPEID  = NAMESPACE.getQName( "modelTypeID" );
  public final static QName ID_MODULECLASS  = NAMESPACE.getQName( "moduleClass" );
  public final static QName ID_NAME  = NAMESPACE.getQName( "name" );

  public DialogModuleType( Key id ) {
    super( id, ControllerFactory.DIALOGMODULETYPE_TYPE, null, null, null );
  }

  public DialogModuleType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.DIALOGMODULETYPE_TYPE, values, mandatory, children );
  }

  protected DialogModuleType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // The name has a getter but no setter in this class.
  public QName getName() {
    return( (QName) get( ID_NAME ));
  }

  // moduleClass is returned as the stored string; this class does no class lookup with it.
  public String getModuleClass() {
    return( (String) get( ID_MODULECLASS ));
  }

  public void setModuleClass( String newValue ) {
    set( ID_MODULECLASS, newValue );
  }

  // The cast throws ClassCastException if a value that is not a QName was stored under
  // modelTypeID.
  public QName getModelTypeID() {
    return( (QName) get( ID_MODELTYPEID ));
  }

  public void setModelTypeID( QName newValue ) {
    set( ID_MODELTYPEID, newValue );
  }
}
