package de.elvetor.models.types.simple;

import de.elvetor.models.types.AbstractType;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.ValueEnum;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

/**
 * Base of the simple types. A value converts from its XML string form with createValue and back
 * with toXmlString; unparsable text throws IllegalArgumentException.
 */
public abstract class AbstractSimpleType extends AbstractType implements SimpleType {

  public static final Namespace NAMESPACE_SCHEMA = Namespace.getInstance( "http://www.w3.org/2001/XMLSchema" );

  public static final int ERROR_TOO_BIG = 10;
  public static final int ERROR_TOO_SMALL = 11;
  public static final int ERROR_NAN = 12;
  public static final int ERROR_TOO_SHORT = 13;
  public static final int ERROR_TOO_LONG = 14;
  public static final int ERROR_NOT_IN_ENUM = 15;

  protected AbstractSimpleType( QName typeID, Class valueClass, SimpleType baseType ) {
    super( typeID, valueClass, baseType );
  }

  public SimpleType getRootType() {
    return this;
  }

  public ValueEnum getValueEnum() {
    return null;
  }

  /**
   * Defaults are declared per attribute (DefaultComplexType.addAttributeType), not per type.
   */
  public Object createDefaultValue() {
    return null;
  }

  public SimpleType getContentType() {
    return this;
  }

  /**
   * Accepts the value's XML string form as well and converts it with createValue (without a
   * namespace table).
   */
  @Override
  public Object convert( Object value ) {
    if ((value instanceof String) && !valueClass.isInstance( value )) {
      value = createValue( (String) value, null );
    }
    return super.convert( value );
  }

  /**
   * Returns the XML string form of value, the inverse of createValue.
   */
  public String toXmlString( Object value, NamespaceTable nsTable ) {
    return format( value, nsTable );
  }

  /**
   * Returns the XML string form of a value of any simple type: a QName as "prefix:name" through
   * nsTable, a Binary as base64, an enum constant as its name, any other value (String, numbers,
   * Boolean, DecimalObject, DateObject) as toString(). DurationType values need their type's
   * toXmlString.
   */
  public static String format( Object value, NamespaceTable nsTable ) {
    if (value == null) return null;
    if (value instanceof QName) return QNameType.format( (QName) value, nsTable );
    if (value instanceof Binary) return BinaryType.format( (Binary) value );
    if (value instanceof Enum) return ((Enum) value).name();
    return value.toString();
  }

  @Override
  public String getErrorMessage( int errorCode ) {
    if (errorCode == ERROR_NOT_IN_ENUM) {
      return "Value is not one of the allowed values of "+name();
    }
    return super.getErrorMessage( errorCode );
  }
}
