package de.elvetor.models.types.simple;

import android.util.Base64;

import de.elvetor.models.types.SimpleType;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

import java.util.Arrays;

/**
 * xs:base64Binary with Binary values.
 */
public class BinaryType extends AbstractSimpleType {

  public static final SimpleType base64Binary = new BinaryType( NAMESPACE_SCHEMA.getQName( "base64Binary" ) );

  private BinaryType( QName name ) {
    super( name, Binary.class, null );
  }

  /**
   * Returns the base64 form (ASCII, no line breaks) of the first len bytes of data.
   */
  public static byte[] encodeBase64( byte[] data, int len ) {
    return Base64.encode( data, 0, len, Base64.NO_WRAP );
  }

  static String format( Binary value ) {
    byte[] bytes = value.getBytes();
    return new String( encodeBase64( bytes, bytes.length ) );
  }

  /**
   * @throws IllegalArgumentException if value is not base64
   */
  public Object createValue( String value, NamespaceTable nsTable ) {
    if (value == null) return null;
    return new Bytes( Base64.decode( value, Base64.DEFAULT ) );
  }

  /**
   * Binary data read from XML.
   */
  public static class Bytes implements Binary {

    private final byte[] bytes;

    public Bytes( byte[] bytes ) {
      this.bytes = bytes;
    }

    public byte[] getBytes() {
      return bytes;
    }

    @Override
    public boolean equals( Object obj ) {
      return (obj instanceof Bytes) && Arrays.equals( bytes, ((Bytes) obj).bytes );
    }

    @Override
    public int hashCode() {
      return Arrays.hashCode( bytes );
    }
  }
}
