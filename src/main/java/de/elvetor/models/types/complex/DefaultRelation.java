/*
 * Holds the fixed description of one relation: its ID, child type, occurrence bounds, collection
 * class and substitution group. The constructor sets these once, and the getters return them
 * unchanged, so an instance never changes after it is built.
 */
package de.elvetor.models.types.complex;

import de.elvetor.models.types.Relation;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.QName;

/**
 * A relation of a complex type, or a root relation of a factory.
 */
public class DefaultRelation implements Relation {

  private final QName relationID;
  private final Type childType;
  private final int minOccurs;
  private final int maxOccurs;
  private final Class collection;
  private final QName substitutionGroup;

  /**
   * Stores each argument as given, without any checks or copies, so null values and any pair of
   * occurrence bounds are kept as passed.
   */
  public DefaultRelation( QName relationID, Type childType, int minOccurs, int maxOccurs, Class collection, QName substitutionGroup ) {
    this.relationID = relationID;
    this.childType = childType;
    this.minOccurs = minOccurs;
    this.maxOccurs = maxOccurs;
    this.collection = collection;
    this.substitutionGroup = substitutionGroup;
  }

  public QName getRelationID() {
    return relationID;
  }

  public Type getChildType() {
    return childType;
  }

  public int getMinOccurs() {
    return minOccurs;
  }

  public int getMaxOccurs() {
    return maxOccurs;
  }

  public Class getCollection() {
    return collection;
  }

  public QName getSubstitutionGroup() {
    return substitutionGroup;
  }
}
