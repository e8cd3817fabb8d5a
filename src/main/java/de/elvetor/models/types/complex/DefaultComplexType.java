/*
 * Defines a complex type whose attributes, key attributes, relations and any-attribute are layered
 * over an optional complex base type reached through getBaseType(). Attribute and key indexes run
 * across the whole chain: the base type's entries take indexes 0 to baseCount-1 and this type's
 * own entries follow, so each indexed lookup either subtracts baseCount or hands the index to the
 * base unchanged. Relations and key references sit in Hashtables keyed by QName. getRelation falls
 * back to the base type, and getChildType goes further to root relations from ModelFactoryTable.
 * allowsChild turns that lookup and isAssignableFrom into an error code. Key slots are sized in
 * the constructor and filled later through setKeyAttribute, which needs the attribute to be added
 * first.
 */
package de.elvetor.models.types.complex;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.DefaultReference;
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
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

public class DefaultComplexType extends AbstractType implements ComplexType {

  /**
   * Set by the constructor: null for mixed types, the default string type otherwise.
   */
  private SimpleType contentType = null;

  /**
   * Holds only this type's own relations, keyed by relation ID; adding a relation with an ID
   * already present replaces the earlier one.
   */
  protected Hashtable childRelations = new Hashtable();

  /**
   * Fixed-size slots for this type's own keys, null when keyAttrCount is zero or negative; each
   * slot stays null until setKeyAttribute fills it.
   */
  private QName[]     keyAttributeNames = null;
  /**
   * These three lists are kept in step by addAttributeType, so position i in each describes the
   * same own attribute.
   */
  private List<SimpleType> attributeTypes = new ArrayList();
  private List<QName> attributeIDs = new ArrayList();
  private List<Object> attributeDefaults = new ArrayList();
  private AnyAttribute anyAttribute = null;

  private Hashtable keyReferences = new Hashtable();

  private boolean abstractType;
  private boolean mixedType;

  public DefaultComplexType( QName typeID, String valueClassName, int keyAttrCount, Type parentType ) {
    this( typeID, valueClassName, keyAttrCount, parentType, false, false );
  }

  /**
   * The value class is loaded by name through init(), which throws IllegalArgumentException if the
   * class cannot be found.
   */
  public DefaultComplexType( QName typeID, String valueClassName, int keyAttrCount, Type parentType, boolean abstractType, boolean mixedType ) {
    super( typeID, valueClassName, parentType );
    this.abstractType = abstractType;
    this.mixedType = mixedType;
    if (mixedType) {
      setContentType( null );
    }
    else {
      setContentType( StringType.getDefString() );
    }
    if (keyAttrCount > 0) {
      keyAttributeNames = new QName[keyAttrCount];
    }
  }

  public DefaultComplexType( QName typeID, String valueClassName, int keyAttrCount ) {
    this( typeID, valueClassName, keyAttrCount, null, false, false );
  }

  public boolean isMixed() {
    return mixedType;
  }

  public boolean isAbstract() {
    return abstractType;
  }

  public SimpleType getContentType() {
    return contentType;
  }

  protected void setContentType( SimpleType contentType ) {
    this.contentType = contentType;
  }

  /**
   * Counts key slots, filled or not, plus the base chain's slots; for example one base slot and
   * two own slots give 3.
   */
  public int keyAttributeCount() {
    int keyCount;
    if (keyAttributeNames == null) {
      keyCount = 0;
    }
    else {
      keyCount = keyAttributeNames.length;
    }
    Type baseType = getBaseType();
    if (baseType instanceof ComplexType) {
      return keyCount + ((ComplexType) baseType).keyAttributeCount();
    }
    else {
      return keyCount;
    }
  }

  public int attributeCount() {
    int ownCount = attributeTypes.size();
    Type baseType = getBaseType();
    if (baseType instanceof ComplexType) {
      return ownCount + ((ComplexType) baseType).attributeCount();
    }
    else {
      return ownCount;
    }
  }

  public Object[] createAttributeArray() {
    return new Object[ attributeCount() ];
  }

