package de.elvetor.models.types.simple;

import de.elvetor.models.types.SimpleType;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

/**
 * xs:boolean; the XML forms are "true", "false", "1" and "0".
 */
public class BooleanType extends AbstractSimpleType {

  public static final Boolean TRUE = Boolean.TRUE;

  private static final BooleanType DEFAULT = new BooleanType( NAMESPACE_SCHEMA.getQName( "boolean" ) );

  /**
   * Derived from xs:boolean; DEFAULT itself gets no base, as the field is null while it is built.
   */
  public BooleanType( QName name ) {
    super( name, Boolean.class, DEFAULT );
  }

  public static SimpleType getDefault() {
    return DEFAULT;
  }

  public static Boolean valueOf( boolean value ) {
    return value ? TRUE : Boolean.FALSE;
  }

  public Object createValue( String value, NamespaceTable nsTable ) {
    if (value == null) return null;
    String text = value.trim();
    if (text.equals( "true" ) || text.equals( "1" )) return TRUE;
    if (text.equals( "false" ) || text.equals( "0" )) return Boolean.FALSE;
    throw new IllegalArgumentException( "'"+value+"' is not a boolean for type "+name() );
  }
}
