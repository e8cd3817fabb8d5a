package de.elvetor.models.types.complex;

import de.elvetor.models.tree.ModelFactoryTable;
import de.elvetor.models.tree.ModelReference;
import de.elvetor.models.tree.QNameIterator;
import de.elvetor.models.tree.QNameIteratorEnum;
import de.elvetor.models.types.AbstractType;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Relation;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

/**
 * Type class representing an 'any' element (any type is allowed).
 */
public class AnyElement extends AbstractType implements ComplexType {

  /**
   * Built from the XML Schema namespace with the local name "any". DefaultComplexType looks up a
   * wildcard relation under this name.
   */
  public static final QName ANY_ELEMENT = Namespace.getInstance( "http://www.w3.org/2001/XMLSchema").getQName( "any" );

  /**
   * Constant representing the any type. In an 'any' element any XML is allowed.
   */
  public static final AnyElement ANY_TYPE = new AnyElement();

  public AnyElement() {
    // With Object as the value class, checkValid() accepts any value.
    super( ANY_ELEMENT, new Object().getClass(), null );
  }

  public SimpleType getContentType() {
    // Character content is read as plain strings, which agrees with isMixed() returning true.
    return StringType.getDefString();
  }

  /**
   * Looks up the child type of the root relation with the given ID
   * @param relationID the relation's ID
   * @return the child type or null if no root relation is found
   */
  public Type fetchType( QName relationID ) {
    // The result depends only on globally registered root relations; this type has no relations of
    // its own.
    Relation relation = ModelFactoryTable.findRootRelation( relationID );
    if (relation == null) {
      // Returns null when no root relation is registered for relationID.
      return null;
    }
    else {
      return relation.getChildType();
    }
  }

  /**
   * AnyElement does not have attributes.
   *
   * @param index    the attribute index
   * @param attrName the attributes QName
   */
  public void setKeyAttribute( int index, QName attrName ) {
    throw new IllegalArgumentException( "setKeyAttribute() not supportet by anyElement" );
  }

  /**
   * Always throws ArrayIndexOutOfBoundsException because AnyElement has no key attributes
   *
   * @param index ignored
   * @return n/a - throws exception
   * @throws ArrayIndexOutOfBoundsException since AnyElement has no attributes
   */
  public QName getKeyAttribute( int index ) {
    throw new ArrayIndexOutOfBoundsException( "AnyElement has no key attributes" );
  }

  /**
   * Always throws ArrayIndexOutOfBoundsException because AnyElement has no key attributes
   *
   * @param index ignored
   * @return n/a - throws exception
   * @throws ArrayIndexOutOfBoundsException since AnyElement has no attributes
   */
  public SimpleType getKeyAttributeType( int index ) {
    throw new ArrayIndexOutOfBoundsException( "AnyElement has no key attributes" );
  }

  /**
   * Returns an empty attribute array with length 0 since anyElement has no attributes
   *
   * @return an empty value array
   */
  public Object[] createAttributeArray() {
    // attributeCount() is always 0, so the array is always empty.
    return new Object[ attributeCount() ];
  }

  /**
   * AnyElement allows arbitrary attributes, but does not have named attributes
   *
   * @param index ignored
   * @return n/a - throws exception
   * @throws ArrayIndexOutOfBoundsException since AnyElement has no attributes
   */
  public SimpleType getAttributeType( int index ) {
    throw new ArrayIndexOutOfBoundsException( "AnyElement has no attribute type definition" );
  }

  /**
   * AnyElement allows arbitrary attributes, but does not have named attributes
   *
   * @param index ignored
   * @return n/a - throws exception
   * @throws ArrayIndexOutOfBoundsException since AnyElement has no attributes
   */
  public Object getAttributeDefault( int index ) {
    throw new ArrayIndexOutOfBoundsException( "AnyElement has no attribute default definition" );
  }

  /**
   * Always throws ArrayIndexOutOfBoundsException because AnyElement has no named attributes
   *
   * @param index ignored
   * @return n/a - throws exception
   * @throws ArrayIndexOutOfBoundsException since AnyElement has no attributes
   */
  public QName getAttributeName( int index ) {
    throw new ArrayIndexOutOfBoundsException( "AnyElement has no attribute type definition" );
  }

  /**
   * Returns true, since AnyElement is abstract
   * @return true, since AnyElement is abstract
   */
  public boolean isAbstract() {
    // Being abstract, this type is not meant for creating instances directly.
    return true;
  }

  /**
   * Returns true, since AnyElement is mixed by definition
   * @return true, since AnyElement is mixed
   */
  public boolean isMixed() {
    return true;
  }

  /**
   * AnyElement does not have child relations
   *
   * @return empty iterator
   */
  public QNameIterator relationNames() {
    return QNameIteratorEnum.EMPTY_ITERATOR;
  }

  /**
   * AnyElement does not know any KeyReferences
   * @return empty iterator
   */
  public QNameIterator keyRefNames() {
    return QNameIteratorEnum.EMPTY_ITERATOR;
  }

    /**
     * AnyElement does not know any KeyReferences
     * @param reference ignored
     * @return null
     */
  public ModelReference getKeyReference( QName reference ) {
    return null;
  }

  /**
   * Returns the number of explicitly defined relation (excluding 'any' relations).
   *
   * @return 0
   */
  public int relationCount() {
    return 0;
  }

  /**
   * AnyElement does not have child relations
   *
   * @param relationID ignored
   * @return null
   */
  public Relation getRelation( QName relationID ) {
    return null;
  }

  /**
   * Check if type specified by subType may be used as the child type for anyChild.
   *
   * @param subType
   * @return true for any subType
   */
  public boolean isAssignableFrom( Type subType ) {
    // Any type is accepted, including null, because subType is never read.
    return true;
  }

  /**
   * Returns error code 2 for any child
   *
   * @param childID ignored
   * @param childType ignored
   * @return 2
   */
  public int allowsChild( QName childID, Type childType ) {
    return 2;
  }

  /**
   * AnyElement does not define child types
   *
   * @param relationID ignored
   * @return null
   */
  public Type getChildType( QName relationID ) {
    return null;
  }

  public int getKeyIndex(QName attributeName) {
    return -1;
  }

  /**
   * AnyElement does not have attributes, but allows any anyAttribute
   *
   * @param attrName ignored
   * @return -1
   */
  public int indexOfAttribute( QName attrName ) {
    return -1;
  }

  /**
   * AnyElement does not have attributes
   *
   * @return 0 for anyElement
   */
  public int attributeCount() {
    return 0;
  }

  /**
   * AnyElement does not have key attributes
   *
   * @return 0 for anyElement
   */
  public int keyAttributeCount() {
    return 0;
  }

  /**
   * AnyElement does not have any anyAttribute, either
   *
   * @return null for anyElement
   */
  public AnyAttribute getAnyAttribute() {
    // Returns null even though getContentType() and isMixed() allow free content; attributes are
    // not allowed in any form.
    return null;
  }
}