  /**
   * With a base type holding 2 attributes, index 3 reads own list entry 1, while index 1 is passed
   * to the base unchanged.
   */
  public SimpleType getAttributeType( int index ) {
    Type baseType = getBaseType();
    int baseCount;
    if (baseType instanceof ComplexType) {
      baseCount = ((ComplexType) baseType).attributeCount();
    }
    else {
      baseCount = 0;
    }
    if (index >= baseCount) {
      return (SimpleType)attributeTypes.get( index-baseCount );
    }
    else {
      return ((ComplexType)baseType).getAttributeType( index );
    }
  }

  public Object getAttributeDefault( int index ) {
    Type baseType = getBaseType();
    int baseCount;
    if (baseType instanceof ComplexType) {
      baseCount = ((ComplexType) baseType).attributeCount();
    }
    else {
      baseCount = 0;
    }
    if (index >= baseCount) {
      return attributeDefaults.get( index-baseCount );
    }
    else {
      return ((ComplexType)baseType).getAttributeDefault( index );
    }
  }

  public SimpleType getAttributeType( QName attributeName ) {
    int index = indexOfAttribute(attributeName);
    if (index < 0) return null;
    return getAttributeType( index );
  }

  public QName getAttributeName( int index ) {
    Type baseType = getBaseType();
    int baseCount;
    if (baseType instanceof ComplexType) {
      baseCount = ((ComplexType) baseType).attributeCount();
    }
    else {
      baseCount = 0;
    }
    if (index >= baseCount)  {
      return attributeIDs.get( index-baseCount );
    }
    else {
      return ((ComplexType)baseType).getAttributeName( index );
    }
  }

  /**
   * An own match is offset by the base count, so own position 0 under a base with 2 attributes
   * gives 2; a name missing from the own list returns the base's index as it is.
   */
  public int indexOfAttribute( QName attrName ) {
    if (attrName == null) return -1;
    Type baseType = getBaseType();
    int index = attributeIDs.indexOf( attrName );
    if (index < 0) {
      if (baseType instanceof ComplexType) {
        return ((ComplexType) baseType).indexOfAttribute( attrName );
      }
      else {
        return -1;
      }
    }
    else if (baseType instanceof ComplexType) {
      return index + ((ComplexType)baseType).attributeCount();
    }
    else {
      return index;
    }
  }

  /**
   * An AnyAttribute is not added to the indexed lists, so attributeCount does not change; it
   * replaces any earlier anyAttribute instead.
   */
  public void addAttributeType( QName attributeName, SimpleType attrType, Object defaultValue ) {
    if (attrType instanceof AnyAttribute) {
      setAnyAttribute( (AnyAttribute) attrType );
    }
    else {
      attributeIDs.add( attributeName );
      attributeTypes.add( attrType );
      attributeDefaults.add( defaultValue );
    }
  }

  public void addAttributeType( QName attributeName, SimpleType attrType ) {
    addAttributeType( attributeName, attrType, null );
  }

  /**
   * The attribute is added before setKeyAttribute runs because that method rejects names unknown
   * to indexOfAttribute.
   */
  public void addKeyAttributeType( int index, QName attributeName, SimpleType attrType, Object defaultValue ) {
    addAttributeType( attributeName, attrType, defaultValue );
    setKeyAttribute( index, attributeName );
  }

  public void addKeyAttributeType( int index, QName attributeName, SimpleType attrType ) {
    addKeyAttributeType( index, attributeName, attrType, null );
  }

  /**
   * Three checks run before writing: the name must be an own or inherited attribute, the index
   * must lie within all key slots of the chain, and the slot must still be empty.
   */
  public void setKeyAttribute( int index, QName attrName ) {
    if (indexOfAttribute( attrName ) < 0) {
      throw new IllegalArgumentException( "Key attribute must be an attribute of this type, name=" + attrName );
    }
    if ((index < 0) || (index >= keyAttributeCount())) {
      throw new IllegalArgumentException( "Key index is out of range: index=" + index );
    }
    else if (getKeyAttribute( index ) != null) {
      throw new IllegalArgumentException( "Must not redefine key attribute, key index=" + index );
    }
    doSetKeyAttribute( index, attrName );
  }

