/*
 * Computes SHA-1 hashes of strings as lowercase hex through one MessageDigest kept per instance.
 * decrypt always throws, and main checks encrypt against fixed expected hashes, logging success or
 * failure for each.
 */
package de.elvetor.models.crypt;

import de.elvetor.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes strings with the SHA-1 implementation returned by
 * MessageDigest.getInstance("SHA-1") and returns the hash as lowercase hex.
 */
public class DefaultSHA1Encrypter implements Encrypter {

  private final MessageDigest crypt;

  public DefaultSHA1Encrypter() throws NoSuchAlgorithmException {
    // Throws NoSuchAlgorithmException from the constructor when the runtime offers no SHA-1
    // implementation.
    crypt = MessageDigest.getInstance("SHA-1");
  }

  public String encrypt(String password) {
    String result;
    // Clears any input left in the shared digest so the hash covers only this password; getBytes
    // uses the platform default charset, and a null password fails there.
    crypt.reset();
    result = byteArrayToHexString(crypt.digest(password.getBytes()));
    return result;
  }

  public String decrypt(String object) {
    throw new IllegalStateException("decrypt not supported by SHA-1");
  }

  /**
   * Each byte becomes two hex digits, so a 20-byte hash gives 40 characters: 0x0A gives
   * 10+256=266, "10a", then "0a"; -1 masks to 255, giving 511, "1ff", then "ff". An empty array
   * gives an empty string.
   */
  public static String byteArrayToHexString(byte[] b) {
    String result = "";
    for (int i=0; i < b.length; i++) {
      // adding 0x100 keeps the leading zero, substring drops the extra digit
      result +=
              Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
    }
    return result;
  }

  public static void main(String[] args) {
    try {
      DefaultSHA1Encrypter enc = new DefaultSHA1Encrypter();

      if (enc.encrypt("").equals("da39a3ee5e6b4b0d3255bfef95601890afd80709")) {
        Logger.info("encrypt succeeded for ");
      } else {
        Logger.error("encrypt failed for ");
      }

      if (enc.encrypt("61").equals("6c1e671f9af5b46d9c1a52067bdf0e53685674f7")) {
        Logger.info("encrypt succeeded for 61");
      } else {
        Logger.error("encrypt failed for 61");
      }

      if (enc.encrypt("hello world").equals("2aae6c35c94fcfb415dbe95f408b9ce91ee846ed")) {
        Logger.info("encrypt succeeded for hello world");
      } else {
        Logger.error("encrypt failed for hello world");
      }
    } catch (Exception ex) {
      Logger.error("error", ex);
    }
  }
}
