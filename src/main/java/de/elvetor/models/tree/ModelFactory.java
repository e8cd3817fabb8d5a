/*
 * Maps the qualified names of one namespace to types, root relations and attribute types, and
 * builds models; ModelFactoryTable keeps one per namespace.
 */
package de.elvetor.models.tree;

import de.elvetor.models.types.Relation;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;
import java.util.Hashtable;

/**
 * Creates the typed models of one namespace.
 */
public interface ModelFactory {

  public Type getType(QName typeID);

  public Relation getRootRelation(QName relationID);

  public SimpleType getAttribute(QName attributeName);

  /**
   * Takes the same arguments as the SequenceModel constructor.
   */
  public Model createInstance(Key key, Type type, Object[] attributes, Hashtable<QName, Object> anyAttribs, ChildList children);
}
