package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

/**
 * A reference to another model, identified through its reference attributes.
 */
public interface ModelReference {
  /**
   * Dereferences the reference.by default the first attribute of the reference is used
   *
   * @return the referenced model
   */
  public Model refModel();

  /**
   * Returns the name of this ModelReference instance
   *
   * @return the name of this ModelReference instance
   */
  public QName getName();

  /**
   * Returns the attribut QName specifies with index
   *
   * @return the attribut QName specifies with index
   */
  public QName getRefAttribute(int attributeIndex);

  /**
   * Returns the attributte type QName
   *
   * @return the attributte type QName
   */
  public QName getRefTypeName();
}
