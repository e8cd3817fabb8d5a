/*
 * Describes how a tree control shows one model type. It stores references to the component, model
 * type, value, icon, edit and enabled flags and relation, plus an input mode, as attributes of an
 * inherited SequenceModel keyed by the QName constants below. Getters cast the stored value and
 * setters store it under the same key. The model type handed to the superclass is
 * ControllerFactory.NODETYPE_TYPE unless a subclass chooses another.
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
 * Node definition of a tree control: which model type is shown how
 */
@SuppressWarnings({"unused"})
public class NodeType extends SequenceModel {

  // One key per attribute; the local names match those Node uses, and each getter and setter here
  // pairs on one of them.
  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_COMPID  = NAMESPACE.getQName( "compID" );
  public final static QName ID_EDITFLAGID  = NAMESPACE.getQName( "editFlagID" );
  public final static QName ID_ENABLEDFLAGID  = NAMESPACE.getQName( "enabledFlagID" );
  public final static QName ID_ICONVALUEID  = NAMESPACE.getQName( "iconValueID" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_INPUTMODE  = NAMESPACE.getQName( "inputMode" );
  public final static QName ID_MODELTYPEID  = NAMESPACE.getQName( "modelTypeID" );
  public final static QName ID_RELATIONID  = NAMESPACE.getQName( "relationID" );
  public final static QName ID_VALUEID  = NAMESPACE.getQName( "valueID" );

  // Creates an empty definition without key, values, mandatory table or children, typed as
  // NODETYPE_TYPE.
  public NodeType() {
    super( null, ControllerFactory.NODETYPE_TYPE, null, null, null );
  }

  // Takes the key, value array, mandatory table and child list as given and passes them up with
  // the fixed NODETYPE_TYPE.
  public NodeType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.NODETYPE_TYPE, values, mandatory, children );
  }

  protected NodeType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public void setID( QName newValue ) {
    set( ID_ID, newValue );
  }

  public QName getCompID() {
    return( (QName) get( ID_COMPID ));
  }

  public void setCompID( QName newValue ) {
    set( ID_COMPID, newValue );
  }

  // modelTypeID names the model type this definition applies to; the getter throws
  // ClassCastException if a non-QName value was stored under its key.
  public QName getModelTypeID() {
    return( (QName) get( ID_MODELTYPEID ));
  }

  public void setModelTypeID( QName newValue ) {
    set( ID_MODELTYPEID, newValue );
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

  public QName getEditFlagID() {
    return( (QName) get( ID_EDITFLAGID ));
  }

  public void setEditFlagID( QName newValue ) {
    set( ID_EDITFLAGID, newValue );
  }

  public QName getEnabledFlagID() {
    return( (QName) get( ID_ENABLEDFLAGID ));
  }

  public void setEnabledFlagID( QName newValue ) {
    set( ID_ENABLEDFLAGID, newValue );
  }

  public QName getRelationID() {
    return( (QName) get( ID_RELATIONID ));
  }

  public void setRelationID( QName newValue ) {
    set( ID_RELATIONID, newValue );
  }

  // inputMode is the one String attribute here; all the others are read back as QNames.
  public String getInputMode() {
    return( (String) get( ID_INPUTMODE ));
  }

  public void setInputMode( String newValue ) {
    set( ID_INPUTMODE, newValue );
  }
}
