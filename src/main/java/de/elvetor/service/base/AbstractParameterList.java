package de.elvetor.service.base;

public abstract class AbstractParameterList implements ParameterList {

  /**
   * Carries no parameters, e.g. for dialogs that return no result.
   */
  public static final AbstractParameterList EMPTY = new AbstractParameterList() {
    @Override
    public String toString() {
      return "EMPTY";
    }
  };
}
