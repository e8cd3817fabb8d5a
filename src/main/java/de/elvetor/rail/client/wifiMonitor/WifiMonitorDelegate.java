/*
 * Drives a dialog that charts the Wi-Fi signal strength a locomotive reports while it moves, and
 * logs each point to a per-locomotive CSV file. initializeDialog finds the chart, sets the
 * locomotive's mode function to '0', opens the CSV and requests netCfg.xml. The loaded config,
 * handled in finishedLoading, sets the low-signal threshold line. Once dialogShowing registers
 * this object as the locomotive's data listener, processState and processWifiState feed
 * updateChart, which shares startTime, lastUpdate and the list of access-point series with them.
 * dialogClosing unregisters the listener and closes the file.
 */
package de.elvetor.rail.client.wifiMonitor;

import de.elvetor.gui.chart.ChartController;
import de.elvetor.gui.chart.ChartViewPI;
import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.comm.WifiState;
import de.elvetor.rail.model.Csv;
import de.elvetor.rail.model.Ln;
import de.elvetor.rail.model.NetCfg;
import de.elvetor.rail.model.State;
import de.elvetor.rail.model.WifiCfg;
import de.elvetor.rail.railway.DataListener;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;
import de.elvetor.stream.StreamHelper;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class WifiMonitorDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, DataListener, ConfigLoaderListener {

  private DialogController dlgCtrl;
  public String wifiDB = "WifiDB";
  public String lowSignal = "schlecht";
  public String goodSignal = "optimal";
  private ChartController chartController;
  private Locomotive locomotive;
  /**
   * Names of access-point series already added to the chart, in order of first appearance; the two
   * threshold series are not kept here.
   */
  private List<String> wifiSeries = new ArrayList<>();
  /**
   * Device time of the first state with position data; -1 means none has arrived yet, which keeps
   * processWifiState from plotting.
   */
  private long startTime = -1;
  /**
   * Offset from device time to local receive time, set once from the first state.
   */
  private long deviceTimeDelta = 0;
  private long lastUpdate = 0;
  private OutputStream csvOut;
  private PrintWriter csvPrint;
  /**
   * Plotted as the low-signal line; stays at -100 until the network config supplies its own
   * minimum.
   */
  private int locoMinDb = -100;

  @Override
  public Model initializeDialog(DialogController dialogController, EditCfgParamList paramList) throws Exception {
    this.dlgCtrl = dialogController;
    this.wifiDB = SystemManager.getInstance().getGlossaryString("wifiDB");
    this.lowSignal = SystemManager.getInstance().getGlossaryString("wifiLow");
    this.goodSignal = SystemManager.getInstance().getGlossaryString("wifiGood");

    this.chartController = (ChartController) dialogController.getController(GuiBuilder.NAMESPACE.getQName("wifiChart"));

    QName locoID = paramList.getDeviceId();
    locomotive = PiRail.getInstance().getModelRailway().getLoco(locoID);
    RailFunction modeFunction = locomotive.getModeFunction();
    if (modeFunction != null) {
      PiRail.getInstance().sendSetCommand(modeFunction, '0', 0, null);
    }
    try {
      csvOut = SystemManager.getInstance().getStorage("PI_AppData", SystemManager.getInstance().getProgramName()).write("Wifi-"+locomotive.getDisplayName()+".csv", true, false);
      csvPrint = new PrintWriter(csvOut);
      csvPrint.println("Time;Balise;Distance;Signal");
    } catch (Exception ex) {
      Logger.error("Error opening Wifi-Monitor.csv", ex);
      StreamHelper.close(csvOut);
      csvOut = null;
      csvPrint = null;
    }
    // Requests netCfg.xml with this object as listener; finishedLoading receives the result.
    ConfigLoader.loadConfig(paramList.getDeviceId(), paramList.getIPAddress(), "netCfg.xml", this, false, false);
    return locomotive;
  }

  public Locomotive getLocomotive() {
    return locomotive;
  }

  @Override
  public void finishedLoading(ConfigLoader loader, boolean success) {
    if (success) {
      Model configModel = loader.getConfigModel();
      Logger.info("WifiMonitor successful loaded "+configModel.getClass().getSimpleName());
      // A failed load, another config model or a missing Wi-Fi config leaves locoMinDb at its
      // default.
      if (configModel instanceof NetCfg) {
        WifiCfg wifiCfg = ((NetCfg) configModel).getWifiCfg(null);
        if (wifiCfg != null) {
          this.locoMinDb = wifiCfg.getMinDBInt();
        }
      }
    }
  }

  @Override
  public void processState(State state) {
    Ln ln = state.getLn();
    if (ln != null) {
      QName posID = ln.getPosID();
      String posName = (posID != null) ? posID.getName() : "";
      long msLong = state.getMsLong();
      // The first state fixes the time origin, e.g. ms 500 received at local time 1000500 gives a
      // delta of 1000000.
      if (startTime < 0) {
        startTime = msLong;
        deviceTimeDelta = state.getReceiveTime() - startTime;
      }
      String apMac = state.getApMAC();
      // States without an access-point MAC are plotted under the glossary series name.
      apMac = Helper.isNullOrEmpty(apMac) ? wifiDB : apMac;
      int dbInt = state.getDBInt();
      updateChart(apMac, msLong, dbInt, ln.getDistInt(), posName);
    }
  }

  private void updateChart(String apMAC, long msLong, int dbInt, int distance, String posName) {
    ChartViewPI view = (ChartViewPI) this.chartController.getView();
    // The label is tenths of a second since the first state plus the position name, e.g. msLong
    // 12345 with startTime 1000 and position B1 gives 113_B1.
    String label = Long.toString((msLong-startTime)/100)+"_"+posName;
    // Every other known series gets -100 at this label so all series share the same x points; with
    // a null apMAC, as sent by processWifiState, every series drops to -100.
    for (String series : wifiSeries) {
      if (!series.equals(apMAC)) {
        view.addData(series, label, -100);
      }
    }
    if (apMAC != null) {
      if (!wifiSeries.contains(apMAC)) {
        view.addSeries(apMAC);
        wifiSeries.add(apMAC);
      }
      view.addData(apMAC, label, dbInt);
    }
    // Threshold lines get a point at every label so they span the whole chart.
    view.addData(lowSignal, label, locoMinDb);
    view.addData(goodSignal, label, -67);
    if (csvPrint != null) {
      csvPrint.println(msLong+";\""+posName+"\";"+distance+";"+dbInt);
    }
    // Read by processWifiState to space out its no-signal points.
    lastUpdate = msLong;
  }

  @Override
  public void processWifiState(WifiState wifiState) {
    // Only a yellow or red state adds no-signal points, and only after the first state arrived and
    // more than 900 ms of device time passed since the last point, e.g. lastUpdate 5000 needs now
    // of at least 5901.
    if ((wifiState == WifiState.yellow) || (wifiState == WifiState.red)) {
      // Maps the local clock onto the device clock with the delta, e.g. local 1002000 minus
      // 1000000 gives 2000, comparable with lastUpdate.
      long now = System.currentTimeMillis()-deviceTimeDelta;
      if ((startTime >= 0) && ((now - lastUpdate) > 900)) {
        updateChart(null, now, -100, -1, "---");
      }
    }
  }

  @Override
  public void processData(Csv csv) {

  }

  @Override
  public void dialogCreated(DialogController dialogController) {

  }

  @Override
  public void dialogShowing(DialogController dialogController) {
    // Adds the threshold series before registering the listener, so they exist before the first
    // state arrives.
    ChartViewPI view = (ChartViewPI) chartController.getView();
    view.addSeries(lowSignal);
    view.addSeries(goodSignal);
    locomotive.setDataListener(this);
  }

  @Override
  public void dialogBindingsInitialized(DialogController dialogController) {

  }

  @Override
  public void dialogClosed(DialogController dialogController, boolean success, ParameterList result) {

  }

  @Override
  public ParameterList dialogClosing(DialogController dialogController, boolean success) {
    // Unregisters first so later states no longer reach updateChart through this listener while
    // the writer is closed.
    locomotive.setDataListener(null);
    if (csvPrint != null) {
      csvPrint.flush();
      csvPrint.close();
    }
    StreamHelper.close(csvOut);
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void backPressed(DialogController dialogController) {
    dialogController.close(false);
  }

  @Override
  public void popupClosed(ModuleGroup moduleGroup) {

  }

}
