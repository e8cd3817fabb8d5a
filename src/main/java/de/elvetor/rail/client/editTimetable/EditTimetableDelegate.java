/*
 * Drives the timetable editing dialog around a config load. initializeDialog starts loading
 * trackCfg.xml from the device with this object as listener and returns a fresh EditCfgUI as the
 * dialog model. finishedLoading then fills that model with the track config and its action config
 * and activates the timetable list, or shows an error box on failure. dialogClosed reacts to the
 * message boxes by their titles, and addTimetable relies on the track config stored by a
 * successful load.
 */
package de.elvetor.rail.client.editTimetable;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.base.SelectionController;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.track.Timetable;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

/**
 * Dialog controller delegate for editing a timetable
 */
public class EditTimetableDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ConfigLoaderListener {

  /**
   * Set in initializeDialog and used by the load callback and the list accessors, which therefore
   * depend on initialization having run first.
   */
  protected DialogController dlgCtrl;
  protected InetAddress ipAddress;
  /**
   * Holds both the loaded TrackCfg and the Cfg being edited; null until initializeDialog.
   */
  protected EditCfgUI uiModel;

  public EditTimetableDelegate() {
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditCfgParamList startParams) throws Exception {
    this.dlgCtrl = dlgCtrl;
    ipAddress = startParams.getIPAddress();
    ConfigLoader.loadConfig(ipAddress, "trackCfg.xml", this, false, false);
    uiModel = new EditCfgUI(startParams.getDeviceName(), ipAddress);
    return uiModel;
  }

  @Override
  public void dialogCreated( DialogController dlgCtrl ) {
  }

  @Override
  public void dialogShowing( DialogController dlgCtrl ) {
    // ok
  }

  @Override
  public void dialogBindingsInitialized( DialogController dlgCtrl ) {
    // ok
  }

  @Override
  public void dialogClosed(DialogController dlgCtrl, int closeReasonMainID, boolean ok, ParameterList result) {
    if (result instanceof QuestionBoxResult) {
      QuestionBoxResult boxResult = (QuestionBoxResult) result;
      // Boxes are told apart only by title, so these strings must equal the titles used when each
      // box was shown, for example "Config Fehler" in finishedLoading.
      if ("Config defekt".equals(boxResult.getTitle())) {
        // Confirming a defective config replaces it with an empty Cfg; declining closes the dialog
        // with false.
        if (ok) {
          Cfg cfg = new Cfg();
          uiModel.setCfg(cfg);
          initCfg(cfg);
        } else {
          dlgCtrl.close(false);
        }
      } else if ("Config Fehler".equals(boxResult.getTitle())) {
        // A load error always ends the dialog, whichever button closed the box.
        dlgCtrl.close(false);
      }
    }
  }

  @Override
  public void finishedLoading(ConfigLoader configLoader, boolean success) {
    if (success) {
      Model trackCfg = configLoader.getConfigModel();
      // A loaded model that is not a TrackCfg is ignored: no error box is shown and the list stays
      // inactive.
      if (trackCfg instanceof TrackCfg) {
        uiModel.setTrackCfg((TrackCfg) trackCfg);
        TrackCfg localTrackCfg = (TrackCfg) trackCfg;
        Cfg cfg = localTrackCfg.getActionCfg();
        // A track config without an action config gets a new Cfg carrying the track config's id
        // and attached to it, so the clone below always has a source.
        if (cfg == null) {
          cfg = new Cfg();
          cfg.setId(localTrackCfg.getId());
          localTrackCfg.setActionCfg(cfg);
        }
        uiModel.setCfg((Cfg) cfg.clone(null, true, false));

        SelectionController selCtrl = (SelectionController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName( "timetableList" ));
        // The list is activated only after a successful load that produced a TrackCfg.
        selCtrl.activate(dlgCtrl.getDialogComp());
      }
    } else {
      dlgCtrl.showMessage("Config Fehler", "Die Config-Datei (trackCfg.xml) konnte\nnicht geladen werden. I/O-Config bearbeiten wird abgebrochen.");
    }
  }

  @Override
  public void backPressed( DialogController dlgCtrl ) {
    dlgCtrl.close( false );
  }

  @Override
  public ParameterList dialogClosing( DialogController dlgCtrl, boolean cancelled ) {
    return AbstractParameterList.EMPTY; // no back navigation results
  }

  @Override
  public void popupClosed( ModuleGroup popupGroup ) {
    // ok
  }

  public ListController getTimetableList() {
    return (ListController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("timetableList"));
  }

  public TableController getTimetableCtrl() {
    return (TableController) dlgCtrl.getController( GuiBuilder.NAMESPACE.getQName( "timetable" ) );
  }

  public void addTimetable(QName timetableName) {
    // Requires a prior successful load, which is where uiModel receives its TrackCfg; the new
    // entry is then selected in the timetable list.
    TrackCfg trackCfg = uiModel.getTrackCfg();
    Timetable timetable = new Timetable(timetableName);
    trackCfg.addTimetable(timetable);
    getTimetableList().selectRow(timetable);
  }

  private void initCfg(Cfg cfg) {
  }
}
