package de.elvetor.models.crypt;

/**
 * Encrypter implementation just returning its parameter without applying
 * any transformation.
 */
public class PlainEncrypter implements Encrypter {

  public String decrypt(String s) {
    return s;
  }

  public String encrypt(String s) {
    return s;
  }

}
