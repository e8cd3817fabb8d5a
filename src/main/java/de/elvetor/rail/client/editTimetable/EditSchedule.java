/*
 * Changes the departure time of the selected schedule. execute stores the first selected row and
 * opens an input box prefilled with its current departure. dialogClosed writes the entered text
 * back as the new departure on confirmation and always clears the stored schedule.
 */
package de.elvetor.rail.client.editTimetable;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.Schedule;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

/**
 * EditSchedule operation to edit the departure time of the selected schedule.
 */
public class EditSchedule extends GuiDelegateOperation<EditTimetableDelegate> {

	/**
	 * The schedule being edited between execute and dialogClosed, or null when no Schedule was
	 * selected.
	 */
	private Schedule schedule;

	@Override
	protected void execute(QName actionId, EditTimetableDelegate delegate, Controller controller, Model selectedPart) throws ServiceException {
		TableController timeTableCtrl = delegate.getTimetableCtrl();
		Model selectedSchedule = timeTableCtrl.getSelectedRow(0);
		// No input box is shown unless the first selected row is a Schedule.
		if (selectedSchedule instanceof Schedule) {
			schedule = (Schedule) selectedSchedule;
			String title = SystemManager.getInstance().getLocalizedMessage("editScheduleTime_H", null, null);
			String text = SystemManager.getInstance().getLocalizedMessage("editScheduleTime_TXT", null, null);
			String actionOK = SystemManager.getInstance().getGlossaryString("take");
			String actionCancel = SystemManager.getInstance().getGlossaryString("cancel");
			// The box is prefilled with the current departure, for example 00:00 for a schedule
			// just added by AddSchedule.
			showInput(controller, title, text, schedule.getDeparture(), actionOK, actionCancel);
		} else {
			schedule = null;
		}
	}

	@Override
	public void dialogClosed(DialogController dialogController, boolean confirmed, ParameterList parameterList) throws Exception {
		if (parameterList instanceof QuestionBoxResult) {
			if (confirmed) {
				if (schedule != null) {
					// The text from the input box replaces the departure exactly as typed.
					schedule.setDeparture(((QuestionBoxResult) parameterList).getInputValue());
				}
			}
		}
		// Cleared on every close so that the next result cannot change an old schedule.
		schedule = null;
	}
}
