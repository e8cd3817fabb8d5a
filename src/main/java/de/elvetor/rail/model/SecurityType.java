/*
 * Names three security kinds and their string forms, and maps text back to a constant; fromString
 * returns null for null or unknown text.
 */
package de.elvetor.rail.model;

public enum SecurityType {

  securityIoCfg( "securityIoCfg" ),
  securityConfig( "securityConfig" ),
  securityControl( "securityControl" );

  private String value;

  private SecurityType( String value ) {
    this.value = value;
  }

  public String getValue() {
    return( this.value );
  }

  /**
   * Matching is exact and case-sensitive, so "SecurityIoCfg" yields null.
   */
  public static SecurityType fromString( String value ) {
    if( value == null ) {
      return( null );
    }
    for( SecurityType element : SecurityType.values() ) {
      if( element.value.equals( value ) ) {
        return( element );
      }
    }
    return( null );
  }

  @Override
  public String toString() {
    return( this.value );
  }
} // SecurityType
