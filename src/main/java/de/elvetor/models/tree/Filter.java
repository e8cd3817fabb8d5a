/*
 * Tests one model; Model.iterator takes it, and ModelCollection passes null.
 */
package de.elvetor.models.tree;

public interface Filter {

  public boolean matches(Model model);
}
