/*
 * Writes one semicolon-separated row per logged event to Action-Log.csv in the program's storage,
 * in the column order of CSV_HEADER. The static helpers take the device and model action from a
 * RailAction where one is given, fix the log type and pass everything to doLog on the single
 * lazily created instance. If the file cannot be opened, rows go to Logger.info instead; error
 * additionally reports through Logger.error.
 */
package de.elvetor.rail.comm;

import de.elvetor.log.Logger;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.Command;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailSensor;
import de.elvetor.stream.StreamHelper;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.io.OutputStream;
import java.io.PrintWriter;

public class ActionLogger {

  /**
   * Printed once when the instance opens the file; doLog emits its twelve fields in this order,
   * each ending with a semicolon.
   */
  public static final String CSV_HEADER = "Time;Thread;Log-Type;Depth;Module;ActionType;ActionName;Command;StateChar;StateInt;SenderID;msg";

  private static ActionLogger instance;
  private OutputStream csvOut;
  private PrintWriter csvPrint;

  /**
   * Creation is synchronized, so only one instance is ever created.
   */
  public static synchronized ActionLogger getInstance() {
    if (instance == null) {
      instance = new ActionLogger();
    }
    return instance;
  }

  /**
   * On failure both handles are nulled, which makes doLog fall back to Logger.info.
   */
  private ActionLogger() {
    try {
      csvOut = SystemManager.getInstance().getStorage("PI_AppData", SystemManager.getInstance().getProgramName()).write("Action-Log.csv", true, false);
      csvPrint = new PrintWriter(csvOut);
      csvPrint.println(CSV_HEADER);
    } catch (Exception ex) {
      Logger.error("Error opening Action-Log.csv", ex);
      StreamHelper.close(csvOut);
      csvOut = null;
      csvPrint = null;
    }
  }

  /**
   * Null or empty values give an empty field; others are quoted with inner double quotes turned
   * into single quotes, so He said "go" becomes "He said 'go'";.
   */
  private void appendString(StringBuilder message, String str) {
    if (Helper.isNullOrEmpty(str)) {
      message.append(";");
    } else {
      message.append("\"");
      message.append(str.replace('"', '\''));
      message.append("\";");
    }
  }

  /**
   * Time is the local clock in milliseconds; a null log type is written as MESSAGE, and depth,
   * state character and state integer go in unquoted.
   */
  private void doLog(ActionLogType logType, int depth, RailDevice device, Action action, Command command, char state, int iState, QName senderID, String msg) {
    StringBuilder message = new StringBuilder();
    message.append(System.currentTimeMillis());
    message.append(";");
    appendString(message, Thread.currentThread().getName());
    if (logType == null) {
      appendString(message, ActionLogType.MESSAGE.name());
    } else {
      appendString(message, logType.name());
    }
    message.append(depth);
    message.append(";");
    if (device == null) {
      appendString(message, null);
    } else {
      appendString(message, device.getDisplayName());
    }
    // Without an action both the ActionType and ActionName columns stay empty; otherwise they hold
    // the action's class name and id name.
    if (action != null) {
      if (action == null) {
        appendString(message, null);
        appendString(message, null);
      } else {
        appendString(message, action.getClass().getSimpleName());
        appendString(message, action.getId().getName());
      }
    } else {
      appendString(message, null);
      appendString(message, null);
    }
    if (command == null) {
      appendString(message, null);
    } else {
      appendString(message, command.toString());
    }
    message.append(state);
    message.append(";");
    message.append(iState);
    message.append(";");
    // A missing sender still writes its separator so later columns keep their place.
    if (senderID != null) {
      appendString(message, senderID.getName());
    } else {
      message.append(";");
    }
    appendString(message, msg);
    // Each row is flushed at once so it reaches the file without waiting for the buffer.
    if (csvPrint != null) {
      csvPrint.println(message);
      csvPrint.flush();
    } else {
      Logger.info(message.toString());
    }
  }

  // ********** logging methods for state changes, scripts and commands **********

  public static void logState(RailDevice railDevice, String msg) {
    ActionLogger.getInstance().doLog(ActionLogType.STATE_CHANGED, 0, railDevice, null, null, ' ', 0, null, msg);
  }

  public static void logState(RailAction action, String msg) {
    ActionLogger logger = ActionLogger.getInstance();
    RailDevice railDevice = (action != null) ? action.getRailDevice() : null;
    Action modelAction = (action != null) ? action.getAction() : null;
    logger.doLog(ActionLogType.STATE_CHANGED, 0, railDevice, modelAction, null, ' ', 0, null, msg);
  }

  public static void logState(RailAction action, char state, int iState, QName senderID) {
    ActionLogger logger = ActionLogger.getInstance();
    RailDevice railDevice = (action != null) ? action.getRailDevice() : null;
    Action modelAction = (action != null) ? action.getAction() : null;
    // For a sensor, the msg column carries the name of its last source ID.
    if (action instanceof RailSensor) {
      QName origin = ((RailSensor)action).getLastSrcID();
      String originText = (origin != null) ? origin.getName() : null;
      logger.doLog(ActionLogType.STATE_CHANGED, 0, railDevice, modelAction, null, state, iState, senderID, originText);
    } else {
      logger.doLog(ActionLogType.STATE_CHANGED, 0, railDevice, modelAction, null, state, iState, senderID, null);
    }
  }

  /**
   * Unlike the other helpers, the caller chooses the log type and nesting depth.
   */
  public static void logScript(ActionLogType type, int depth, RailAction action, Command command, char state, int iState, QName senderID, String msg) {
    ActionLogger logger = ActionLogger.getInstance();
    RailDevice railDevice = (action != null) ? action.getRailDevice() : null;
    Action modelAction = (action != null) ? action.getAction() : null;
    logger.doLog(type, depth, railDevice, modelAction, command, state, iState, senderID, msg);
  }

  public static void logSendCmd(RailAction action, Command command, char state, int iState, QName senderID, String msg) {
    ActionLogger logger = ActionLogger.getInstance();
    RailDevice railDevice = (action != null) ? action.getRailDevice() : null;
    Action modelAction = (action != null) ? action.getAction() : null;
    logger.doLog(ActionLogType.SEND_CMD, 0, railDevice, modelAction, command, state, iState, senderID, msg);
  }

  public static void logSendCmd(RailDevice device, Action action, Command command, char state, int iState, QName senderID, String msg) {
    ActionLogger logger = ActionLogger.getInstance();
    logger.doLog(ActionLogType.SEND_CMD, 0, device, action, command, state, iState, senderID, msg);
  }

  // ********** logging methods for general purpose **********

  public static void log(int depth, String msg) {
    ActionLogger.getInstance().doLog(ActionLogType.MESSAGE, depth, null, null, null, ' ', 0, null, msg);
  }

  /**
   * The exception message is appended after a colon in the row, and the exception itself goes to
   * Logger.error with the plain msg.
   */
  public static void error(int depth, String msg, Exception e) {
    ActionLogger logger = ActionLogger.getInstance();
    if (e == null) {
      logger.doLog(ActionLogType.ERROR, depth, null, null, null, ' ', 0, null, msg);
    } else {
      logger.doLog(ActionLogType.ERROR, depth, null, null, null, ' ', 0, null, msg + ": " + e.getMessage());
    }
    Logger.error(msg, e);
  }
}
