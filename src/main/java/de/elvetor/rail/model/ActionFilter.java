package de.elvetor.rail.model;

import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.Model;

/**
 * Accepts only actions, e.g. to iterate over all actions of a Cfg regardless of their relation.
 */
public class ActionFilter implements Filter {

  @Override
  public boolean matches(Model model) {
    return (model instanceof Action);
  }
}
