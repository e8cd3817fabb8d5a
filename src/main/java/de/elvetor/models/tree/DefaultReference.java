package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

/**
 * A key reference declared by a complex type: the attribute refObject holds the key of a model of
 * type refType.
 */
public class DefaultReference implements ModelReference {

  private final QName name;
  private final QName refObject;
  private final QName refType;

  public DefaultReference( QName name, QName refObject, QName refType ) {
    this.name = name;
    this.refObject = refObject;
    this.refType = refType;
  }

  public QName getName() {
    return name;
  }

  /**
   * The reference has one attribute, index 0.
   */
  public QName getRefAttribute( int attributeIndex ) {
    if (attributeIndex != 0) {
      throw new IndexOutOfBoundsException( "Reference "+name+" has one attribute, index="+attributeIndex );
    }
    return refObject;
  }

  public QName getRefTypeName() {
    return refType;
  }

  /**
   * A declaration is not bound to a model, so there is nothing to dereference.
   */
  public Model refModel() {
    throw new UnsupportedOperationException( "Key reference "+name+" is a type declaration, not bound to a model" );
  }
}
