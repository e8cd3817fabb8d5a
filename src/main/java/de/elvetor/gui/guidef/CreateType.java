/*
 * Describes the creation of a model by a type QName, a path string and a relation QName, each
 * stored as a SequenceModel attribute under its own key and read or written through typed
 * accessors.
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
 * Creates a model of the given type at path, added under relation
 */
@SuppressWarnings({"unused"})
public class CreateType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_PATH  = NAMESPACE.getQName( "path" );
  public final static QName ID_RELATION  = NAMESPACE.getQName( "relation" );
  public final static QName ID_TYPE  = NAMESPACE.getQName( "type" );

  // The no-argument constructor passes null as the key as well as for the values, mandatory table
  // and children.
  public CreateType() {
    super( null, ControllerFactory.CREATETYPE_TYPE, null, null, null );
  }

  public CreateType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.CREATETYPE_TYPE, values, mandatory, children );
  }

  protected CreateType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getType() {
    return( (QName) get( ID_TYPE ));
  }

  public void setType( QName newValue ) {
    set( ID_TYPE, newValue );
  }

  public String getPath() {
    return( (String) get( ID_PATH ));
  }

  public void setPath( String newValue ) {
    set( ID_PATH, newValue );
  }

  // Relation is cast to QName from the stored value, like the type; only the path is kept as a
  // String.
  public QName getRelation() {
    return( (QName) get( ID_RELATION ));
  }

  public void setRelation( QName newValue ) {
    set( ID_RELATION, newValue );
  }
}
