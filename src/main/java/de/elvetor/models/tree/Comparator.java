/*
 * Compares two models; SequenceModel.sort hands it to its child list.
 */
package de.elvetor.models.tree;

public interface Comparator {

  public int compare(Model first, Model second);
}
