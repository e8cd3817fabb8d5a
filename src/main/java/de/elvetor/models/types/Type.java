package de.elvetor.models.types;

/**
 * Base interface of all types
 */
public interface Type {

  /**
   * Returns the qName of the typeID.
   * @return typeID QName
   */
  public de.elvetor.qnames.QName name();

  /**
   * Returns the value class of this type
   * @return the value class
   */
  public Class getValueClass();

  /**
   * Returns the base type this type is derived from
   * @return the base type of this type
   */
  public Type getBaseType();

  /**
   * Checks if value is valid
   * @param value the value to be checked
   * @return error code, 0=valid value
   */
  public int checkValid( Object value );

  /**
   * Converts the given value to the correct data type
   * @param value the value to be converted
   * @return the converted value
   */
  public Object convert( Object value );

  /**
   * Returns whether objects of subType can be used in data of this type.<br/>
   * <ul>
   * <li>For simple type derivation it checks if subType can be used for restriction or extension of this type</li>
   * <li>For complex type derivation it checks if subType can be used as a replacement in data instances</li>
   * </ul>
   * <p/>
   * Similar to method isAssignableFrom() of classes.
   * From XML-Schema spec for complexType:
   * The difference between extension and restriction as far as element content is concerned is that the
   * extension refinement adds additional element declarations to the base declarations,
   * whereas the restriction refinement removes or tightens up declarations from the content model of the base.
   *
   * @param typeID the type to be checked
   * @return true if objects of the given type can be used
   */
  public boolean isAssignableFrom( Type typeID );

  /**
   * Returns the simple content type of this type.<br>
   * For simple types this is returns always this type. <br>
   * For complex types this is the content type for attributes or null
   * @return type for dealing with attributes
   */
  public SimpleType getContentType();

  /**
   * Returns an error message for the given errorCode
   * @param errorCode the error code
   * @return error message
   */
  public String getErrorMessage( int errorCode );
}
