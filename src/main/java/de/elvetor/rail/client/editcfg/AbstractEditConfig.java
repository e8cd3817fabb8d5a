package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TextEditorController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.comm.WifiState;
import de.elvetor.rail.model.Csv;
import de.elvetor.rail.model.CsvType;
import de.elvetor.rail.model.State;
import de.elvetor.rail.railway.DataListener;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.util.LinkedList;

/**
 * Base of a device's settings hub. The dialog model is the device named by the EditCfgParamList,
 * which the operations of the hub (RestoreCfg, ResetConfig, EditName, OpenBrowser) work on. The
 * text editor updaterOutput shows the device's debug log, the "debugData" rows it sends over UDP,
 * until showUdpLog(false) leaves the editor to an upload's progress text.
 */
public abstract class AbstractEditConfig implements DialogControllerDelegate<EditCfgParamList, ParameterList>, DataListener {

  public static final QName ID_UPDATER_OUTPUT = GuiOperation.NAMESPACE.getQName("updaterOutput");
  /**
   * Number of log lines kept in updaterOutput.
   */
  public static final int UDP_LOG_LINES = 100;

  protected DialogController dlgCtrl;
  protected RailDevice railDevice;

  private boolean showUdpLog = false;
  private final LinkedList<String> udpLog = new LinkedList<String>();

  /**
   * @return the device the dialog edits, null if the railway does not know it
   */
  protected abstract RailDevice findRailDevice(ModelRailway modelRailway, EditCfgParamList params);

  /**
   * Starts or stops showing the device's log in updaterOutput; the log shown so far is dropped.
   */
  public void showUdpLog(boolean show) {
    synchronized (udpLog) {
      showUdpLog = show;
      udpLog.clear();
    }
    if (railDevice != null) {
      railDevice.setDataListener(show ? this : null);
    }
  }

  // --------------- DataListener interface --------------- //

  @Override
  public void processData(Csv data) {
    if (data.getT() != CsvType.debugData) {
      return;
    }
    StringBuilder text = new StringBuilder();
    synchronized (udpLog) {
      if (!showUdpLog) {
        return;
      }
      udpLog.add(data.getDat());
      while (udpLog.size() > UDP_LOG_LINES) {
        udpLog.removeFirst();
      }
      for (String line : udpLog) {
        text.append(line).append("\n");
      }
    }
    TextEditorController output = (TextEditorController) dlgCtrl.getController(ID_UPDATER_OUTPUT);
    if (output != null) {
      output.setValue(text.toString());
    }
  }

  @Override
  public void processState(State state) {
  }

  @Override
  public void processWifiState(WifiState wifiState) {
  }

  // --------------- DialogControllerDelegate interface --------------- //

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditCfgParamList params) throws Exception {
    this.dlgCtrl = dlgCtrl;
    railDevice = findRailDevice(PiRail.getInstance().getModelRailway(), params);
    return railDevice;
  }

  @Override
  public void dialogCreated(DialogController dlgCtrl) {
  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl) {
    showUdpLog(true);
  }

  /**
   * A dialog opened from here (e.g. the motor calibration) may have taken the device's data
   * listener; it is taken back while the log is shown.
   */
  @Override
  public void dialogShowing(DialogController dlgCtrl) {
    if (showUdpLog && (railDevice != null)) {
      railDevice.setDataListener(this);
    }
  }

  @Override
  public void backPressed(DialogController dlgCtrl) {
    dlgCtrl.close(false);
  }

  @Override
  public ParameterList dialogClosing(DialogController dlgCtrl, boolean ok) {
    showUdpLog(false);
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void popupClosed(ModuleGroup popup) {
  }
}
