package de.elvetor.models.crypt;

/**
 * Facility for encrypting/decrypting strings
 */
public interface Encrypter {

  /**
   * Encrypt the given string
   */
  String encrypt(String object);

  /**
   * Decrypt the given string
   */
  String decrypt(String object);
}
