package de.elvetor.models.types.simple;

/**
 * Binary data, the value of BinaryType; written to XML in base64.
 */
public interface Binary {

  public byte[] getBytes();
}
