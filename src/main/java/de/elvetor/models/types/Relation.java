package de.elvetor.models.types;

/**
 * Definition of a relation used for complexTypes
 */
public interface Relation {

  /**
   * Returns the qName of the relation.
   * @return relation QName
   */
  public de.elvetor.qnames.QName getRelationID();

  /**
   * Returns the type to instanciate on creation of children
   * @return the content type
   */
  public Type getChildType();

  /**
   * Returns the minimum allowed occurrence count
   * @return the minimum allowed occurrence count
   */
  public int getMinOccurs();

  /**
   * Returns the maximum allowed occurrence count
   * @return the maximum allowed occurrence count
   */
  public int getMaxOccurs();

  /**
   * Returns the class of the collection holding the model objects
   * @return the class
   * @throws ClassNotFoundException if collection class is unknown
   */
  public Class getCollection() throws ClassNotFoundException;

  /**
   * Returns the QName of the referenced relation for substitution groups or null
   * @return referenced QName or null
   */
  public de.elvetor.qnames.QName getSubstitutionGroup();

}
