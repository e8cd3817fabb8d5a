/*
 * Adds a new named section to the rail-road configuration of the track being edited. execute first
 * makes sure the track has a track configuration and a rail-road configuration. If either is
 * missing, it creates it from the device's id and address, or from the delegate's device name. It
 * then asks for a name in an input box. dialogClosed, called afterwards, checks the entered name,
 * shows an error if the check fails, and otherwise appends the section and passes it to the
 * delegate.
 */
package de.elvetor.rail.client.railroad;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.EditTrackUI;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.track.RailroadCfg;
import de.elvetor.rail.track.SectionCfg;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

public class SectionCfgNeu extends GuiDelegateOperation<EditRailRoadDelegate> {

  /**
   * Heading of the input box; dialogClosed accepts input only from a result that carries this
   * title.
   */
  private String title = "";

  public SectionCfgNeu() {
    super();
  }

  @Override
  protected void execute( QName dataPath, EditRailRoadDelegate delegate, Controller controller, Model contextModel) throws ServiceException {
    EditTrackUI trackUI = (EditTrackUI) contextModel;
    TrackCfg trackCfg = trackUI.getTrackCfg();
    // Set when a missing configuration had to be created here; in that case the dialog component
    // is activated before the name prompt appears.
    boolean open = false;
    if (trackCfg == null) {
      // The device is found by the UI's network address, and the new track configuration takes its
      // id and that address.
      RailDevice railDev = PiRail.getInstance().getModelRailway().getRailDevice(trackUI.getInetAddress());
      trackCfg = new TrackCfg( railDev.getId(), trackUI.getInetAddress() );
      trackUI.setTrackCfg( trackCfg );
      open = true;
    }
    if (trackCfg.getRailroadCfg() == null) {
      RailroadCfg railroadCfg = new RailroadCfg();
      railroadCfg.setName( delegate.getDeviceName() );
      trackCfg.setRailroadCfg( railroadCfg );
      open = true;
    }
    if (open) {
      DialogController dlgCtrl = controller.getDialogController();
      dlgCtrl.activate( dlgCtrl.getDialogComp() );
    }

    title = SystemManager.getInstance().getLocalizedMessage("sectionCfgNeuName_H", null, null);
    String text = SystemManager.getInstance().getLocalizedMessage("sectionCfgNeuName_TXT", null, null);
    String btnNew = SystemManager.getInstance().getGlossaryString("create");
    String btnCancel = SystemManager.getInstance().getGlossaryString("cancel");
    DialogController dlgCtrl = controller.getDialogController();
    // The input starts empty; the name is checked only when the box closes, not here.
    dlgCtrl.showInput(title, text, "", btnNew, btnCancel);
  }

  public void dialogClosed( DialogController controller, boolean ok, ParameterList resultList) throws Exception {
    if (resultList instanceof QuestionBoxResult) {
      QuestionBoxResult qbResult = (QuestionBoxResult) resultList;
      // A cancel, a different title or null input changes nothing.
      if (ok && title.equals(qbResult.getTitle()) && (qbResult.getInputValue() != null)) {
        String name = qbResult.getInputValue();
        // checkID returns null for an acceptable name and an error text otherwise; the error text
        // is appended below the localized message.
        String errorMsg = SectionCfg.checkID( name );
        if (errorMsg != null) {
          Properties map = new Properties();
          // Supplies the rejected name to the localized message template.
          map.put( "name", name );
          title = SystemManager.getInstance().getLocalizedMessage("sectionCfgInvalidName_H", null, null);
          String msg = SystemManager.getInstance().getLocalizedMessage("sectionCfgInvalidName_TXT", null, map);
          controller.showMessage(title, msg + "\n" + errorMsg);
        } else {
          EditTrackUI trackUI = (EditTrackUI) controller.getModel();
          SectionCfg sectionCfg = new SectionCfg();
          sectionCfg.setName( name );
          // Relies on execute having filled in the track and rail-road configurations of the same
          // model that the controller returns here.
          trackUI.getTrackCfg().getRailroadCfg().addSectionCfg( sectionCfg );
          EditRailRoadDelegate delegate = (EditRailRoadDelegate) controller.getDelegate();
          // Passes the newly added section to the delegate.
          delegate.setSectionCfg( sectionCfg );
        }
      } // else canceled
    } else {
      super.dialogClosed( controller, ok, resultList );
    }
  }
}
