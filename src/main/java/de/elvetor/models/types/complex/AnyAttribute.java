package de.elvetor.models.types.complex;

import de.elvetor.models.types.simple.AbstractSimpleType;
import de.elvetor.qnames.NamespaceTable;

/**
 * Type class representing xs:anyAttribute: attributes not declared by the complex type, kept by
 * name with their String values.
 */
public class AnyAttribute extends AbstractSimpleType {

  public AnyAttribute() {
    super( NAMESPACE_SCHEMA.getQName( "anyAttribute" ), String.class, null );
  }

  public Object createValue( String value, NamespaceTable nsTable ) {
    return value;
  }
}
