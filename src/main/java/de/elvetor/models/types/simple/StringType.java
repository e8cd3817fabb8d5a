/*
 * Describes string types in two forms. Plain strings are checked against a length range after the
 * superclass check. Enum-bound strings take constants of an enum class as values. The built-in
 * schema string types all derive from xs:string. An enum type resolves names to constants through
 * findConstant, both when createValue reads XML and when checkValid validates a String.
 */
package de.elvetor.models.types.simple;

import de.elvetor.models.types.SimpleType;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

/**
 * A string, optionally limited in length, or an enumerated string bound to an enum class: then the
 * values are that enum's constants and the XML form is the constant's name.
 */
public class StringType extends AbstractSimpleType {

  private static final StringType DEF_STRING = new StringType( NAMESPACE_SCHEMA.getQName( "string" ), null, 0, Integer.MAX_VALUE );
  private static final StringType DEF_LANGUAGE = new StringType( NAMESPACE_SCHEMA.getQName( "language" ), DEF_STRING, 0, Integer.MAX_VALUE );
  /**
   * NMTOKEN requires at least one character, so an empty string gives ERROR_TOO_SHORT.
   */
  private static final StringType DEF_NMTOKEN = new StringType( NAMESPACE_SCHEMA.getQName( "NMTOKEN" ), DEF_STRING, 1, Integer.MAX_VALUE );
  private static final StringType DEF_ANYURI = new StringType( NAMESPACE_SCHEMA.getQName( "anyURI" ), DEF_STRING, 0, Integer.MAX_VALUE );

  private final Class<? extends Enum> enumClass;
  private final int minLength;
  private final int maxLength;

  public StringType( QName name, SimpleType baseType, Class<? extends Enum> enumClass ) {
    // The enum class serves as the value class, and the length limits stay open because constant
    // names are never length-checked.
    super( name, enumClass, baseType );
    this.enumClass = enumClass;
    this.minLength = 0;
    this.maxLength = Integer.MAX_VALUE;
  }

  public StringType( QName name, int minLength, int maxLength ) {
    // A length-limited type made through this public constructor always derives from xs:string.
    this( name, DEF_STRING, minLength, maxLength );
  }

  private StringType( QName name, SimpleType baseType, int minLength, int maxLength ) {
    super( name, String.class, baseType );
    this.enumClass = null;
    this.minLength = minLength;
    this.maxLength = maxLength;
  }

  public static SimpleType getDefString() {
    return DEF_STRING;
  }

  public static SimpleType getDefLanguage() {
    return DEF_LANGUAGE;
  }

  public static SimpleType getDefNMTOKEN() {
    return DEF_NMTOKEN;
  }

  public static SimpleType getDefAnyURI() {
    return DEF_ANYURI;
  }

  /**
   * An enumerated type also accepts the name of one of its constants as a String (WifiCfg.setMode
   * stores mode.toString()); convert() turns it into the constant.
   */
  @Override
  public int checkValid( Object value ) {
    // This branch skips both the superclass check and the length limits; a name matches only
    // exactly, case included.
    if ((enumClass != null) && (value instanceof String)) {
      return (findConstant( (String) value ) == null) ? ERROR_NOT_IN_ENUM : 0;
    }
    int result = super.checkValid( value );
    // Length is String.length() in UTF-16 chars and is checked only for String values; with
    // minLength 1, "" gives ERROR_TOO_SHORT.
    if ((result == 0) && (value instanceof String)) {
      int len = ((String) value).length();
      if (len < minLength) return ERROR_TOO_SHORT;
      if (len > maxLength) return ERROR_TOO_LONG;
    }
    return result;
  }

  public Object createValue( String value, NamespaceTable nsTable ) {
    // Plain strings are returned untrimmed; only enum names are trimmed before the lookup.
    if ((value == null) || (enumClass == null)) return value;
    Enum constant = findConstant( value.trim() );
    if (constant == null) {
      throw new IllegalArgumentException( "'"+value+"' is not a constant of "+enumClass.getName()+" for type "+name() );
    }
    return constant;
  }

  private Enum findConstant( String name ) {
    // Each call searches getEnumConstants in turn and returns null if no constant has exactly that
    // name.
    for (Enum constant : enumClass.getEnumConstants()) {
      if (constant.name().equals( name )) return constant;
    }
    return null;
  }
}
