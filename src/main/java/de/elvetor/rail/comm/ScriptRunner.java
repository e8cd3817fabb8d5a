/*
 * Runs a rail action's scripts on a thread of its own, which the constructor starts, and drives
 * each called device until its state confirms the step. run hands the runner to the main action's
 * execute. Scripts enter through execScript, which reserves the target block under a lock ID,
 * sends a drive schedule built from position messages, then executes each command through execCmd.
 * Calls reach callRemote, which either recurses into device-less actions or resends lock and value
 * commands until the device matches. The lockID field is the shared state: execScript restores its
 * entry value on every exit, and Job functions retry failures once per second while the main
 * action's value stays active.
 */
package de.elvetor.rail.comm;

import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.CallCmd;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.Command;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.IfCmd;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.MsgState;
import de.elvetor.rail.model.Param;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.model.State;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.ValueType;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailFunction;

public class ScriptRunner implements Runnable {

  /**
   * Deepest level at which callRemote still recurses into a device-less action; a call arriving at
   * level 11 or more is refused with an error.
   */
  private static final int MAX_STACK_DEPTH = 10;
  /**
   * Shared by all runners; each constructor call takes the current value for its thread name and
   * then increments it.
   */
  private static int exeCounter = 0;

  /**
   * Lock sent along with device commands; null means none is held. execScript puts back the value
   * it found on entry whenever a script ends.
   */
  private QName lockID;
  private RailAction lockAction = null;
  /**
   * Set by processPosIDs to the locomotive that received the schedule.
   */
  private Locomotive currentLoco;
  /**
   * Set by processPosIDs to the block of the schedule's last target, or to null when the start
   * block had no locomotive.
   */
  private RailBlock endBlock;

  /**
   * Stays Switch unless the main action is a RailFunction, whose EnumAction type then decides; Job
   * enables the retry loops in execScript and callRemote.
   */
  private FunctionType functionType = FunctionType.Switch;
  private RailAction mainAction;
  private char mainValue;
  private int mainIntValue;
  private QName mainSenderID;

  public ScriptRunner(RailAction defAction, char value, int intValue, QName senderID) {
    this.mainAction = defAction;
    this.mainValue = value;
    this.mainIntValue = intValue;
    this.mainSenderID = senderID;
    if (defAction instanceof RailFunction) {
      EnumAction function = (EnumAction) defAction.getAction();
      this.functionType = function.getType();
    }
    // With a null script applyLock takes its else branch, so this only copies the passed lockID,
    // still null here, and reserves no block.
    applyLock(defAction, null, lockID, 0);
    // The first runner's thread is therefore named Script_EX0_null, since lockID is still null at
    // this point.
    String id = "EX"+exeCounter++;
    Thread thread = new Thread(this, "Script_"+id+"_"+lockID);
    thread.start();
  }

  /**
   * Reserves the block at the script's end position under a new lock ID, but only when no lock is
   * held yet (rollbackID null), the action is a RailFunction and a script is given; otherwise it
   * keeps rollbackID as lockID. Returns false only when the end block refuses the reservation,
   * leaving lockID unchanged.
   */
  private boolean applyLock(RailAction action, StateScript script, QName rollbackID, int level) {
    if ((rollbackID == null) && (action instanceof RailFunction) && (script != null)) {
      EnumAction enumAction = (EnumAction) action.getAction();
      if ((enumAction.getStartPos() != null) && (script.getEndPos() != null)) {
        QName startID = enumAction.getStartPos().getPosID();
        QName endID = script.getEndPos();
        if ((startID != null) && (endID != null)) {
          // The lock ID joins both position names, e.g. start P1 and end B7 give P1~B7 in the rail
          // namespace.
          QName lockId = PiRailFactory.NAMESPACE.getQName(startID.getName()+"~"+endID.getName());
          ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
          RailBlock endBlock = modelRailway.getOrCreateBlock(endID);
          if (lockId != null) {
            if (!endBlock.reserveFor(lockId, level)) {
              ActionLogger.logScript(ActionLogType.SCRIPT_LOCK, level, action, null, script.getValueChar(), 0, lockId, "Cannot execute Script: Target Block "+endID.getName()+" is locked");
              return false;
            }
          }

          this.lockID = lockId;
          this.lockAction = action;
          // callRemote treats a device as locked once its action's getLockID returns this same
          // object.
          action.setLockID(lockId);
        }
      }
    } else {
      this.lockID = rollbackID;
    }
    return true;
  }

