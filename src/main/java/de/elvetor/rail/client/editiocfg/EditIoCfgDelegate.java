/*
 * Delegate for the I/O configuration dialog of one device. Loading runs as a chain of ConfigLoader
 * callbacks: initializeDialog requests ioCfg.xml, and finishedLoading stores it and then requests
 * cfg.xml. The second callback stores the Cfg and binds both files to the two module controllers.
 * If cfg.xml fails after ioCfg.xml has loaded, the user may start with an empty Cfg; the answer
 * arrives in dialogClosed, which either builds the empty Cfg or closes the dialog.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.IoCfg;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.PortCfg;
import de.elvetor.service.base.ParameterList;

public class EditIoCfgDelegate extends EditCfgDelegate {

  /**
   * Module that shows the connections; its counterpart for actions is actionCfgCtrl in the base
   * class.
   */
  protected ModuleController connCfgCtrl;

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditCfgParamList paramList) throws Exception {
    this.dlgCtrl = dlgCtrl;
    ipAddress = paramList.getIPAddress();

    // Always fetches fresh data from the device rather than from a cache, for both files.
    boolean useCache = false;
    boolean allVariants = false;
    ConfigLoader.loadConfig(ipAddress, "ioCfg.xml", this, useCache, allVariants);

    uiModel = new EditCfgUI(paramList.getDeviceName(), ipAddress);

    connCfgCtrl = (ModuleController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("connCfgModule"));
    actionCfgCtrl = (ModuleController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("actionCfgModule"));

    return uiModel;
  }

  @Override
  public void finishedLoading(ConfigLoader loader, boolean success) {
    boolean useCache = false;
    boolean allVariants = false;
    Model configModel;

    if (success) {
      configModel = loader.getConfigModel();
      // The model's type tells which of the two requested files has arrived, so cfg.xml is only
      // requested once ioCfg.xml has loaded.
      if (configModel instanceof IoCfg) {
        uiModel.setIoCfg((IoCfg) configModel);
        ConfigLoader.loadConfig(ipAddress, "cfg.xml", this, useCache, allVariants);
      } else if (configModel instanceof Cfg) {
        Cfg cfg = (Cfg) configModel;
        uiModel.setCfg(cfg);
        initCfg(cfg);
      }
    } else {
      // A loaded IoCfg means only cfg.xml failed, so starting with an empty Cfg is offered;
      // otherwise the dialog cannot continue.
      if (uiModel.getIoCfg() != null) {
        dlgCtrl.showQuestion(CONFIG_DEFEKT, "Die Config (cfg.xml) konnte nicht geladen werden.\nSoll eine neue (leere) angelegt werden?", "Ja", "Nein", null);
      } else {
        dlgCtrl.showMessage(CONFIG_ERROR, "Beide Config-Dateien (ioCfg.xml und cfg.xml) konnten\nnicht geladen werden. I/O-Config bearbeiten wird abgebrochen.");
      }
    }

  }

  @Override
  public void dialogShowing(DialogController dialogController) {
    ControllerBuilder builder = Platform.getInstance().getControllerBuilder();
    try {
      // Modules are loaded each time the dialog shows; a failure is only logged and the dialog
      // stays open.
      builder.loadModule(connCfgCtrl, GuiBuilder.NAMESPACE.getQName("conncfg_list_module"), connCfgCtrl, ".");
      builder.loadModule(actionCfgCtrl, GuiBuilder.NAMESPACE.getQName("actioncfg_list_module"), actionCfgCtrl, ".");
    } catch (Exception ex) {
      Logger.error("Error loading modules");
    }
  }

  /**
   * Needs uiModel's IoCfg to be set. Every port config gets the Cfg, and then every item's pins
   * are linked to their I/O slots.
   */
  private void initCfg(Cfg cfg) {
    connCfgCtrl.setModel(uiModel);
    actionCfgCtrl.setModel(uiModel);

    for (PortCfg portCfg : uiModel.getIoCfg().portCfgIter()) {
      portCfg.setCfg(cfg);
    }

    for (ItemConn conn : cfg.itemConnIter()) {
      initItemConn(conn);
    }
  }

  @Override
  public void dialogClosed(DialogController sender, int dlgResult, boolean ok, ParameterList result) {
    if (result instanceof QuestionBoxResult) {
      QuestionBoxResult questionResult = (QuestionBoxResult) result;
      // Matched by title, since both the question box and the message box come back here.
      if (CONFIG_DEFEKT.equals(questionResult.getTitle())) {
        if (ok) {
          Cfg cfg = new Cfg();
          uiModel.setCfg(cfg);
          initCfg(cfg);
        } else {
          sender.close(false);
        }
      } else if (CONFIG_ERROR.equals(questionResult.getTitle())) {
        sender.close(false);
      }
    }
  }

}
