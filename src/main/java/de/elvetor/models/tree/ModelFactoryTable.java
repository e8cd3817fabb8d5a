package de.elvetor.models.tree;

import de.elvetor.models.types.Relation;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * The registry of the model factories, one per namespace.
 */
public class ModelFactoryTable {

  private static final ModelFactoryTable instance = new ModelFactoryTable();

  private final Hashtable<Namespace, ModelFactory> factories = new Hashtable<Namespace, ModelFactory>();

  private ModelFactoryTable() {
  }

  public static ModelFactoryTable getInstance() {
    return instance;
  }

  /**
   * Returns the factory of namespace or null if none is registered.
   */
  public ModelFactory getFactory( Namespace namespace ) {
    return factories.get( namespace );
  }

  /**
   * Returns the factory of namespace; if there is none yet, creates one of factoryClass with its
   * public no-argument constructor and registers it.
   * @throws IllegalArgumentException if factoryClass cannot be instantiated
   */
  public synchronized ModelFactory getOrSetFactory( Namespace namespace, Class<? extends ModelFactory> factoryClass ) {
    ModelFactory factory = factories.get( namespace );
    if (factory == null) {
      try {
        factory = factoryClass.getConstructor().newInstance();
      }
      catch (Exception ex) {
        throw new IllegalArgumentException( "Cannot create model factory "+factoryClass.getName(), ex );
      }
      factories.put( namespace, factory );
    }
    return factory;
  }

  /**
   * Finds the root relation relationID in the factory of its namespace; null if there is none.
   */
  public static Relation findRootRelation( QName relationID ) {
    ModelFactory factory = instance.getFactory( relationID.getNamespace() );
    if (factory == null) return null;
    return factory.getRootRelation( relationID );
  }
}
