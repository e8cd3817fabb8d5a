package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.guidef.StringTable;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.railway.ActionGroup;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.service.base.ParameterList;

import java.util.Map;
import java.util.TreeMap;

/**
 * Delegate of the state name selection (select_name_icon), opened by EditScriptID for a state of
 * a function. It offers the state names that functions of the same type already use, in the
 * config edited by the opening dialog and in the railway, and that have an icon for that type
 * (icons/actions/&lt;Type&gt;/&lt;type&gt;_&lt;name&gt;_active.png), sorted by name. The result is
 * the name picked.
 */
public class SelectNameIconDelegate implements DialogControllerDelegate<SelectNameIconParams, SelectNameIconParams> {

  public static final QName ID_NAME_ICON_LIST = GuiBuilder.NAMESPACE.getQName("nameIconList");

  private SelectNameIconParams params;
  private StringTable nameTable;

  @Override
  public Model initializeDialog(DialogController dlgCtrl, SelectNameIconParams params) throws Exception {
    this.params = params;
    Map<String, QName> names = new TreeMap<String, QName>();
    DialogController parentCtrl = dlgCtrl.getParentDialogController();
    if ((parentCtrl != null) && (parentCtrl.getModel() instanceof EditCfgUI)) {
      Cfg cfg = ((EditCfgUI) parentCtrl.getModel()).getCfg();
      if (cfg != null) {
        for (EnumAction func : cfg.funcIter()) {
          addNames(func, names);
        }
      }
    }
    for (ActionGroup actionGroup : PiRail.getInstance().getModelRailway().actionGroupIter()) {
      for (RailAction railAction : actionGroup.railActionIter()) {
        Action action = railAction.getAction();
        if (action instanceof EnumAction) {
          addNames((EnumAction) action, names);
        }
      }
    }
    nameTable = new StringTable(ID_NAME_ICON_LIST);
    for (Map.Entry<String, QName> entry : names.entrySet()) {
      nameTable.addStringEntry(entry.getValue(), entry.getKey());
    }
    return nameTable;
  }

  /**
   * Adds the names of the function's states that have an icon, if the function has the type asked
   * for.
   */
  private void addNames(EnumAction func, Map<String, QName> names) {
    FunctionType functionType = params.getFunctionType();
    if (func.getType() != functionType) {
      return;
    }
    for (StateScript state : func.onStateIter()) {
      QName stateID = state.getId();
      if ((stateID != null) && !names.containsKey(stateID.getName())) {
        QName iconID = GuiBuilder.NAMESPACE.getQName("icons/actions/" + state.getIconName(functionType, "active") + ".png");
        if (Platform.getInstance().getBitmap(iconID) != null) {
          names.put(stateID.getName(), stateID);
        }
      }
    }
  }

  @Override
  public void dialogCreated(DialogController dlgCtrl) {
  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl) {
  }

  @Override
  public void dialogShowing(DialogController dlgCtrl) {
    QName selectedID = params.getSelectedID();
    ListController nameList = (ListController) dlgCtrl.getController(ID_NAME_ICON_LIST);
    if ((selectedID != null) && (nameList != null)) {
      nameList.selectRow(nameTable.getStringEntry(selectedID));
    }
  }

  @Override
  public void backPressed(DialogController dlgCtrl) {
    dlgCtrl.close(false);
  }

  /**
   * OK gives the name selected (null if none), cancel gives null.
   */
  @Override
  public SelectNameIconParams dialogClosing(DialogController dlgCtrl, boolean ok) {
    QName selectedID = null;
    if (ok) {
      ListController nameList = (ListController) dlgCtrl.getController(ID_NAME_ICON_LIST);
      Model selectedRow = (nameList == null) ? null : nameList.getSelectedRow(0);
      if (selectedRow != null) {
        selectedID = (QName) selectedRow.key();
      }
    }
    return new SelectNameIconParams(params.getFunctionType(), selectedID);
  }

  @Override
  public void dialogClosed(DialogController dlgCtrl, boolean ok, ParameterList result) {
  }

  @Override
  public void popupClosed(ModuleGroup popup) {
  }
}