  /**
   * Walks from sequ, sequ included, across its following siblings and returns the start block of
   * the first call whose action is a RailFunction with a start block, or null. Jobs use it to know
   * where the locomotive must be before the coming steps.
   */
  private RailBlock getNextStartBlock(Model sequ, int level) {
    RailBlock startBlock = null;
    Model item = sequ;
    ModelRailway railway = PiRail.getInstance().getModelRailway();
    while (item != null) {
      if (item instanceof CallCmd) {
        CallCmd call = (CallCmd) item;
        RailAction railAction = railway.getRailAction(null, call.getActionID());
        if (railAction instanceof RailFunction) {
          RailFunction function = (RailFunction) railAction;
          QName block = function.getStartBlock();
          if (block != null) {
            ActionLogger.log(level, "Next startBlock="+block.getName());
            startBlock = railway.getOrCreateBlock(block);
            return startBlock;
          }
        }
      }
      item = item.nextSibling(null);
    }
    return null;
  }

  @Override
  public void run() {
    // Any exception from the script is logged and ends the thread.
    try {
      ActionLogger.logScript(ActionLogType.SCRIPT_START, 0, mainAction, null, mainValue, mainIntValue, mainSenderID, null);
      mainAction.execute(this, mainValue, mainIntValue, 0);
    } catch (Exception ex) {
      ActionLogger.error(0, "Error running script", ex);
    }
  }

  /**
   * Builds one schedule from the script's ON messages: the first position becomes the start, each
   * position adds a message, the last becomes the target. CALL entries to RailFunctions supply the
   * start block when none is known yet and move the target to their end block for the call's char.
   * Returns false only when the start block holds no locomotive; a script without positions sends
   * nothing and returns true.
   */
  private boolean processPosIDs(StateScript script, int level) {
    PiRail piRail = PiRail.getInstance();
    QName startID = null;
    QName endID = null;
    Cmd cmd = null;
    ModelIterator<Command> cmdIter = script.iterator(null, null);
    for (Command command : cmdIter) {
      QName relationID = command.getParentRelationID();
      if (relationID == StateScript.ID_ON) {
        MsgState msgState = (MsgState) command;
        QName posID = msgState.getPos();
        if (posID != null) {
          if (startID == null) {
            startID = posID;
          }
          if (cmd == null) {
            // Create Schedule and add auto-start command
            cmd = new Cmd();
            // The schedule's set command switches the locomotive's autodrive action to 'A' with
            // int -1.
            cmd.setSet(new SetCmd(Locomotive.ACTION_ID_AUTODRIVE, "A", -1));
          }
          // Each message uses the position for both IDs and keeps the source's command and
          // distance.
          MsgState msg = new MsgState(posID, posID, null, msgState.getCmd(), msgState.getCmdDistInt());
          cmd.addMsg(msg);
          endID = posID;
        }

      } else if (relationID == StateScript.ID_CALL) {
        CallCmd callCmd = (CallCmd) command;
        QName actionID = callCmd.getActionID();
        ModelRailway modelRailway = piRail.getModelRailway();
        RailAction railAction = modelRailway.getRailAction(null, actionID);
        if (railAction instanceof RailFunction) {
          RailFunction railFunction = (RailFunction) railAction;
          if (startID == null) {
            startID = railFunction.getStartBlock();
          }
          QName block = railFunction.getEndBlock(callCmd.getChar());
          if (block != null) {
            endID = block;
          }
        }
      }
    }
    if (cmd != null) {
      RailBlock startBlock = piRail.getModelRailway().getOrCreateBlock(startID);
      Locomotive loco = startBlock.getCurrentLoco();
      if (loco == null) {
        ActionLogger.log(level, "Cannot send schedule, no locomotive in " + startBlock);
        endBlock = null;
        return false;
      } else {
        piRail.sendCmd(loco, cmd);
        currentLoco = loco;
        endBlock = piRail.getModelRailway().getOrCreateBlock(endID);
        ActionLogger.log(level, "Sent schedule to loco "+currentLoco.getDisplayName()+", target is "+endBlock);
      }
    }
    return true;
  }