  /**
   * Uses the same base-first split as getKeyAttribute; with one base key slot, index 2 lands in
   * own slot 1, while index 0 is passed down to the base, which is cast to DefaultComplexType
   * here.
   */
  private void doSetKeyAttribute( int index, QName attrName ) {
    ComplexType baseType = (ComplexType) getBaseType();
    int baseCount;
    if (baseType != null) {
      baseCount = baseType.keyAttributeCount();
    }
    else {
      baseCount = 0;
    }
    if (index >= baseCount) {
      keyAttributeNames[index - baseCount] = attrName;
    }
    else {
      ((DefaultComplexType) baseType).doSetKeyAttribute( index, attrName );
    }
  }

  /**
   * Compares key names by reference (==), not equals(), so the same QName instance given to
   * setKeyAttribute must be passed. An own match in slot 0 under a base with 2 key slots gives 2.
   */
  public int getKeyIndex(QName attributeName) {
    if (attributeName == null) return -1;
    Type baseType = getBaseType();
    int index = -1;

    if (keyAttributeNames != null) {
      for (int i = 0; i < keyAttributeNames.length; i++) {
        if (keyAttributeNames[i] == attributeName) {
          index = i;
          break;
        }
      }
    }
    if (index < 0) {
      if (baseType instanceof ComplexType) {
        return ((ComplexType) baseType).getKeyIndex( attributeName );
      }
      else {
        return -1;
      }
    }
    else if (baseType instanceof ComplexType) {
      return index + ((ComplexType)baseType).keyAttributeCount();
    }
    else {
      return index;
    }
  }



  /**
   * Returns null for a slot not yet filled, which setKeyAttribute uses to refuse redefining a key.
   */
  public QName getKeyAttribute( int index ) {
    ComplexType baseType = (ComplexType) getBaseType();
    int baseCount;
    if (baseType != null) {
      baseCount = baseType.keyAttributeCount();
    }
    else {
      baseCount = 0;
    }
    if (index >= baseCount) {
      return keyAttributeNames[ index-baseCount ];
    }
    else {
      return baseType.getKeyAttribute( index );
    }
  }

  /**
   * Resolves through the key's name, so an empty key slot or a name without an attribute gives a
   * null type.
   */
  public SimpleType getKeyAttributeType( int index ) {
    return getAttributeType( getKeyAttribute( index ) );
  }

  /**
   * This type's own anyAttribute shadows the one inherited from the base chain.
   */
  public AnyAttribute getAnyAttribute() {
    if (anyAttribute != null) {
      return anyAttribute;
    }
    else {
      ComplexType baseType = (ComplexType) getBaseType();
      if (baseType != null) {
        return baseType.getAnyAttribute();
      }
      else {
        return null;
      }
    }
  }

  public void setAnyAttribute( AnyAttribute anyAttribute ) {
    this.anyAttribute = anyAttribute;
  }

  /**
   * Uses Collection.class as the collection class and no substitution group.
   */
  public void addRelation( QName relationID, Type childType, int minOccurs, int maxOccurs ) {
    addRelation( relationID, childType, minOccurs, maxOccurs, Collection.class );
  }

  public void addRelation( QName relationID, Type childType, int minOccurs, int maxOccurs, Class collection ) {
    addRelation( relationID, childType, minOccurs, maxOccurs, collection, null );
  }

  public void addRelation( QName relationID, Type childType, int minOccurs, int maxOccurs, Class collection, QName substitutionGroup ) {
    addRelation( new DefaultRelation( relationID, childType, minOccurs, maxOccurs, collection, substitutionGroup ) );
  }

  public void addRelation( Relation relation ) {
    childRelations.put( relation.getRelationID(), relation );
  }

