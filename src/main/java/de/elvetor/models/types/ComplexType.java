package de.elvetor.models.types;

import de.elvetor.models.tree.ModelReference;
import de.elvetor.models.tree.QNameIterator;
import de.elvetor.models.types.complex.AnyAttribute;

public interface ComplexType extends Type {

  /**
   * Namespace for the names this models package defines itself, such as CDATA.
   */
  public static final de.elvetor.qnames.Namespace NAMESPACE_MODELS = de.elvetor.qnames.Namespace.getInstance( "de.elvetor.models");

  /**
   * Child ID used for character data content
   */
  public static final de.elvetor.qnames.QName CDATA = ComplexType.NAMESPACE_MODELS.getQName( "CDATA" );

  /**
   * Returns the count of declared attributes
   * @return attribute count
   */
  public int attributeCount();

  /**
   * Returns an array of the correct size for atribute values
   * @return attributeValueArray for usage with attribute getters and setters
   */
  public Object[] createAttributeArray();

  /**
   * Get type of specified attribute
   * @param index the attribute index >= 0
   * @return  the attribute's type
   */
  public SimpleType getAttributeType( int index );

  /**
   * Get default value of specified attribute
   * @param index the attribute index >= 0
   * @return  the attribute's defaultValue
   */
  public Object getAttributeDefault( int index );

  /**
   * Returns the attribute's name by the given attribute index.
   * The first attribute of a type has index=0, the last attribute has index=attributeCount()-1
   * @param attributeIndex the attribute index
   * @return attribute name
   */
  public de.elvetor.qnames.QName getAttributeName( int attributeIndex );

  /**
   * Returns the attribute index of the attribute with the given name or -1 if
   * no attribute with this name is defined
   * @param attrName QName of the attribute to get index
   * @return index or -1 if atribute name unknown
   */
  public int indexOfAttribute( de.elvetor.qnames.QName attrName );

  /**
   * Returns the count of declared key attributes
   * @return key attribute count
   */
  public int keyAttributeCount();
  /**
   * Returns the attribute's name for the key attribute
   * @param keyIndex index of the key attribute to get the name for
   * @return the attribute's name
   */
  public de.elvetor.qnames.QName getKeyAttribute( int keyIndex );

  /**
   * Get type of specified key attribute
   * @param keyIndex index of the key attribute to get the type for
   * @return  the attribute's type
   */
  public SimpleType getKeyAttributeType( int keyIndex );

  /**
   * Get a list of all declared key references.
   * @return an iterator over the key reference names
   */
  public QNameIterator keyRefNames();

  /**
   * Get the key reference with given ID.
   * @param refID the ID of the keyref
   * @return the key reference or null if not found
   */
  public ModelReference getKeyReference( de.elvetor.qnames.QName refID );


  /**
   * Get the key index for the key attribute with given name.
   * @param keyName the key attribute name
   * @return the key index or -1 if name is not a key attribute
   */
  public int getKeyIndex( de.elvetor.qnames.QName keyName );
  /**
   * Determines the type of child by its ID
   * @param childID the child's ID
   * @return Type of model node with specified id-name
   */
  public Type getChildType( de.elvetor.qnames.QName childID );

  /**
   * Returns iterator for all relations (=children) of this model tree node
   * @return iterator providing all relation ids of this type
   */
  public QNameIterator relationNames();

  /**
   * Returns the number of explicitly defined relation (excluding 'any' relations).
   * @return the relation count
   */
  public int relationCount();

  /**
   * Find the relation with given relationID
   * @param relationID the relation's ID
   * @return relation or null if not found
   */
  public Relation getRelation( de.elvetor.qnames.QName relationID );

  /**
   * Checks if this type allows the given childID
   * @param childID the child's ID
   * @param childType the childType to be checked for assignability
   * @return error code, 0 if the child is allowed
   */
  public int allowsChild( de.elvetor.qnames.QName childID, Type childType );

  /**
   * Returns the anyAttribute definition of this type
   * @return the anyAttribute or null
   */
  public AnyAttribute getAnyAttribute();

  /**
   * Returns whether this type is abstract (true) or not (false)
   * @return true if this type is abstract
   */
  public boolean isAbstract();

  /**
   * Returns whether data node (XML-Element) can contain other nodes in addition to attribute data
   * @return true if cdata is supported
   */
  public boolean isMixed();
}