  /**
   * Runs one script for action: takes or inherits the lock, sends the schedule, then executes each
   * child command in order and stops at the first failure. lockID gets its entry value back before
   * every return, so a lock taken here covers only this script's commands and what they call.
   */
  public boolean execScript(RailAction action, StateScript script, int level) throws InterruptedException {
    ActionLogger.logScript(ActionLogType.SCRIPT_START, level, action, null, script.getValueChar(), 0, null, null);
    boolean result;
    QName rollBackID = lockID;
    RailBlock actStartBlock = null;
    RailBlock nextStartBlock = null;
    // Jobs retry the reservation once per second while the main function stays active. Other
    // function types give up on the first refusal.
    if (functionType == FunctionType.Job) {
      // A Job looks up the first call's start block before locking; it is the first block waited
      // on below.
      nextStartBlock = getNextStartBlock(script.get(null, null), level);
      actStartBlock = nextStartBlock;
      do {
        // Passing the current lockID means a script nested under a locked one reuses that lock and
        // reserves nothing.
        result = applyLock(action, script, lockID, level);
        if (!result) {
          Thread.sleep(1000);
          if (!mainAction.isActiveValue(mainValue)) {
            // Main function not active anymore, cancel
            break;
          }
        }
      } while (!result);
    } else {
      result = applyLock(action, script, lockID, level);
    }
    if (result) {
      // Commands run one level deeper than the script; the logs below use level-1 to report at the
      // script's own level.
      level++;

      result = processPosIDs(script, level);
      if (!result) {
        lockID = rollBackID;
        ActionLogger.logScript(ActionLogType.SCRIPT_ABORT, level-1, action, null, script.getValueChar(), 0, lockID, null);
        return false;
      }

      ModelIterator<Model> cmdIter = script.iterator(null, null);
      for (Model item : cmdIter) {
        // Before each item a Job polls once per second, with no limit, until actStartBlock holds a
        // locomotive, then keeps this item's look-ahead, which includes the item itself, for a
        // later step. With calls A (start X) then B (start Y), both items wait at X.
        if (functionType == FunctionType.Job) {
          // Wait for loco to arrive next startBlock
          if ((nextStartBlock == null) || (actStartBlock == nextStartBlock)) {
            actStartBlock = nextStartBlock;
          }
          RailBlock followingStartBlock = getNextStartBlock(item, level-1);
          if (actStartBlock != null) {
            boolean logged = false;
            while (actStartBlock.getCurrentLoco() == null) {
              if (!logged) {
                ActionLogger.logScript(ActionLogType.SCRIPT_WAIT, level-1, action, null, script.getValueChar(), 0, null, "Waiting for loco to arrive at block " + actStartBlock.getId().getName());
                logged = true;
              }
              Thread.sleep(1000);
            }
          }
          nextStartBlock = actStartBlock;
          actStartBlock = followingStartBlock;
        }
        // Children that are not commands are skipped.
        if (item instanceof Command) {
          result = execCmd(action, (Command) item, level);
          if (!result) {
            lockID = rollBackID;
            ActionLogger.logScript(ActionLogType.SCRIPT_ABORT, level-1, action, null, script.getValueChar(), 0, null, null);
            return false;
          }
        }
      }
      lockID = rollBackID;

      ActionLogger.logScript(ActionLogType.SCRIPT_DONE, level-1, action, null, script.getValueChar(), 0, null, null);
      return true;
    } else {
      lockID = rollBackID;
      ActionLogger.logScript(ActionLogType.SCRIPT_ABORT, level, action, null, script.getValueChar(), 0, null, null);
      return false;
    }
  }

