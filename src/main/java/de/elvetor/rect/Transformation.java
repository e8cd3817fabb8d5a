/*
 * Contract for objects that report an owner, typed only as Object.
 */
package de.elvetor.rect;

public interface Transformation
{
  public Object getOwner();

}
