package de.elvetor.models.types;

/**
 * To be implemented by complex types with ordered instances
 */
public interface Ordered {

  /**
   * Get entry after given value
   */
  public Object next(Object value);

  /**
   * Get entry before given value
   */
  public Object prev(Object value);

  /**
   * Get first value
   */
  public Object getMin();

  /**
   * Get last value
   */
  public Object getMax();

}