  /**
   * Drives a called action to value and intValue. Without a device the action runs in this thread
   * one level deeper; with one, a held lock is sent first, then the value is sent and checked,
   * each phase up to 25 tries 200 ms apart, about five seconds. Returns false on timeout, on an
   * offline device, or outside Jobs on the first failed execution.
   */
  private boolean callRemote(RailAction action, Command command, char value, int intValue, int level) throws InterruptedException {
    RailDevice railDevice = action.getRailDevice();
    if (railDevice == null) {
      // No RailDevice => execute state transition directly (sub-action of composite)
        if (level > MAX_STACK_DEPTH) {
          ActionLogger.error(level, "StackDepth exceeded max="+MAX_STACK_DEPTH, null);
          return false;
        }
        boolean result;
        // A Job retries a failed execution every second, with no attempt limit, until it succeeds
        // or the main action's value is no longer active.
        do {
          result = action.execute(this, value, intValue, level + 1);
          if (!result) {
            if (functionType == FunctionType.Job) {
              // Repeat action if function is active
              Thread.sleep(1000);
              if (!mainAction.isActiveValue(mainValue)) {
                // Main function not active anymore, cancel
                return false;
              }
            } else {
              return false;
            }
          }
        } while (!result);
        return result;
    } else {
      // resend command until expected state is reached
      State state = railDevice.getState();
      if (lockID != null) {
        int cnt = 25;
        do {
          // Lock IDs are compared by reference, and the device must also report some state.
          if ((state != null) && (lockID == action.getLockID())) {
            break;
          }
          PiRail.getInstance().sendLockCommand(action, lockID, true);
          Thread.sleep(200);
          state = railDevice.getState();
          cnt--;
        } while (cnt > 0);
        if (cnt <= 0) return false;
      }
      boolean ok = false;
      int cnt = 25;
      do {
        action.setValue(value, intValue, lockID);
        Thread.sleep(200);
        ActionState actionState = action.getActionState();
        // '?' accepts any target char, but the int must still match: value '?' with intValue 3
        // succeeds only once the target int is 3.
        if ((value == '?') || (value == actionState.getTgtChar())) {
          ok = true;
        }
        if (intValue != actionState.getTgtInt()) {
          ok = false;
        }
        if (!ok) {
          // A red WiFi state ends the attempts at once instead of using the remaining tries.
          if (railDevice.getWifiState() == WifiState.red) {
            ActionLogger.logScript(ActionLogType.SCRIPT_OFFLINE, level, action, command, value, intValue, null, "Device "+railDevice.getDisplayName()+" is offline");
            return false;
          }
          ActionLogger.logScript(ActionLogType.SCRIPT_REPEAT, level, action, command, value, intValue, null, null);
        }
        cnt--;
      } while ((cnt > 0) && (!ok));
      // ok tells whether the target was confirmed, including a success on the 25th try.
      if (!ok) return false;
    }
    return true;
  }

  /**
   * Reads the value named by the if's ID, from a param of the item connection first, else from the
   * connected action's current state, and compares it with the if's int or char. A missing ID,
   * param, action or state yields false.
   */
  private boolean checkIf(IfCmd ifCmd, ItemConn itemConn, int level) {
    QName ifID = ifCmd.getId();
    if (ifID == null) {
      return false;
    }
    char curChar;
    int curInt;
    Param param = itemConn.getParam(ifID);
    if (param != null) {
      curChar = param.getChar();
      curInt = param.getInt();
    } else {
      if (itemConn.getAction(ifID) != null) {
        PiRail piRail = PiRail.getInstance();
        ModelRailway railway = piRail.getModelRailway();
        RailAction railAction = railway.getRailAction(null, ifID);
        if (railAction == null) return false;
        ActionState actionState = railAction.getActionState();
        if (actionState == null) return false;
        curChar = actionState.getCurChar();
        curInt = actionState.getCurInt();
      } else {
        return false;
      }
    }
    char operator = ifCmd.getChar();
    int refIntVal = ifCmd.getInt();
    // The reference sits on the left: '<' is true when the current int exceeds it, e.g. reference
    // 5 and current 7, and '>' when the current int is smaller. Any other operator char is
    // compared with the current char, so 'G' matches a current 'G'.
    if ((operator == '=') || (operator == 0)) {
      return refIntVal == curInt;
    } else if (operator == '!') {
      return refIntVal != curInt;
    } else if (operator == '<') {
      return refIntVal < curInt;
    } else if (operator == '>') {
      return refIntVal > curInt;
    } else {
      return operator == curChar;
    }
  }

