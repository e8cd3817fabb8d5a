package de.elvetor.models.tree;

import de.elvetor.models.types.ComplexType;

/**
 * Values of a model that are computed or kept in memory only and never written to XML.
 */
public interface Transient {

  public ComplexType transientType();

  public Object transientGet(int index);

  public void transientSet(int index, Object value);
}
