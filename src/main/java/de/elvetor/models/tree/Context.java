package de.elvetor.models.tree;

/**
 * The context models, paths and services are resolved in: holds the data root.
 */
public class Context {

  private final Root dataRoot;

  public Context(Root dataRoot) {
    this.dataRoot = dataRoot;
  }

  public Root getDataRoot() {
    return dataRoot;
  }
}