  /**
   * An own relation shadows an inherited relation with the same ID.
   */
  public Relation getRelation( QName relationID ) {
    Relation relation = (Relation) childRelations.get( relationID );
    if (relation == null) {
      // if not found try base type
      ComplexType baseType = (ComplexType) getBaseType();
      if (baseType != null) {
        return baseType.getRelation( relationID );
      }
    }
    return relation;
  }


  /**
   * Resolution order: a relation declared here or inherited; otherwise a global root relation for
   * the ID. That root relation's child type is used if its substitution group names a relation on
   * this type, or else if this type or a base declares an 'any' relation. An unknown ID logs a
   * warning and returns null.
   */
  public Type getChildType( QName relationID ) {
    Relation relation = getRelation( relationID );
    if (relation != null) {
      return relation.getChildType();
    }
    else {
      Type childType = null;
      Relation rootRelation = ModelFactoryTable.findRootRelation( relationID );

      if (rootRelation == null) {
        Logger.warn( "Unknown relation ID=" + relationID + ", type=" + name() );
        return null;
      }
      QName group = rootRelation.getSubstitutionGroup();
      boolean found = false;
      if (group != null) {
        relation = getRelation( group );
        if (relation != null) {
          found = true;
          childType = rootRelation.getChildType();
        }
      }
      if (!found) {
        // A root relation's type is returned only if an 'any' relation is declared.
        relation = getRelation( AnyElement.ANY_ELEMENT );
        childType = (relation != null) ? rootRelation.getChildType() : null;
        if (childType == null) {
          Logger.warn( "Unknown relation ID=" + relationID + ", type=" + name() );
          return null;
        }
      }
      return childType;
    }
  }

  /**
   * CDATA is matched by reference. A mixed type accepts only the default string type there, and 2
   * means a wrong type. Other IDs return 0 only when a child type is found and is assignable from
   * childType; an unknown relation also gives 2.
   */
  public int allowsChild( QName relationID, Type childType ) {
    if (relationID == CDATA) {
      if (isMixed()) {
        if (childType == StringType.getDefString()) {
          return 0;
        }
        else {
          return 2;
        }
      }
      else {
        return 17;
      }
    }
    Type relationType = getChildType( relationID );
    if ((relationType != null)  && relationType.isAssignableFrom( childType )) {
      return 0;
    }
    else {
      return 2;
    }
  }

  /**
   * The iterator is built from this type's own relation IDs together with the base type's
   * iterator.
   */
  public QNameIterator relationNames() {
    // assumption that our own relations shadow relations of base types
    ComplexType baseType = (ComplexType) getBaseType();
    if (baseType == null) {
      return new QNameIteratorEnum( childRelations.keys() );
    }
    else {
      return new QNameIteratorEnum( childRelations.keys(), baseType.relationNames() );
    }
  }

  /**
   * Sums the table size of each level, so an ID declared on both this type and a base is counted
   * once per level.
   */
  public int relationCount() {
    // Note: we do not flatten into hashtable, so we can only calculate the count
    int count = childRelations.size();
    ComplexType baseType = (ComplexType) getBaseType();
    if (baseType != null) {
      count += baseType.relationCount();
    }
    return count;
  }

  /**
   * Keyed by the reference's name; a second reference with the same name replaces the first.
   */
  public void addKeyReference( ModelReference keyRef ) {
    if (keyReferences == null) keyReferences = new Hashtable();
    keyReferences.put( keyRef.getName(), keyRef );
  }

  public void addKeyReference( de.elvetor.qnames.QName name, de.elvetor.qnames.QName object, de.elvetor.qnames.QName type ) {
    addKeyReference( new DefaultReference( name, object, type ) );
  }

  public ModelReference getKeyReference( QName name ) {
    if (keyReferences == null) {
      return null;
    }
    return (ModelReference) keyReferences.get( name );
  }

  /**
   * Lists only this type's own key references; the base type's are not included.
   */
  public QNameIterator keyRefNames() {
    if (keyReferences == null) return QNameIteratorEnum.EMPTY_ITERATOR;
    return new QNameIteratorEnum( keyReferences.keys() );
  }
}
