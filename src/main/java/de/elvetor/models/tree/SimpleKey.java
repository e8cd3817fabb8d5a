package de.elvetor.models.tree;

import de.elvetor.qnames.Key;

import java.util.Arrays;

/**
 * A key made of one or more plain values (e.g. a String), equal to every SimpleKey with equal
 * values in the same order.
 */
public class SimpleKey implements Key {

  private final Object[] keyValues;

  public SimpleKey(String value) {
    this.keyValues = new Object[] { value };
  }

  public SimpleKey(Object[] keyValues) {
    this.keyValues = keyValues.clone();
  }

  public Object getKeyValue(int index) {
    return keyValues[index];
  }

  public int keyValueCount() {
    return keyValues.length;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof SimpleKey)) return false;
    return Arrays.equals(keyValues, ((SimpleKey) obj).keyValues);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(keyValues);
  }

  @Override
  public String toString() {
    if (keyValues.length == 1) return String.valueOf(keyValues[0]);
    return Arrays.toString(keyValues);
  }
}