  /**
   * Executes one script command: calls go to callRemote, sets write a param of the action's item
   * connection, ifs run their children one level deeper when the condition holds, and position
   * messages do nothing. Returns false on the first failure or an unknown command type.
   */
  private boolean execCmd(RailAction action, Command command, int level) throws InterruptedException {
    ActionState actionState = action.getActionState();
    ActionLogger.logScript(ActionLogType.SCRIPT_CMD, level, action, command, actionState.getTgtChar(), actionState.getTgtInt(), null, null);
    if (command instanceof CallCmd) {
      CallCmd callCmd = (CallCmd) command;
      QName actionID = callCmd.getActionID();
      PiRail piRail = PiRail.getInstance();
      ModelRailway railway = piRail.getModelRailway();
      RailAction railAction = railway.getRailAction(null, actionID);
      if (railAction == null) {
        ActionLogger.logScript(ActionLogType.ERROR, level, railAction, callCmd, callCmd.getChar(), callCmd.getInt(), null, "action not found, id=" + actionID);
        return false;
      } else {
        // The calling action's current char picks what is forwarded; a forwarded '?' is accepted
        // by callRemote against any target char, but the int must still match.
        if (actionState != null) {
          char curChar = actionState.getCurChar();
          if (curChar == '$') {
            // '$': use tgtChar (for subscripts)
            return callRemote(railAction, command, actionState.getTgtChar(), actionState.getTgtInt(), level);
          } else if (curChar == '?') {
            // '?': use curChar (for subscripts)
            return callRemote(railAction, command, '?', actionState.getCurInt(), level);
          } else {
            // use character from command
            return callRemote(railAction, command, callCmd.getChar(), callCmd.getInt(), level);
          }
        }
        return false;
      }
    } else if (command instanceof SetCmd) {
      SetCmd setCmd = (SetCmd) command;
      QName paramID = setCmd.getId();
      ItemConn itemConn = action.getAction().getItemConn();
      Param param = itemConn.getParam(paramID);
      if (param == null) {
        ActionLogger.logScript(ActionLogType.ERROR, level, action, command, actionState.getTgtChar(), actionState.getTgtInt(), null, "param not found, id=" + paramID);
        return false;
      } else {
        if (actionState != null) {
          String value = setCmd.getValue();
          // '?' copies the calling action's target into the param, as an int for int params and as
          // a value otherwise; any other string is stored as given.
          if ("?".equals(value)) {
            if (param.getType() == ValueType.intVal) {
              param.setIntVal(actionState.getTgtI());
            } else {
              param.setValue(actionState.getTgt());
            }
          } else {
            param.setValue(value);
          }
        } else {
          // Without an action state the set command's own int or value is used, chosen by the
          // param's type.
          if (param.getType() == ValueType.intVal) {
            param.setIntVal(setCmd.getIntVal());
          } else {
            param.setValue(setCmd.getValue());
          }
        }
      }
    } else if (command instanceof IfCmd) {
      IfCmd ifCmd = (IfCmd) command;
      ItemConn itemConn = action.getAction().getItemConn();
      boolean condition = checkIf(ifCmd, itemConn, level);
      if (condition) {
        ModelIterator<Model> ifChilds = ifCmd.iterator(null, null);
        // Children run in order; the first failure skips the rest and fails the whole if.
        for (Model item : ifChilds) {
          if (item instanceof Command) {
            Command subCmd = (Command) item;
            boolean result = execCmd(action, subCmd, level+1);
            if (!result) {
              ActionLogger.logScript(ActionLogType.SCRIPT_ABORT, level, action, subCmd, actionState.getTgtChar(), actionState.getTgtInt(), null, null);
              return false;
            }
          }
        }
      }

    } else if (command instanceof MsgState) {
      // nothing to do, ActionState already in RailAction
    } else {
      ActionLogger.logScript(ActionLogType.ERROR, level, action, command, actionState.getTgtChar(), actionState.getTgtInt(), null, "Unsupported command: " + command.getClass());
      return false;
    }
    return true;
  }
}
