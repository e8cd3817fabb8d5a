/*
 * Creates a new, empty panel configuration for a track through a two-step dialog. execute runs
 * only when the EditTrackUI argument has no panel yet; it asks for a name and remembers the
 * heading in title. dialogClosed matches that heading, checks the name with PanelCfg.checkID, and
 * either reports the problem or builds the panel. When the track has no TrackCfg, one is first
 * created for the rail device found by the UI's network address. The new panel is then attached
 * both to the TrackCfg and to the switch-grid delegate.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.EditTrackUI;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.PanelRow;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

public class PanelCfgNeu extends GuiDelegateOperation<EditSwitchGridDelegate> {

  /**
   * Heading of the pending dialog, used to recognise its result; it is replaced by the
   * invalid-name heading when a name is rejected.
   */
  private String title = "";

  public PanelCfgNeu() {
  }

  @Override
  protected void execute( QName actionID, EditSwitchGridDelegate delegate, Controller controller, Model argument ) throws ServiceException {
    EditTrackUI trackUI = (EditTrackUI) argument;

    TrackCfg trackCfg = trackUI.getTrackCfg();
    PanelCfg panelCfg = null;
    if (trackCfg != null ) panelCfg = trackCfg.getPanelCfg();
    // If the track already has a panel, no input box is shown and nothing else happens.
    if (panelCfg == null) {
      title = SystemManager.getInstance().getLocalizedMessage( "panelCfgNeuName_H", null, null );
      String text = SystemManager.getInstance().getLocalizedMessage( "panelCfgNeuName_TXT", null, null );
      String buttonYes = SystemManager.getInstance().getGlossaryString("create");
      String buttonNo = SystemManager.getInstance().getGlossaryString("cancel");
      DialogController dialogController = controller.getDialogController();
      dialogController.showInput( title, text, "", buttonYes, buttonNo );
    } // if
  }

  @Override
  public void dialogClosed( DialogController dialogController, boolean ok, ParameterList parameterList ) throws Exception
  {
    if (parameterList instanceof QuestionBoxResult) {
      QuestionBoxResult res = (QuestionBoxResult)parameterList;
      if (ok && title.equals( res.getTitle() ) && (res.getInputValue() != null)) {
        String name = res.getInputValue();

        // A null result means the name is accepted; otherwise the returned text is shown below the
        // localized message, whose template receives the name as the "name" property.
        String filenameRes = PanelCfg.checkID(name);
        if (filenameRes != null) {
          Properties map = new Properties();
          map.put("name", name);
          title = SystemManager.getInstance().getLocalizedMessage( "panelCfgInvalidName_H", null, null );
          String text = SystemManager.getInstance().getLocalizedMessage( "panelCfgInvalidName_TXT", null, map );
          dialogController.showMessage( title, text+"\n"+filenameRes );
        }
        else {
          EditTrackUI trackUI = (EditTrackUI) dialogController.getModel();
          TrackCfg trackCfg = trackUI.getTrackCfg();
          RailDevice device;
          // A fresh TrackCfg is keyed by the device's ID and the UI's address, given version 1 and
          // stored on the UI before the panel is attached to it.
          if (trackCfg == null) {
            PiRail piRail = PiRail.getInstance();
            device = piRail.getModelRailway().getRailDevice( trackUI.getInetAddress() );
            trackCfg = new TrackCfg( device.getId(), trackUI.getInetAddress() );
            trackCfg.setVersion( 1 );
            trackUI.setTrackCfg( trackCfg );
          }
          // Create empty panel config
          PanelCfg panelCfg = new PanelCfg( PiRailFactory.NAMESPACE.getQName(name) );
          // The panel starts with ten rows, each a string of blanks, so the grid has cells to
          // edit.
          for (int rowIdx = 0; rowIdx < 10; rowIdx++) {
            panelCfg.addPanelRow( new PanelRow( "          " ) );
          }
          trackCfg.setPanelCfg( panelCfg );

          // Handing the panel to the delegate makes it the one edited next.
          EditSwitchGridDelegate switchGridDel = (EditSwitchGridDelegate) dialogController.getDelegate();
          switchGridDel.setPanelCfg( panelCfg );
        }
      } // if OK
    } // instanceof QuestionBoxResult
    else super.dialogClosed( dialogController, ok, parameterList );
  }
}
