/*
 * Removes the selected timetable from its track configuration after a yes/no question. execute
 * stores the first selected row of the delegate's timetable list and asks about it by name.
 * dialogClosed removes the stored timetable from its parent TrackCfg only on confirmation and then
 * clears the field.
 */
package de.elvetor.rail.client.editTimetable;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.Timetable;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

/**
 * Removes the selected timetable after user confirmation.
 */
public class DeleteTimetable extends GuiDelegateOperation<EditTimetableDelegate> {

	/**
	 * Holds the timetable the open question is about, or null when there is nothing to delete.
	 */
	private Timetable timetable;

	public DeleteTimetable() {
	}

	@Override
	protected void execute(QName actionId, EditTimetableDelegate delegate, Controller controller, Model selectedPart) throws ServiceException {
		// Only the first selected row counts; anything that is not a Timetable, including null,
		// shows no question.
		Model selectedTimetable = delegate.getTimetableList().getSelectedRow(0);
		if (selectedTimetable instanceof Timetable) {
			timetable = (Timetable) selectedTimetable;
			Properties msgProps = new Properties();
			msgProps.put("name", timetable.getId().getName());
			String title = SystemManager.getInstance().getLocalizedMessage("deleteTimetableConfirm_H", null, null);
			String text = SystemManager.getInstance().getLocalizedMessage("deleteTimetableConfirm_TXT", null, msgProps);
			String yes = SystemManager.getInstance().getGlossaryString("yes");
			String no = SystemManager.getInstance().getGlossaryString("no");
			showQuestion(controller, title, text, yes, no, null);
		} else {
			timetable = null;
		}
	}

	@Override
	public void dialogClosed(DialogController dialogController, boolean confirmed, ParameterList parameterList) throws Exception {
		if (parameterList instanceof QuestionBoxResult) {
			if (confirmed) {
				if (timetable != null) {
					// The timetable's parent in the model tree is taken as the TrackCfg that owns
					// it.
					TrackCfg trackCfg = (TrackCfg) timetable.getParent(false);
					trackCfg.removeTimetable(timetable);
				}
			}
		}
		// Reset after every close, confirmed or cancelled, so no stale timetable survives to a
		// later result.
		timetable = null;
	}
}
