/*
 * Adds a schedule to the timetable being edited, in two steps. execute opens an action picker
 * limited to the ModelRailway.GROUP_FAHRAUFTRAG group, and dialogClosed reads the pick and builds
 * the schedule. The new schedule takes the chosen function's id as its job and the value of that
 * function's state script for the chosen device as its job value. It departs at 00:00, is added to
 * the timetable selected in the table, and is then selected as a row.
 */
package de.elvetor.rail.client.editTimetable;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editiocfg.ActionPickerParamList;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.track.Schedule;
import de.elvetor.rail.track.Timetable;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

/**
 * AddSchedule operation: lets the user pick a job in the action picker and adds a schedule for it to the timetable.
 */
public class AddSchedule extends GuiDelegateOperation<EditTimetableDelegate> {

	@Override
	protected void execute(QName actionId, EditTimetableDelegate delegate, Controller controller, Model selectedPart) throws ServiceException {
		ActionPickerParamList actionParamList = new ActionPickerParamList(null, ModelRailway.GROUP_FAHRAUFTRAG, null, null);
		String title = SystemManager.getInstance().getLocalizedMessage("addScheduleSelect_H", null, null);
		// The result comes back through dialogClosed once the picker is closed.
		openChildDialog(controller, NAMESPACE.getQName("action_script_picker"), title, actionParamList);
	}

	@Override
	public void dialogClosed(DialogController dialogController ,boolean confirmed, ParameterList parameterList) throws Exception {
		// Only the picker's result is handled here; results of any other dialog go to the
		// superclass.
		if (parameterList instanceof ActionPickerParamList) {
			if (confirmed) {
				ActionPickerParamList actionPickerParamList = (ActionPickerParamList) parameterList;
				ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
		 		// The picked action id is looked up with a null first argument, and nothing is
		 		// added unless the result is a RailFunction.
		 		RailAction railAction = modelRailway.getRailAction(null, actionPickerParamList.getReferencedActionId());
				if (railAction instanceof RailFunction) {
					RailFunction railFunction = (RailFunction) railAction;
					// The state script is chosen per device, using the device id that the picker
					// returned.
					StateScript stateScript = railFunction.getStateScript(actionPickerParamList.getReferencedDeviceId());
					// No schedule is added when the function has no state script for the picked
					// device.
					if (stateScript != null) {
						EditTimetableDelegate timetableDelegate = (EditTimetableDelegate) dialogController.getDelegate();
						TableController timetableTableCtrl = timetableDelegate.getTimetableCtrl();
						// The target timetable is the model behind the list binding of the table's
						// current selection, not anything taken from the picker.
						Timetable timetable = (Timetable) timetableTableCtrl.getSelection().getListBinding().getModel();
						Schedule schedule = new Schedule();
						// A new schedule departs at 00:00 until its time is edited.
						schedule.setDeparture("00:00");
						schedule.setJobID(railFunction.getId());
						schedule.setJobValue(stateScript.getValue());
						timetable.addSchedule(schedule);
						// The new schedule is selected so that it becomes the table's current row.
						timetableTableCtrl.selectRow(schedule);
					}
				}
			}
		} else {
			super.dialogClosed(dialogController, confirmed, parameterList);
		}
	}
}
