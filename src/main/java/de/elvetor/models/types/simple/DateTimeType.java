/*
 * Gives the three schema date and time types. Each type's name doubles as the dateType that its
 * DateObject values carry. createValue tags every parsed value with name(), and checkValid adds a
 * check that a value's tag is that same name.
 */
package de.elvetor.models.types.simple;

import de.elvetor.models.types.SimpleType;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

/**
 * xs:dateTime, xs:date and xs:time with DateObject values; a value must carry its type's name as
 * its dateType.
 */
public class DateTimeType extends AbstractSimpleType {

  public static final QName TYPE_DATETIME = NAMESPACE_SCHEMA.getQName( "dateTime" );
  public static final QName TYPE_DATE = NAMESPACE_SCHEMA.getQName( "date" );
  public static final QName TYPE_TIME = NAMESPACE_SCHEMA.getQName( "time" );

  private static final DateTimeType DEF_DATETIME = new DateTimeType( TYPE_DATETIME );
  private static final DateTimeType DEF_DATE = new DateTimeType( TYPE_DATE );
  private static final DateTimeType DEF_TIME = new DateTimeType( TYPE_TIME );

  private DateTimeType( QName name ) {
    super( name, DateObject.class, null );
  }

  public static SimpleType getDefDateTime() {
    return DEF_DATETIME;
  }

  public static SimpleType getDefDate() {
    return DEF_DATE;
  }

  public static SimpleType getDefTime() {
    return DEF_TIME;
  }

  @Override
  public int checkValid( Object value ) {
    int result = super.checkValid( value );
    // The tag is compared by identity with name() and only after the superclass result is 0. A
    // DateObject built for TYPE_TIME and offered to the date type therefore gives 2, while null
    // keeps the superclass result.
    if ((result == 0) && (value != null) && (((DateObject) value).getDateType() != name())) return 2;
    return result;
  }

  public Object createValue( String value, NamespaceTable nsTable ) {
    if (value == null) return null;
    // DateObject trims and parses the text for this type's name, folding any zone suffix into
    // local milliseconds; bad text throws IllegalArgumentException.
    return new DateObject( name(), value );
  }
}
