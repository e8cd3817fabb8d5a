/*
 * Removes the selected schedule from its timetable once the user confirms. execute remembers the
 * first selected row in the schedule field and asks a question naming its departure and job.
 * dialogClosed removes the schedule from its parent timetable if the answer is confirmed. The
 * field carries the schedule from one call to the other and is cleared after every close.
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
import de.elvetor.rail.track.Timetable;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

/**
 * DeleteSchedule operation to remove a schedule from the timetable after user confirmation.
 */
public class DeleteSchedule extends GuiDelegateOperation<EditTimetableDelegate> {

	/**
	 * Set only while the confirmation question is open; null means there is nothing to delete.
	 */
	private Schedule schedule;

	@Override
	protected void execute(QName actionId, EditTimetableDelegate delegate, Controller controller, Model selectedPart) throws ServiceException {
		TableController timeTableCtrl = delegate.getTimetableCtrl();
		// Only the first selected row is used, and no question is shown when it is not a Schedule,
		// including when it is null.
		Model selectedSchedule = timeTableCtrl.getSelectedRow(0);
		if (selectedSchedule instanceof Schedule) {
			schedule = (Schedule) selectedSchedule;
			Properties msgProps = new Properties();
			msgProps.put("departure", schedule.getDeparture());
			// The job is named in the message by the local name of its QName id.
			msgProps.put("jobName", schedule.getJobID().getName());
			String title = SystemManager.getInstance().getLocalizedMessage("deleteScheduleConfirm_H", null, null);
			String text = SystemManager.getInstance().getLocalizedMessage("deleteScheduleConfirm_TXT", null, msgProps);
			String actionOK = SystemManager.getInstance().getGlossaryString("remove");
			String actionCancel = SystemManager.getInstance().getGlossaryString("cancel");
			showQuestion(controller, title, text, actionOK, actionCancel, null);
		} else {
			schedule = null;
		}
	}

	@Override
	public void dialogClosed(DialogController dialogController, boolean confirmed, ParameterList parameterList) throws Exception {
		if (parameterList instanceof QuestionBoxResult) {
			if (confirmed) {
				if (schedule != null) {
					// The timetable to remove from is the schedule's parent in the model tree.
					Timetable timetable = (Timetable) schedule.getParent(false);
					timetable.removeSchedule(schedule);
				}
			}
		}
		// Cleared on every close, confirmed or not, so a later close cannot remove an outdated
		// schedule.
		schedule = null;
	}
}
