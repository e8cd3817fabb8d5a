package de.elvetor.qnames;

/**
 * The key of a model: one or more values that identify it among its siblings.
 */
public interface Key {

  public Object getKeyValue(int index);
}
