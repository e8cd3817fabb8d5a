/*
 * Gives four schema integer types, chained through their base types as short, int, long, integer,
 * each limited to a range of longs. checkValid tests the range for any integral box, and convert
 * widens or narrows such a box to the type's own class. createValue parses as long, checks the
 * range, then builds the value with the same toValueClass that convert uses.
 */
package de.elvetor.models.types.simple;

import de.elvetor.models.types.SimpleType;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

/**
 * Whole numbers within [minValue, maxValue]: xs:int as Integer, xs:short as Short, xs:long and
 * xs:integer as Long. Any Integer, Short, Byte or Long passes checkValid if it is in range, and
 * convert() turns it into the type's value class.
 */
public class IntegerType extends AbstractSimpleType {

  /**
   * The types are declared in base order because each base must already be initialized when the
   * type that refers to it is built.
   */
  private static final IntegerType DEF_INTEGER = new IntegerType( NAMESPACE_SCHEMA.getQName( "integer" ), Long.class, Long.MIN_VALUE, Long.MAX_VALUE, null );
  private static final IntegerType DEF_LONG = new IntegerType( NAMESPACE_SCHEMA.getQName( "long" ), Long.class, Long.MIN_VALUE, Long.MAX_VALUE, DEF_INTEGER );
  private static final IntegerType DEF_INT = new IntegerType( NAMESPACE_SCHEMA.getQName( "int" ), Integer.class, Integer.MIN_VALUE, Integer.MAX_VALUE, DEF_LONG );
  private static final IntegerType DEF_SHORT = new IntegerType( NAMESPACE_SCHEMA.getQName( "short" ), Short.class, Short.MIN_VALUE, Short.MAX_VALUE, DEF_INT );

  private final long minValue;
  private final long maxValue;

  private IntegerType( QName name, Class<? extends Number> valueClass, long minValue, long maxValue, SimpleType baseType ) {
    super( name, valueClass, baseType );
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  public static SimpleType getDefInteger() {
    return DEF_INTEGER;
  }

  public static SimpleType getDefLong() {
    return DEF_LONG;
  }

  public static SimpleType getDefInt() {
    return DEF_INT;
  }

  public static SimpleType getDefShort() {
    return DEF_SHORT;
  }

  @Override
  public int checkValid( Object value ) {
    // Any other value, including null, is left to the superclass check.
    if (!isIntegral( value )) return super.checkValid( value );
    // longValue is exact for all four accepted boxes. For example, Long 40000 against xs:short
    // gives ERROR_TOO_BIG, since 40000 > 32767.
    long number = ((Number) value).longValue();
    if (number > maxValue) return ERROR_TOO_BIG;
    if (number < minValue) return ERROR_TOO_SMALL;
    return 0;
  }

  @Override
  public Object convert( Object value ) {
    value = super.convert( value );
    // toValueClass narrows with plain casts, and no range is checked here. For example, Long 7 for
    // xs:int becomes Integer 7.
    if (isIntegral( value ) && !valueClass.isInstance( value )) {
      return toValueClass( ((Number) value).longValue() );
    }
    return value;
  }

  private static boolean isIntegral( Object value ) {
    return (value instanceof Integer) || (value instanceof Long) || (value instanceof Short) || (value instanceof Byte);
  }

  private Number toValueClass( long number ) {
    // Long is the result for the long and integer types.
    if (valueClass == Integer.class) return Integer.valueOf( (int) number );
    if (valueClass == Short.class) return Short.valueOf( (short) number );
    return Long.valueOf( number );
  }

  public Object createValue( String value, NamespaceTable nsTable ) {
    if (value == null) return null;
    // Text outside the long range throws NumberFormatException before any range check, so
    // xs:integer is bounded by long as well.
    long number = Long.parseLong( value.trim() );
    // The range is checked on the long before narrowing, so the casts in toValueClass cannot wrap
    // on this path.
    int errorCode = checkValid( Long.valueOf( number ) );
    if (errorCode != 0) {
      throw new IllegalArgumentException( getErrorMessage( errorCode )+": '"+value+"' for type "+name() );
    }
    return toValueClass( number );
  }
}
