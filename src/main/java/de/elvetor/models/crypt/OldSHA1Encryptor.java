/*
 * Computes the SHA-1 hash of a string with a new BouncyCastle digest on each call and returns it
 * Base64-encoded through BinaryType. decrypt always throws, and main checks one fixed input
 * against its expected encoding.
 */
package de.elvetor.models.crypt;

import de.elvetor.log.Logger;
import de.elvetor.models.types.simple.BinaryType;

import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * Alternate implementation of SHA-1 hashing using BouncyCastle API,
 * returning the hash Base64 encoded.
 */
public class OldSHA1Encryptor implements Encrypter {

  public String encrypt(String object) {
    SHA1Digest digest = new SHA1Digest();
    int digestSize = digest.getDigestSize();
    byte[] hashVal = new byte[digestSize];
    // A null input is hashed as the empty string instead of failing.
    if (object == null) object = "";
    byte[] sourceBytes = object.getBytes();
    digest.reset();
    digest.update(sourceBytes, 0, sourceBytes.length);
    digest.doFinal(hashVal, 0);

    // Only digestSize bytes, 20 for SHA-1, are passed to the encoder.
    byte[] outBuffer = BinaryType.encodeBase64(hashVal, digestSize);
    return new String(outBuffer);
  }

  public String decrypt(String object) {
    throw new IllegalStateException("decrypt not supported by SHA-1 (old)");
  }

  public static void main(String[] args) {
    try {
      OldSHA1Encryptor enc = new OldSHA1Encryptor();

      if (enc.encrypt("8888").equals("DdtYd8iW9D6HNOELAB5/Hrkoic0=")) {
        Logger.info("encrypt succeeded for 8888");
      } else {
        Logger.error("encrypt failed for 8888");
      }
    } catch (Exception ex) {
      Logger.error("error", ex);
    }
  }
}
