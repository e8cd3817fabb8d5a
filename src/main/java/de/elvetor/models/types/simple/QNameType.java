package de.elvetor.models.types.simple;

import de.elvetor.models.types.SimpleType;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

/**
 * xs:QName and the name types used for IDs, all with QName values. The XML form is
 * "prefix:name", or "name" in the default namespace (prefix ""), resolved through the
 * NamespaceTable. The NCName based types (NCName, ID, IDREF, ENTITY) take no prefix.
 */
public class QNameType extends AbstractSimpleType {

  private static final QNameType QNAME = new QNameType( NAMESPACE_SCHEMA.getQName( "QName" ), null, true );
  private static final QNameType NAME = new QNameType( NAMESPACE_SCHEMA.getQName( "Name" ), null, true );
  private static final QNameType NCNAME = new QNameType( NAMESPACE_SCHEMA.getQName( "NCName" ), NAME, false );
  private static final QNameType ID = new QNameType( NAMESPACE_SCHEMA.getQName( "ID" ), NCNAME, false );
  private static final QNameType IDREF = new QNameType( NAMESPACE_SCHEMA.getQName( "IDREF" ), NCNAME, false );
  private static final QNameType ENTITY = new QNameType( NAMESPACE_SCHEMA.getQName( "ENTITY" ), NCNAME, false );

  private final boolean prefixAllowed;

  private QNameType( QName name, SimpleType baseType, boolean prefixAllowed ) {
    super( name, QName.class, baseType );
    this.prefixAllowed = prefixAllowed;
  }

  /**
   * The type of key and ID attributes: xs:QName, the same instance as getQName().
   */
  public static SimpleType getInstance() {
    return QNAME;
  }

  public static SimpleType getQName() {
    return QNAME;
  }

  public static SimpleType getNameType() {
    return NAME;
  }

  public static SimpleType getNCName() {
    return NCNAME;
  }

  public static SimpleType getIDType() {
    return ID;
  }

  public static SimpleType getIDREFType() {
    return IDREF;
  }

  public static SimpleType getENTITYType() {
    return ENTITY;
  }

  /**
   * @throws IllegalArgumentException if nsTable is null, the prefix is unknown or a prefix is given
   * for an NCName based type
   */
  public Object createValue( String value, NamespaceTable nsTable ) {
    if (value == null) return null;
    String text = value.trim();
    if (!prefixAllowed && (text.indexOf( ':' ) >= 0)) {
      throw new IllegalArgumentException( "'"+value+"' must not have a prefix for type "+name() );
    }
    if (nsTable == null) {
      throw new IllegalArgumentException( "A namespace table is needed to resolve '"+value+"'" );
    }
    return nsTable.getQName( text );
  }

  /**
   * Returns "prefix:name", or "name" if the namespace is the default one.
   * @throws IllegalArgumentException if nsTable has no prefix for the name's namespace
   */
  static String format( QName value, NamespaceTable nsTable ) {
    String prefix = (nsTable == null) ? null : nsTable.getPrefix( value.getNamespace() );
    if (prefix == null) {
      throw new IllegalArgumentException( "No prefix declared for namespace "+value.getNamespace()+" of "+value );
    }
    return (prefix.length() == 0) ? value.getName() : prefix+":"+value.getName();
  }
}
