package de.elvetor.models.types;

import de.elvetor.qnames.QName;

/**
 * Definition of the allowed values of a SimpleType
 */
public interface ValueEnum {

  /**
   * Returns the path used to get a list containing the possible values
   * @return for enum: the path to the relation providing the possible values or null for list type
   */
  public String getPath();

  /**
   * Returns the QName of the relation. Only used for enum
   * @return relation ID for enum type or null, for list type
   */
  public QName getRelation();

  /**
   * Returns the display attribute name for enum type
   * @return display attribute name or null, if no display attribute is used to give the value a name
   */
  public QName getDisplayAttribute();
}
