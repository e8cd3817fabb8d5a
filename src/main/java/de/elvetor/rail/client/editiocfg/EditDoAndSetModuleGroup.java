/*
 * Module group for editing a call command. When its model is a CallCmd, the referenced rail action
 * is resolved from the model railway before binding, and pending input is saved whenever the group
 * is deactivated.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.CallCmd;
import de.elvetor.rail.railway.RailAction;

public class EditDoAndSetModuleGroup extends ModuleGroup {

  public EditDoAndSetModuleGroup() {
  }

  @Override
  public void setModel(Model model) {
    if (model instanceof CallCmd) {
      updateCallAction((CallCmd)model);
    }
    super.setModel(model);
  }

  public static void updateCallAction(CallCmd model) {
    // An action ID unknown to the model railway clears the cached call action rather than keeping
    // the previous one.
    RailAction railAction = PiRail.getInstance().getModelRailway().getRailAction(null, model.getActionID());
    if (railAction == null) {
      model.setCallAction(null);
    } else {
      model.setCallAction(railAction.getAction());
    }
  }

  @Override
  public void deactivate(boolean success) {
    saveValue();
    super.deactivate(success);
  }
}
