/*
 * Creates a named timetable through an input box. execute shows the prompt, and dialogClosed
 * checks the entered name with Timetable.checkName. If the name passes, it asks the delegate to
 * add a timetable whose id is that name in the PiRailFactory namespace. An invalid name brings up
 * an error message instead, and the title field shared by both calls tells which box a result came
 * from.
 */
package de.elvetor.rail.client.editTimetable;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.track.Timetable;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

/**
 * Asks for a name and adds a new timetable with that name.
 */
public class AddTimetable extends GuiDelegateOperation<EditTimetableDelegate> {

	/**
	 * Heading of the last box this operation showed, set in execute and replaced when the error
	 * message is shown.
	 */
	private String title = "";

	public AddTimetable() {
	}

	@Override
	protected void execute(QName actionId, EditTimetableDelegate delegate, Controller controller, Model selectedPart) throws ServiceException {
		title = SystemManager.getInstance().getLocalizedMessage("addTimetableName_H", null, null);
		String text = SystemManager.getInstance().getLocalizedMessage("addTimetableName_TXT", null, null);
		String actionOK = SystemManager.getInstance().getGlossaryString("take");
		String actionCancel = SystemManager.getInstance().getGlossaryString("cancel");
		// The input box starts empty, and the typed name comes back in the QuestionBoxResult
		// handed to dialogClosed.
		showInput(controller, title, text, "", actionOK, actionCancel);
	}

	@Override
	public void dialogClosed(DialogController dialogController, boolean confirmed, ParameterList parameterList) throws Exception {
		if (parameterList instanceof QuestionBoxResult) {
			QuestionBoxResult queryBoxResult = (QuestionBoxResult) parameterList;
			// A result is only taken if its title matches the last one shown and it carries an
			// input; the close of the error message carries none, so it is ignored.
			if (confirmed && this.title.equals(queryBoxResult.getTitle()) && (queryBoxResult.getInputValue() != null)) {
				String name = queryBoxResult.getInputValue();
				// checkName returns null for an acceptable name and an error text otherwise.
				String error = Timetable.checkName(name);
				if (error == null) {
					// The typed name becomes the local part of the new timetable's id, for example
					// a name Morning gives the QName Morning in the PiRailFactory namespace.
					QName timetableId = PiRailFactory.NAMESPACE.getQName(name);
					EditTimetableDelegate timetableDelegate = (EditTimetableDelegate) dialogController.getDelegate();
					timetableDelegate.addTimetable(timetableId);
				} else {
					Properties msgProps = new Properties();
					msgProps.put("name", name);
					// From here on, title holds the error heading, so a later result carrying the
					// prompt heading no longer matches.
					this.title = SystemManager.getInstance().getLocalizedMessage("addTimetableInvalidName_H", null, null);
					String errorMsg = SystemManager.getInstance().getLocalizedMessage("addTimetableInvalidName_TXT", null, msgProps);
					// The localized message with the name filled in comes first, and the checker's
					// error text follows on a new line.
					dialogController.showMessage(this.title, errorMsg+"\n"+error);
				}
			}
		}
	}
}
