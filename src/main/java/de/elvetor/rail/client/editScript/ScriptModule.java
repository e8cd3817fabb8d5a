/*
 * Keeps a details panel in step with the script tree. While the group is active it listens to the
 * tree controller, and for each event it picks an editor module from the runtime type of the
 * event's model. That module is loaded into the details module with the model, or the panel is
 * emptied when the type is unknown. activateModule must run before any event arrives, since it
 * resolves both controllers; deactivateModule unregisters the listener and drops both references.
 */
package de.elvetor.rail.client.editScript;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ViewAnimation;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editauto.EditAutomationDelegate;
import de.elvetor.rail.model.CallCmd;
import de.elvetor.rail.model.DelayCmd;
import de.elvetor.rail.model.IfCmd;
import de.elvetor.rail.model.MsgState;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.model.SetIO;
import de.elvetor.rail.model.StateScript;

/**
 * Controller group for script tree editor
 */
public class ScriptModule extends ModuleGroup implements EventListener {

  /**
   * Host into which the per-type editor module is loaded; null while the group is inactive.
   */
  private ModuleController detailsModule;
  private TreeController scriptTreeCtrl;

  /**
   * Activate this group
   *
   * @param targetContainer abstract UIComponent to add our view
   */
  @Override
  public synchronized void activateModule(UIContainer targetContainer) {
    super.activateModule(targetContainer);
    detailsModule = (ModuleController) getController( GuiBuilder.NAMESPACE.getQName( "scriptDetails" ));
    scriptTreeCtrl = (TreeController) getController(GuiBuilder.NAMESPACE.getQName("scriptTree"));
    // From here until deactivateModule removes the listener, events from the tree controller are
    // delivered to eventOccured.
    scriptTreeCtrl.addListener(this);
  }

  /**
   * Deactivate this group
   */
  @Override
  synchronized public void deactivateModule() {
    super.deactivateModule();
    // The null check lets deactivation run without a prior activation, or run twice.
    if (scriptTreeCtrl != null) {
      scriptTreeCtrl.removeListener(this);
      scriptTreeCtrl = null;
    }
    this.detailsModule = null;
  }

  @Override
  public void eventOccured(EventSender sender, int eventType, Object source, QName relationID, Object value, Object model) {
    // Only the model argument is inspected; sender, event type and value are ignored, so any event
    // carrying a model reloads the panel.
    QName moduleID;

    if (model instanceof StateScript) {
      moduleID = ControllerBuilder.NAMESPACE.getQName( "edit_statescript_module" );
    }
    else if (model instanceof SetIO) {
      moduleID = ControllerBuilder.NAMESPACE.getQName( "edit_set_io_module" );
    }
    else if (model instanceof SetCmd) {
      // SetCmd has two editors: integer values use edit_setint_module, all others use
      // edit_set_module.
      if (((SetCmd) model).isIntValue()) {
        moduleID = ControllerBuilder.NAMESPACE.getQName( "edit_setint_module" );
      }
      else {
        moduleID = ControllerBuilder.NAMESPACE.getQName( "edit_set_module" );
      }
    }
    else if (model instanceof DelayCmd) {
      moduleID = ControllerBuilder.NAMESPACE.getQName( "edit_delay_module" );
    }
    else if (model instanceof IfCmd) {
      moduleID = ControllerBuilder.NAMESPACE.getQName( "edit_if_module" );
    }
    else if (model instanceof CallCmd) {
      // A CallCmd gets edit_call_global when the owning dialog's delegate is an
      // EditAutomationDelegate, and edit_call_module otherwise.
      if (getDialogController().getDelegate() instanceof EditAutomationDelegate) {
        moduleID = ControllerBuilder.NAMESPACE.getQName( "edit_call_global" );
      }
      else {
        moduleID = ControllerBuilder.NAMESPACE.getQName( "edit_call_module" );
      }
    }
    else if (model instanceof MsgState) {
      moduleID = ControllerBuilder.NAMESPACE.getQName( "edit_on_module" );
    }
    else {
      // Unknown model types and a null model end here and clear the panel below.
      moduleID = null;
    }
    try {
      if (moduleID == null) {
        detailsModule.setModuleGroup( null, ViewAnimation.NONE );
      }
      else {
        DialogController dlgCtrl = detailsModule.getDialogController();
        ControllerBuilder controlBuilder = dlgCtrl.getControllerBuilder();
        controlBuilder.loadModule( detailsModule, moduleID, (Model) model );
      }
    }
    catch (Exception ex) {
      // Failures are logged and not rethrown, so a tree event never fails because of the details
      // panel.
      Logger.error( "Error updating details module", ex );
    }
  }
}
