package de.elvetor.system.base;

import de.elvetor.models.tree.Model;

/**
 * A thread that synchronizes data in the background. A platform enables it by creating a
 * subclass; without one getInstance() returns null, i.e. synchronizing is disabled.
 */
public abstract class BackgroundSynchronizer extends Thread {

  private static BackgroundSynchronizer instance;

  protected BackgroundSynchronizer(String name) {
    super(name);
    setDaemon(true);
    instance = this;
  }

  public static BackgroundSynchronizer getInstance() {
    return instance;
  }

  /**
   * Returns the model showing the synchronizer's state; it is added to the data root under its
   * type name.
   */
  public abstract Model getStatusModel();
}
