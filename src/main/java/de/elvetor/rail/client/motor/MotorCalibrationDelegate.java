/*
 * Runs a motor-sensor calibration dialog for one locomotive. Setup loads the loco, opens a CSV
 * log, asks each motor with no group or in the hidden group to stream CSV data, and keeps the
 * measuring stretches of the railroad configuration that have a positive distance. Once
 * adjustSensor arms a run, processState passes each new position event to updatePos. updatePos
 * times the loco between the start and end message of a stretch, turns distance and duration into
 * a speed, and records it with each motor's average sensor value. After ADJUST_LOOP_MAX stretches
 * the target speed rises by SPEED_INC until SPEED_MAX is reached, and then the loco stops.
 * dialogClosing detaches the listener, closes the log, stops the loco and switches CSV streaming
 * off again.
 */
package de.elvetor.rail.client.motor;

import de.elvetor.gui.chart.ChartController;
import de.elvetor.gui.chart.ChartViewPI;
import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TextController;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.comm.WifiState;
import de.elvetor.rail.model.Csv;
import de.elvetor.rail.model.CsvType;
import de.elvetor.rail.model.Ln;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.model.Point;
import de.elvetor.rail.model.State;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.railway.DataListener;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.railway.RailTimer;
import de.elvetor.rail.track.MeasureCfg;
import de.elvetor.rail.track.RailroadCfg;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;
import de.elvetor.stream.StreamHelper;
import de.elvetor.system.base.SystemManager;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MotorCalibrationDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, DataListener {

  /**
   * Number of completed stretches measured at one speed before the speed is raised.
   */
  public final static int ADJUST_LOOP_MAX = 3;
  /**
   * Percent added to the target speed after each ADJUST_LOOP_MAX stretches.
   */
  public final static int SPEED_INC = 10;
  /**
   * Once a finished speed step is at or above this value, the run ends instead of raising the
   * speed. For example, starting at 50 the steps are 50, 60, 70 and 80, and the run ends after the
   * stretches at 80.
   */
  public final static int SPEED_MAX = 80;

  /**
   * Calibration data per motor action ID, filled in dialogBindingsInitialized; its keys are also
   * the motors whose CSV streaming is switched off at close.
   */
  private HashMap<QName, MotorCalibrationData> calibrationMotors;
  private DialogController dlgCtrl;
  private Locomotive loco;
  private ChartController chartController;

  /**
   * When true, the loco reverses direction after each completed stretch.
   */
  private boolean oscillate = false;
  /**
   * True when the open stretch was entered at its start message, so its end message closes it;
   * false for the reverse direction.
   */
  private boolean measureForward = true;
  /**
   * Arms updatePos; it is set by adjustSensor and cleared when the last speed step is done.
   */
  private boolean adjustSensor = false;
  /**
   * Target speed percent of the current step.
   */
  private DecimalObject adjustSpeed;
  private List<MeasureCfg> measureCfgList;
  /**
   * Position the loco stood at when the run was armed. Events at that position are ignored until a
   * different position arrives, so the starting spot does not open a stretch.
   */
  private QName initialPosID;
  /**
   * Stretch being timed, or null while waiting for a start or end message.
   */
  private MeasureCfg currentMeasure;
  /**
   * Event time of the message that opened the current stretch, on the same clock as the Ln times.
   */
  private long timeStartEvent;
  private long lastEventTime;
  /**
   * Stretches completed at the current speed; reset on each speed step.
   */
  private int adjustLoopCount;
  /**
   * csvOut and csvPrint are both null when opening the log failed, and processData and
   * dialogClosing then skip writing.
   */
  private OutputStream csvOut;
  private PrintWriter csvPrint;

  public MotorCalibrationDelegate() {
    calibrationMotors = new HashMap<QName, MotorCalibrationData>();
    measureCfgList = new ArrayList<MeasureCfg>();
    initialPosID = null;
    currentMeasure = null;
    timeStartEvent = 0;
    // Starts at -1 so the first position event always counts as new.
    lastEventTime = -1;
  }

  @Override
  public Model initializeDialog(DialogController dialogController, EditCfgParamList param) throws Exception {
    dlgCtrl = dialogController;
    chartController = (ChartController) dialogController.getController(GuiBuilder.NAMESPACE.getQName("sensorChart"));
    PiRail piRail = PiRail.getInstance();
    ModelRailway modelRailway = piRail.getModelRailway();
    loco = modelRailway.getLoco(param.getDeviceId());
    RailFunction modeFunction = loco.getModeFunction();
    if (modeFunction != null) {
      // If the loco has a mode function, it is set to '0' before calibration starts.
      PiRail.getInstance().sendSetCommand(modeFunction, '0', 0, null);
    }
    try {
      SystemManager sysMgr = SystemManager.getInstance();
      // Appends to a per-loco file named after the loco's display name in the app-data storage.
      csvOut = sysMgr.getStorage("PI_AppData", sysMgr.getProgramName()).write("Motor-"+loco.getDisplayName()+".csv", true, false);
      csvPrint = new PrintWriter(csvOut);
      // Header row; processData writes each motor-data line below it unchanged.
      csvPrint.println("Time;Out;Sensor;SetPt;kP;kI;kD;P;I;D;Mode;Sens-Raw;PosID;Distance;SensAvg;StopDistance;Acc;deltaTime;msgCount;lastCmd;lastIdReadMillis;opModePre;opModePost");
    } catch (Exception ex) {
      Logger.error("Error opening Motor-Setup.csv", ex);
      StreamHelper.close(csvOut);
      csvOut = null;
      csvPrint = null;
    }
    return loco;
  }

  public Locomotive getLocomotive() {
    return loco;
  }

  @Override
  public void dialogShowing(DialogController dialogController) {

  }

  @Override
  public void dialogCreated(DialogController dialogController) {

  }

  @Override
  public void dialogBindingsInitialized(DialogController dialogController) {
    // Creates one MotorCalibrationData per calibrated motor from its stored points, then builds
    // the info text listing the measuring stretches that have a usable distance.
    MotorCalibrationData data;
    int index = 0;
    for (MotorAction motorAction : loco.getConfig().motorIter()) {
      // Motors in any group other than the hidden one are skipped; those with no group or in
      // GROUP_HIDDEN are calibrated.
      if (motorAction.getGroup() != null && motorAction.getGroup() != ModelRailway.GROUP_HIDDEN) {
        continue;
      }
      // Each motor gets a running index 0, 1, … together with the shared chart view.
      data = new MotorCalibrationData((ChartViewPI) chartController.getView(), index);
      for (Point point : motorAction.getPts()) {
        data.addSensorPoint(point);
      }
      calibrationMotors.put(motorAction.getId(), data);
      // Value 1 asks the device to send CSV data for this motor; dialogClosing sends 0.
      PiRail.getInstance().sendSetCmd(loco, motorAction.getId(), MotorAction.ID_SENDCSV, 1);
      index++;
    }
    // From here on processState and processData receive this loco's events.
    loco.setDataListener(this);

    String trackTxt = SystemManager.getInstance().getGlossaryString("measureTrack");
    StringBuilder trackInfoTxt = new StringBuilder(trackTxt + ": ");
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    RailroadCfg railroadCfg = modelRailway.getRailroadCfg();
    if (railroadCfg == null) {
      trackInfoTxt.append(SystemManager.getInstance().getLocalizedMessage("motorCalibrationNoRailway", null, null));
    } else {
      RailAction msg;
      int distance;
      for (MeasureCfg cfg : railroadCfg.measureCfgIter()) {
        // Stretches lacking either message cannot be timed and are skipped.
        if (cfg.getStartMsgID() == null || cfg.getEndMsgID() == null) continue;

        // The distance comes from the message with the higher index; on equal indices the start
        // message is used. For example, start index 2 and end index 5 read the end message.
        if (cfg.getStartMsgIndex() < cfg.getEndMsgIndex()) {
          msg = modelRailway.getRailMessage(cfg.getEndMsgID());
        } else {
          msg = modelRailway.getRailMessage(cfg.getStartMsgID());
        }
        distance = 0;
        if (msg != null) {
          TrackPos trackPos = msg.getTrackPos();
          if (trackPos != null) distance = trackPos.getDistInt();
          // If the track position gives no distance, the timer action's distance is used. A
          // stretch whose distance stays 0 is left out of measureCfgList and of the info text.
          if (distance == 0 ) {
            if (msg instanceof RailTimer) {
              distance = ((TimerAction) msg.getAction()).getDistInt();
            }
          }
        }
        if (distance > 0) {
          cfg.setDistance(distance);
          trackInfoTxt.append(cfg.getStartMsgID().getName());
          trackInfoTxt.append(" -> ");
          trackInfoTxt.append(cfg.getEndMsgID().getName());
          trackInfoTxt.append(" (");
          trackInfoTxt.append(distance);
          trackInfoTxt.append(" cm) ");
          measureCfgList.add(cfg);
        }
      }
    }

    TextController infoController = (TextController) dialogController.getController(GuiBuilder.NAMESPACE.getQName("msgIDs"));
    // The dialog may not contain the info field, in which case the text is not shown.
    if (infoController != null) {
      infoController.setValue(trackInfoTxt.toString());
    }
  }

  @Override
  public void backPressed(DialogController dialogController) {
    dialogController.close(false);
  }

  @Override
  public ParameterList dialogClosing(DialogController dialogController, boolean isCancel) {
    // Detaches first so later events no longer reach this delegate once the log is closed.
    loco.setDataListener(null);
    if (csvPrint != null) {
      csvPrint.flush();
      csvPrint.close();
    }
    StreamHelper.close(csvOut);
    // Stops the loco in case a run is still driving it.
    loco.setTargetSpeedPercent(DecimalObject.ZERO);
    for (QName actionID : calibrationMotors.keySet()) {
      PiRail.getInstance().sendSetCmd(loco, actionID, MotorAction.ID_SENDCSV, 0);
    }
    calibrationMotors.clear();
    return AbstractParameterList.EMPTY;
  }

  /**
   * Works in two phases. With no stretch open, a position matching a stretch's start or end name
   * opens it in that direction, and if several stretches match, the last one in the list wins.
   * With a stretch open, only its opposite end closes it.
   */
  private void updatePos(String posID, State state, long msTime) {
    MotorState motorState;
    if (adjustSensor) {
      Logger.info("updatePos id="+posID+", ms="+msTime);
      if (currentMeasure == null) {
        currentMeasure = null;
        for (MeasureCfg measureTest : measureCfgList) {
          if (posID.equals(measureTest.getStartMsgID().getName())) {
            Logger.info("Adjust start forward");
            measureForward = true;
            currentMeasure = measureTest;
            timeStartEvent = msTime;
          } else if (posID.equals(measureTest.getEndMsgID().getName())) {
            Logger.info("Adjust start back");
            measureForward = false;
            currentMeasure = measureTest;
            timeStartEvent = msTime;
          }
        }
      } else {
        // Positions other than the closing end, including the opening one seen again, are ignored.
        if ((measureForward && posID.equals(currentMeasure.getEndMsgID().getName())) ||
            (!measureForward && posID.equals(currentMeasure.getStartMsgID().getName()))) {
          adjustLoopCount++;
          StringBuilder info = new StringBuilder("Adjust End");
          int distance = currentMeasure.getDistance();
          long duration = msTime - timeStartEvent;
          for (QName motorID : calibrationMotors.keySet()) {
            // Motors without an entry in this state get no data point for the stretch.
            motorState = state.getSp(motorID);
            if (motorState != null) {
              int sensorAvg = motorState.getAvgInt();
              int setPt = motorState.getCurIInt();
              // Distance in cm times 10000 over the duration in ms gives mm per second. For
              // example, 120 cm in 4000 ms gives 120 * 10000 / 4000 = 300.
              int speed = (int) (distance * 10000.0 / duration);
              info.append("; ");
              info.append(motorID.getName());
              info.append(" sensor=");
              info.append(sensorAvg);
              info.append(", motorSetPoint=");
              info.append(setPt);
              info.append(", speed=");
              info.append(speed);
              info.append(", duration=");
              info.append(duration);
              info.append(", dist=");
              info.append(distance);
              // The loop count is stored with each point so the repeats at one speed can be told
              // apart.
              calibrationMotors.get(motorID).addData(sensorAvg, speed, adjustLoopCount);
            }
          }
          Logger.info(info.toString());
          // Clearing the stretch lets the next position event open a new one, possibly the same
          // stretch in reverse.
          currentMeasure = null;
          // After ADJUST_LOOP_MAX stretches, either the next speed step starts or the loco stops
          // and the run is disarmed.
          if (adjustLoopCount >= ADJUST_LOOP_MAX) {
            if (adjustSpeed.intValue() < SPEED_MAX) {
              adjustSpeed = adjustSpeed.add(new DecimalObject(SPEED_INC, 0));
              getLocomotive().setTargetSpeedPercent(adjustSpeed);
              adjustLoopCount = 0;
            } else {
              adjustSensor = false;
              getLocomotive().setTargetSpeedPercent(DecimalObject.ZERO);
            }
          }
          if (oscillate) {
            // The reversal runs on its own thread after a one-second pause, so this event handler
            // returns at once.
            Thread wait = new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                // change direction
                Logger.info("Loco change dir");
                if (loco.getTargetDirChar() == '+') {
                  loco.setTargetDir("-");
                } else {
                  loco.setTargetDir("+");
                }
              }
            });
            wait.start();
          }
        }
      }
    }
  }

  @Override
  public void processState(State state) {
    // Only position events with a new time reach updatePos; repeated states carrying the same Ln
    // time are dropped.
    Ln ln = state.getLn();
    if (ln != null) {
      long eventTime = ln.getMsLong();
      if (eventTime != lastEventTime) {
        QName posId = ln.getPosID();
        if (posId != null) {
          // The comparison is by identity. The first different position clears initialPosID, so
          // the start position counts normally afterwards.
          if (posId != initialPosID) {
            initialPosID = null;
            updatePos(ln.getPosID().getName(), state, eventTime);
          }
        }
        lastEventTime = eventTime;
      }
    }
  }

  @Override
  public void processWifiState(WifiState wifiState) {
    // ignore
  }

  @Override
  public void processData(Csv data) {
    // Only motor-data CSV rows are logged; other CSV types are ignored.
    if (csvPrint != null && data.getT() == CsvType.moData) {
      csvPrint.println(data.getDat());
    }
  }

  @Override
  public void popupClosed(ModuleGroup moduleGroup) {

  }

  @Override
  public void dialogClosed(DialogController dialogController, boolean isCancel, ParameterList resultParams) {
  }

  /**
   * Starts at the loco's current target speed and clears the chart and the points to save, so a new
   * run does not mix with earlier points.
   */
  public void adjustSensor(boolean startOscillate) {
    ((ChartViewPI)chartController.getView()).clearData();
    for (MotorCalibrationData data : calibrationMotors.values()) {
      data.clearSensorPoints();
    }
    oscillate = startOscillate;
    adjustSpeed = getLocomotive().getTargetSpeedPercent();
    // The start position is recorded so processState ignores it until the loco moves on.
    initialPosID = getLocomotive().getCurrentPosID();
    adjustLoopCount = 0;
    // Set last; updatePos does nothing until this is true.
    adjustSensor = true;
  }

  /**
   * Copies the collected points into the given motor action; motors not calibrated in this dialog
   * are ignored.
   */
  public void replaceSensorPoints(MotorAction motorAction) {
    MotorCalibrationData data = calibrationMotors.get(motorAction.getId());
    if (data != null) {
      data.replaceSensorPoints(motorAction);
    }
  }

}
