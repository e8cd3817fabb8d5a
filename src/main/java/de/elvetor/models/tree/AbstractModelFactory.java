package de.elvetor.models.tree;

import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Relation;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.DefaultRelation;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Base of the factories of one namespace: holds its types, root relations and global attributes.
 * Subclasses register them in their constructor, or in manualInit(), which runs once before the
 * first lookup or creation.
 */
public abstract class AbstractModelFactory implements ModelFactory {

  private final Namespace namespace;
  private final String schemaLocation;
  private final String version;

  private final Hashtable<QName, Type> types = new Hashtable<QName, Type>();
  private final Hashtable<QName, Relation> rootRelations = new Hashtable<QName, Relation>();
  /**
   * Global attribute types by name; created by the subclasses that have some.
   */
  protected Hashtable<QName, SimpleType> attributes;

  private boolean initStarted = false;

  public AbstractModelFactory( Namespace namespace, String schemaLocation, String version ) {
    this.namespace = namespace;
    this.schemaLocation = schemaLocation;
    this.version = version;
  }


  protected void addType( Type type ) {
    types.put( type.name(), type );
  }

  protected void addRootRelation( QName relationID, ComplexType type, int minOccurs, int maxOccurs, QName substitutionGroup ) {
    rootRelations.put( relationID, new DefaultRelation( relationID, type, minOccurs, maxOccurs, Collection.class, substitutionGroup ) );
  }

  /**
   * Hook for registrations that cannot be done in the constructor.
   */
  protected void manualInit() {
  }

  private synchronized void init() {
    if (!initStarted) {
      // set first: manualInit calls addType and may look up types itself
      initStarted = true;
      manualInit();
    }
  }

  public Type getType( QName typeID ) {
    init();
    return types.get( typeID );
  }

  public Relation getRootRelation( QName relationID ) {
    init();
    return rootRelations.get( relationID );
  }

  public SimpleType getAttribute( QName attributeName ) {
    init();
    if (attributes == null) return null;
    return attributes.get( attributeName );
  }

  /**
   * Creates the model for type; subclasses handle their value classes and call this for the rest.
   * Tries manualCreateInstance, then builds a DefaultModel for a complex type or an empty
   * SimpleModel for a simple type.
   */
  public Model createInstance( Key key, Type type, Object[] attrValues, Hashtable<QName, Object> anyAttribs, ChildList children ) {
    init();
    Model model = manualCreateInstance( key, type, attrValues, anyAttribs, children );
    if (model != null) return model;
    if (!(type instanceof ComplexType)) {
      return new SimpleModel( (SimpleType) type, null );
    }
    return new DefaultModel( key, (ComplexType) type, attrValues, anyAttribs, children );
  }

  /**
   * Hook for value classes that the subclass's createInstance does not handle; null if none.
   */
  protected Model manualCreateInstance( Key key, Type type, Object[] attrValues, Hashtable<QName, Object> anyAttribs, ChildList children ) {
    return null;
  }
}
