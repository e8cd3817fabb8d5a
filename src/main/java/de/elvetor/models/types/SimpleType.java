package de.elvetor.models.types;

/**
 * Interface of a SimpleType
 */
public interface SimpleType extends Type {

  /**
   * Get the resolved root type
   * @return the root type of complex types or this for simple types
   */
  public SimpleType getRootType();

  /**
   * Returns this datatypes value enumeration if one is defined or null
   * @return supported values or null
   */
  public ValueEnum getValueEnum();

  /**
   * Creates a correctly typed default value represented by the given
   * string defaultValue.
   *
   * @return the correctly typed default value or null if no default value is defined
   */
  public Object createDefaultValue();

  /**
   * Creates a correctly typed value represented by the given
   * string Value.
   *
   * @param value the string value for conversion
   * @param nsTable optional mapping table for namespace lookup. Must be given for datatypes which use namespaces.
   * @return the converted value
   */
  public Object createValue( String value, de.elvetor.qnames.NamespaceTable nsTable );

}
