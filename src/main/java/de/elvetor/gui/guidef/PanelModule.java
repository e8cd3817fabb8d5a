/*
 * Records that a module's panel is placed into a panel. It stores the ID, the module and the panel
 * as QName attributes of an inherited SequenceModel typed as ControllerFactory.PANELMODULE_TYPE.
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
 * Panel of a module placed into a panel, root element "panelModule"
 */
@SuppressWarnings({"unused"})
public class PanelModule extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_MODULE  = NAMESPACE.getQName( "module" );
  public final static QName ID_PANEL  = NAMESPACE.getQName( "panel" );

  // Creates an entry with only its key; module and panel can be set afterwards, while ID is read
  // through getID alone.
  public PanelModule( Key id ) {
    super( id, ControllerFactory.PANELMODULE_TYPE, null, null, null );
  }

  public PanelModule( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.PANELMODULE_TYPE, values, mandatory, children );
  }

  protected PanelModule( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  // Each getter casts to QName, so a value of another type stored under its key makes the call
  // throw ClassCastException.
  public QName getModule() {
    return( (QName) get( ID_MODULE ));
  }

  public void setModule( QName newValue ) {
    set( ID_MODULE, newValue );
  }

  public QName getPanel() {
    return( (QName) get( ID_PANEL ));
  }

  public void setPanel( QName newValue ) {
    set( ID_PANEL, newValue );
  }
}
