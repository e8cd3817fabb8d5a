/*
 * Names three signal aspects and their string forms; fromString maps text back to a constant and
 * returns null for null or unmatched text.
 */
package de.elvetor.rail.model;

public enum SignalType {

  signalHalt( "signalHalt" ),
  signalFree( "signalFree" ),
  signalSlow( "signalSlow" );

  private String value;

  private SignalType( String value ) {
    this.value = value;
  }

  public String getValue() {
    return( this.value );
  }

  /**
   * Uses exact, case-sensitive matching over the three constants.
   */
  public static SignalType fromString( String value ) {
    if( value == null ) {
      return( null );
    }
    for( SignalType element : SignalType.values() ) {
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
} // SignalType
