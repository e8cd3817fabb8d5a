/*
 * initializeDialog must run first: it stores the dialog controller and looks up the loco from the
 * device ID passed in. dialogBindingsInitialized then reads the main motor's limits and the values
 * of the mode chosen by getMotorModeValue, and writes them into the fields through showValue. Back
 * closes the dialog as cancel. Both OK and cancel return an empty result.
 */
package de.elvetor.rail.client.motor;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.IntegerController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.MotorMode;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.railway.RailRange;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

/**
 * Delegate of the motor setup of a loco. Its model is the loco; the ten fields (ID_EDIT_*) show
 * the main motor's limits and the parameters of the motor mode the loco runs in, SetMotorParameter
 * (ID_SET_*) sends one of them live and UpdateMoCfg saves them into that mode.
 */
public class MotorSetupDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList> {

  /**
   * Controller IDs of the integer fields. showValue skips any ID for which the dialog has no
   * controller.
   */
  public static final QName ID_EDIT_KP = ControllerBuilder.NAMESPACE.getQName("editKP");
  public static final QName ID_EDIT_KI = ControllerBuilder.NAMESPACE.getQName("editKI");
  public static final QName ID_EDIT_KD = ControllerBuilder.NAMESPACE.getQName("editKD");
  public static final QName ID_EDIT_MIN = ControllerBuilder.NAMESPACE.getQName("editMin");
  public static final QName ID_EDIT_MAX = ControllerBuilder.NAMESPACE.getQName("editMax");
  public static final QName ID_EDIT_SLOW = ControllerBuilder.NAMESPACE.getQName("editSlow");
  public static final QName ID_EDIT_DECEL = ControllerBuilder.NAMESPACE.getQName("editDecel");
  public static final QName ID_EDIT_BRK_FAK = ControllerBuilder.NAMESPACE.getQName("editBrkFak");
  public static final QName ID_EDIT_DELAY = ControllerBuilder.NAMESPACE.getQName("editDelay");
  public static final QName ID_EDIT_ACCEL = ControllerBuilder.NAMESPACE.getQName("editAccel");

  public static final QName ID_SET_KP = ControllerBuilder.NAMESPACE.getQName("setKP");
  public static final QName ID_SET_KI = ControllerBuilder.NAMESPACE.getQName("setKI");
  public static final QName ID_SET_KD = ControllerBuilder.NAMESPACE.getQName("setKD");
  public static final QName ID_SET_MIN = ControllerBuilder.NAMESPACE.getQName("setMin");
  public static final QName ID_SET_MAX = ControllerBuilder.NAMESPACE.getQName("setMax");
  public static final QName ID_SET_SLOW = ControllerBuilder.NAMESPACE.getQName("setSlow");
  public static final QName ID_SET_DECEL = ControllerBuilder.NAMESPACE.getQName("setDecel");
  public static final QName ID_SET_BRK_FAK = ControllerBuilder.NAMESPACE.getQName("setBrkFak");
  public static final QName ID_SET_DELAY = ControllerBuilder.NAMESPACE.getQName("setDelay");
  public static final QName ID_SET_ACCEL = ControllerBuilder.NAMESPACE.getQName("setAccel");

  /**
   * Set in initializeDialog. showValue needs it, so fields can only be filled after that call.
   */
  private DialogController dlgCtrl;
  /**
   * Never null after initializeDialog, which throws instead. getMotorModeValue and
   * getMainMotorAction dereference it without a check.
   */
  private Locomotive loco;

  public Locomotive getLocomotive() {
    return loco;
  }

  /**
   * The mode the loco runs in: the value of its Mode function, else the first mode of its main
   * motor, else '0'.
   */
  public char getMotorModeValue() {
    RailFunction modeFunction = loco.getModeFunction();
    // A char of 0 means the Mode function has no value, so the search falls through to the motor's
    // modes.
    if ((modeFunction != null) && (modeFunction.getCurrentChar() != 0)) {
      return modeFunction.getCurrentChar();
    }
    MotorAction motorAction = getMainMotorAction();
    if (motorAction != null) {
      // Takes the first mode, in modeIter order, with a nonzero char. For modes with chars 0, '1'
      // and '2' this gives '1'.
      for (MotorMode motorMode : motorAction.modeIter()) {
        if (motorMode.getValueChar() != 0) {
          return motorMode.getValueChar();
        }
      }
    }
    // Used when there is no Mode function value and no main motor mode with a char.
    return '0';
  }

  private MotorAction getMainMotorAction() {
    RailRange mainMotor = loco.getMainMotor();
    // Null when the loco has no main motor or its action is not a MotorAction. Callers then leave
    // the fields as they are.
    if ((mainMotor != null) && (mainMotor.getAction() instanceof MotorAction)) {
      return (MotorAction) mainMotor.getAction();
    }
    return null;
  }

  private void showValue(QName fieldID, Integer value) {
    // The cast assumes every ID_EDIT_* field is an IntegerController.
    IntegerController field = (IntegerController) dlgCtrl.getController(fieldID);
    if (field != null) {
      field.setValue(value);
    }
  }

  // --------------- DialogControllerDelegate interface --------------- //

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditCfgParamList params) throws Exception {
    this.dlgCtrl = dlgCtrl;
    // The loco is looked up in the model railway by the device ID from the opener's parameters.
    loco = PiRail.getInstance().getModelRailway().getLoco(params.getDeviceId());
    if (loco == null) {
      // A missing loco fails dialog initialization with an exception that names the ID.
      throw new IllegalArgumentException("Loco not found: " + params.getDeviceId());
    }
    return loco;
  }

  @Override
  public void dialogCreated(DialogController dlgCtrl) {
  }

  /**
   * Fills the fields from the main motor; a mode the motor has no values for leaves its fields
   * empty.
   */
  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl) {
    // Without a MotorAction on the main motor, no field is filled.
    MotorAction motorAction = getMainMotorAction();
    if (motorAction == null) {
      return;
    }
    // Min and max belong to the motor itself, so they are shown whatever the mode.
    showValue(ID_EDIT_MIN, motorAction.getMinVal());
    showValue(ID_EDIT_MAX, motorAction.getMaxVal());
    char mode = getMotorModeValue();
    for (MotorMode motorMode : motorAction.modeIter()) {
      // The loop does not stop at a match: if several modes share the char, the last one's values
      // stay. If no mode matches, the eight mode fields stay untouched.
      if (motorMode.getValueChar() == mode) {
        showValue(ID_EDIT_KP, motorMode.getKP());
        showValue(ID_EDIT_KI, motorMode.getKI());
        showValue(ID_EDIT_KD, motorMode.getKD());
        showValue(ID_EDIT_SLOW, motorMode.getSlow());
        showValue(ID_EDIT_DECEL, motorMode.getDecel());
        showValue(ID_EDIT_BRK_FAK, motorMode.getBrkFak());
        showValue(ID_EDIT_DELAY, motorMode.getDelay());
        showValue(ID_EDIT_ACCEL, motorMode.getAccel());
      }
    }
  }

  @Override
  public void dialogShowing(DialogController dlgCtrl) {
  }

  @Override
  public void backPressed(DialogController dlgCtrl) {
    // Back behaves like cancel.
    dlgCtrl.close(false);
  }

  @Override
  public ParameterList dialogClosing(DialogController dlgCtrl, boolean ok) {
    // Nothing is handed back to the opener, whether or not OK was pressed.
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void popupClosed(ModuleGroup popup) {
  }
}
