/*
 * Module group whose deactivate always passes true to the superclass, whatever onBack says.
 */
package de.elvetor.rail.client.editScript;

import de.elvetor.gui.controller.base.ModuleGroup;

public class OtherModule extends ModuleGroup {

  public OtherModule() {
  }

  @Override
  public void deactivate(boolean onBack) {
    super.deactivate(true);
  }
}
