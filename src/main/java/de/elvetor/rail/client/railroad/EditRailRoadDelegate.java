/*
 * Drives a dialog that lays out the panel grids of a model railroad's sections. initializeDialog
 * starts loading trackCfg.xml from the device, and finishedLoading stores the resulting TrackCfg,
 * activates the dialog and selects the first section. Selections from the section list and the
 * panel table come back through eventOccured, which either rebuilds the switchGrid figures for a
 * new section or highlights a panel. switchGridFigureMap, keyed by panel id, is the shared state
 * that links panel references to the figures in the paint view, and addPanel, removePanel and
 * setSelectedPanelRef keep it in step with the view. saveGrid uploads the edited TrackCfg on a
 * background thread.
 */
package de.elvetor.rail.client.railroad;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.IntegerController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.PaintController;
import de.elvetor.gui.controller.base.SelectionController;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.gui.view.figure.ShapePI;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.client.swgrid.SwitchGridFigure;
import de.elvetor.rail.client.uiModels.EditTrackUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.PanelRef;
import de.elvetor.rail.track.RailroadCfg;
import de.elvetor.rail.track.SectionCfg;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.rect.Rect;
import de.elvetor.rect.SimpleRect;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class EditRailRoadDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ConfigLoaderListener, EventListener {

  private DialogController dlgCtrl;
  /**
   * Pixel size of one grid cell. Panel positions and sizes given in cells are multiplied by it, so
   * a panel at column 3 starts at x = 30.
   */
  public static final int smallCellSize = 10;
  /**
   * Ids of the integer fields that show the selected panel's row (its Y) and column (its X).
   */
  public static final QName ID_PANEL_POS_ROW = ControllerBuilder.NAMESPACE.getQName("panelPosRow");
  public static final QName ID_PANEL_POS_COL = ControllerBuilder.NAMESPACE.getQName("panelPosCol");
  private RailroadCfg railroadCfg;
  private EditTrackUI uiModel;
  private SectionCfg sectionCfg;
  /**
   * Figures currently drawn for the shown section, keyed by PanelCfg id. The map is cleared when
   * another section is shown.
   */
  private Map<QName, SwitchGridFigure> switchGridFigureMap = new HashMap<QName, SwitchGridFigure>();
  /**
   * Figure drawn with the orange selection border, or null. setSelectedPanelRef turns it back to
   * black before it highlights another figure.
   */
  private SwitchGridFigure selectedFigure = null;
  private PanelRef selectedPanelRef;

  public EditRailRoadDelegate() {
  }

  public InetAddress getDeviceAddress() {
    return uiModel.getInetAddress();
  }

  public String getDeviceName() {
    return uiModel.getDeviceName();
  }

  public PanelRef getSelectedPanelRef() {
    return selectedPanelRef;
  }

  public RailroadCfg getRailroadCfg() {
    return railroadCfg;
  }

  public SectionCfg getCurrentSection() {
    return sectionCfg;
  }

  public void deleteSection(SectionCfg section) {
    RailroadCfg sectionParent = (RailroadCfg) section.getParent(false);
    sectionParent.removeSectionCfg(section);
    if (section == this.sectionCfg) {
      setSectionCfg(sectionParent.getSectionCfg(null));
      if (this.sectionCfg == section) {
        this.sectionCfg = null;
        setSelectedPanelRef((PanelRef) null);
      }
    }
  }

  @Override
  public Model initializeDialog(DialogController dialogCtrl, EditCfgParamList parameter) throws Exception {
    this.dlgCtrl = dialogCtrl;
    InetAddress inetAddress = parameter.getIPAddress();
    uiModel = new EditTrackUI(parameter.getDeviceName(), inetAddress);
    // Registering as a listener routes section and panel selections to eventOccured.
    SelectionController ctrl = (SelectionController) dialogCtrl.getController(ControllerBuilder.NAMESPACE.getQName("sectionCfgName"));
    ctrl.addListener(this);
    ctrl = (SelectionController) dialogCtrl.getController(ControllerBuilder.NAMESPACE.getQName("panelCfgTable"));
    ctrl.addListener(this);
    // The result arrives in finishedLoading because this delegate is the listener. Until then
    // railroadCfg is null.
    ConfigLoader.loadConfig(inetAddress, "trackCfg.xml", this, false, false);
    return uiModel;
  }

  @Override
  public void dialogCreated(DialogController dlgController) {
  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgController) {
  }

  @Override
  public void dialogShowing(DialogController dlgController) {
  }

  @Override
  public ParameterList dialogClosing(DialogController dlgController, boolean success) {
    // No result data is passed back to the caller, whether the dialog closed with success or not.
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void dialogClosed(DialogController dlgController, int resultParameter, boolean success, ParameterList pushParamList) {
  }

  @Override
  public void popupClosed(ModuleGroup popup) {

  }

  @Override
  public void backPressed(DialogController dialogController) {

  }

  /**
   * Replaces the switchGrid figures with those of the given section, selects a panel reference and
   * syncs the section list. Passing null removes the old figures but leaves the field on the
   * previous section.
   */
  public void setSectionCfg(SectionCfg sectionCfg) {
    PaintController ctrl = (PaintController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("switchGrid"));
    PaintViewPI view = (PaintViewPI) ctrl.getView();
    if (this.sectionCfg != null) {
      // clear section-specific panels from switchGrid
      for (SwitchGridFigure switchGridFigure : this.switchGridFigureMap.values()) {
        view.removeFigure(switchGridFigure);
      }
      this.switchGridFigureMap.clear();
    }
    if (sectionCfg != null) {
      this.sectionCfg = sectionCfg;
      // add panels
      for (PanelRef panelRef : sectionCfg.panelRefIter()) {
        addPanelCfg(panelRef);
      }
      // Selecting only after all figures are added lets setSelectedPanelRef find the figure in
      // switchGridFigureMap.
      setSelectedPanelRef(sectionCfg.getPanelRef(null));
    }
    SelectionController sctrl = (SelectionController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("sectionCfgName"));
    // Keeps the section selector in step. If this selection comes back as an event, eventOccured
    // ignores it because the section is already current.
    sctrl.selectRow(this.sectionCfg);
  }

  /**
   * Draws one panel reference of the current section as a SwitchGridFigure at its cell position
   * and records it by panel id. References whose PanelCfg is not in the model railway are skipped.
   */
  private void addPanelCfg(PanelRef panelRef) {
    PanelCfg panelCfg = PiRail.getInstance().getModelRailway().getPanelCfg(panelRef.getRefID());
    if (panelCfg != null) {
      PaintController ctrl = (PaintController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("switchGrid"));
      PaintViewPI view = (PaintViewPI) ctrl.getView();

      // Bounds are in pixels, with 2 added to each size. For example, a panel at X=2, Y=1 with 4
      // columns and 3 rows gets x=20, y=10, width 42 and height 32.
      Rect outerBounds = new SimpleRect(panelRef.getX().intValue() * smallCellSize, panelRef.getY().intValue() * smallCellSize,
          panelCfg.panelColCount() * smallCellSize + 2, panelCfg.panelRowCount() * smallCellSize + 2);

      SwitchGridFigure switchGridFigure = new SwitchGridFigure(outerBounds, panelCfg, null, smallCellSize, null);
      switchGridFigure.startEditRailroad(this);
      this.switchGridFigureMap.put(panelCfg.getId(), switchGridFigure);
      view.addFigure(switchGridFigure);
    }
  }


  @Override
  public void finishedLoading(ConfigLoader loader, boolean isSuccess) {
    // If loading fails, nothing changes and the dialog is not activated.
    if (isSuccess) {
      TrackCfg trackCfg = (TrackCfg) loader.getConfigModel();
      // The loaded config is tagged with the address of the device it came from.
      trackCfg.setDeviceAddress(this.uiModel.getInetAddress());
      uiModel.setTrackCfg(trackCfg);
      railroadCfg = trackCfg.getRailroadCfg();
      dlgCtrl.activate(dlgCtrl.getDialogComp());
      if (railroadCfg != null) {
        // show first SectionCfg
        SectionCfg sectionCfg = railroadCfg.getSectionCfg(null);
        if (sectionCfg != null) {
          SelectionController sctrl = (SelectionController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("sectionCfgName"));
          // Only the selection is set here. Drawing the section's figures is left to eventOccured,
          // which is reached through the selection listener.
          sctrl.selectRow(sectionCfg);
        }
      }
    }
  }

  /**
   * Uploads the current TrackCfg to the device on a new thread, showing a busy indicator until the
   * upload ends. It then shows a message that names the device on success.
   */
  public void saveGrid() {
    dlgCtrl.getDialogComp().showBusy(true);
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Stays null unless a TrackCfg exists and the upload reports success, and then the failure
        // message is chosen.
        String deviceMsg = null;
        TrackCfg trackCfg = uiModel.getTrackCfg();
        if (trackCfg != null) {
          if (SaveCfgOperation.uploadTrackCfg(uiModel.getInetAddress(), trackCfg, dlgCtrl)) {
            deviceMsg = uiModel.getDeviceName();
          }
        }
        dlgCtrl.getDialogComp().showBusy(false);
        if (deviceMsg == null) {
          dlgCtrl.showMessage("Aktualisiert", "Modellbahn nicht aktualisiert.");
        } else {
          dlgCtrl.showMessage("Aktualisiert", "Modellbahn gesichert auf " + deviceMsg + ".");
        }
      }
    };
    Thread thread = new Thread(runnable);
    thread.start();
  }

  @Override
  public void eventOccured(EventSender sender, int eventType, Object oldValue, QName propertyName, Object index, Object newValue) {
    if (newValue instanceof SectionCfg) {
      // The identity check avoids a rebuild when the current section is selected again, such as by
      // setSectionCfg's own selectRow.
      if (newValue != this.sectionCfg) {
        this.setSectionCfg((SectionCfg) newValue);
      }
    } else if (newValue instanceof PanelCfg) {
      PanelCfg panelCfg = (PanelCfg) newValue;
      if (sectionCfg != null) {
        setSelectedPanelRef(sectionCfg.findPanelRef(panelCfg.getId()));
      }
    }
  }

  /**
   * Moves the highlight: the previous figure's border goes back to black with width 1, and the new
   * one becomes orange with width 5. The row and column fields then show the reference's Y and X.
   * With null, or with a panel that is not drawn in the grid, nothing stays highlighted.
   */
  public void setSelectedPanelRef(QName panelID) {
    if (sectionCfg != null) {
      setSelectedPanelRef(sectionCfg.findPanelRef(panelID));
    }
  }

  protected void setSelectedPanelRef(PanelRef panelRef) {
    if (this.selectedFigure != null) {
      // deselect previously selected
      ShapePI borderShape = this.selectedFigure.getBorderShape();
      borderShape.getShapeStyle().setBorderColor(ComponentColor.BLACK);
      borderShape.getShapeStyle().setStrokeWidth(1);
      this.selectedFigure = null;
      this.selectedPanelRef = null;
    }
    if (panelRef != null) {
      PanelCfg panelCfg = PiRail.getInstance().getModelRailway().getPanelCfg(panelRef.getRefID());
      if (panelCfg != null) {
        SwitchGridFigure switchGridFigure = this.switchGridFigureMap.get(panelCfg.getId());
        if (switchGridFigure != null) {
          // select current
          ShapePI borderShape = switchGridFigure.getBorderShape();
          borderShape.getShapeStyle().setBorderColor(ComponentColor.ORANGE);
          borderShape.getShapeStyle().setStrokeWidth(5);
          // Looks the reference up in the current section by panel id rather than keeping the
          // argument.
          this.selectedPanelRef = this.sectionCfg.findPanelRef(panelCfg.getId());

          IntegerController integerController = (IntegerController) dlgCtrl.getController(ID_PANEL_POS_ROW);
          integerController.setValue(this.selectedPanelRef.getY());
          integerController = (IntegerController) dlgCtrl.getController(ID_PANEL_POS_COL);
          integerController.setValue(this.selectedPanelRef.getX());
        }
        // Stored even when null, so a panel without a figure leaves no selection.
        this.selectedFigure = switchGridFigure;
      }
    }
  }

  /**
   * Moves the figure to the reference's cell position by changing its bounds in place. The
   * figure's size stays the same.
   */
  public void updatePanelPos(PanelRef panelRef) {
    SwitchGridFigure switchGridFigure = switchGridFigureMap.get(panelRef.getRefID());
    if (switchGridFigure != null) {
      Rect bounds = switchGridFigure.getBounds();
      bounds.setX(panelRef.getX().intValue() * smallCellSize);
      bounds.setY(panelRef.getY().intValue() * smallCellSize);
    }
  }

  /**
   * Width of the referenced panel in cells, or 0 if its PanelCfg is unknown.
   */
  public int getWidth(PanelRef panelRef) {
    int w = 0;
    PanelCfg panelCfg = PiRail.getInstance().getModelRailway().getPanelCfg(panelRef.getRefID());
    if (panelCfg != null) {
      w = panelCfg.panelColCount();
    }
    return w;
  }

  /**
   * Height of the referenced panel in cells, or 0 if its PanelCfg is unknown.
   */
  public int getHeight(PanelRef panelRef) {
    int h = 0;
    PanelCfg panelCfg = PiRail.getInstance().getModelRailway().getPanelCfg(panelRef.getRefID());
    if (panelCfg != null) {
      h = panelCfg.panelRowCount();
    }
    return h;
  }

  /**
   * Adds the panel selected in the table to the current section in row 0, to the right of all
   * existing panels, then draws and selects it. It does nothing if the panel is already drawn or
   * no section is shown.
   */
  public void addPanel() {
    TableController ctrl = (TableController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("panelCfgTable"));
    PanelCfg panelCfg = (PanelCfg) ctrl.getSelectedRow(0);
    if (panelCfg != null) {
      SwitchGridFigure grid = switchGridFigureMap.get(panelCfg.getId());
      if (grid == null) {
        if (this.sectionCfg != null) {
          // Figure ist noch nicht vorhanden
          // -> Wert für X von PanelCfg muss ermittelt werden
          int maxX = 0;
          int newX = 0;
          // For example, panels at X=0 with width 4 and at X=6 with width 3 give maxX = 9, so the
          // new panel starts at column 9.
          for (PanelRef panelRef : sectionCfg.panelRefIter()) {
            newX = panelRef.getX().intValue() + getWidth(panelRef); // Panel rechts außen, ggf. mehrere Panel in der selben Reihe
            if (newX > maxX) maxX = newX;
          }
          PanelRef panelRef = new PanelRef(panelCfg, maxX, 0);
          this.sectionCfg.addPanelRef(panelRef);
          addPanelCfg(panelRef);

          // neu erzeugtes PanelRef anzeigen und selektieren
          setSelectedPanelRef(panelRef);
        }
      }
    }
  }

  /**
   * Detaches the panel selected in the table from the current section and removes its figure from
   * the grid.
   */
  public void removePanel() {
    TableController ctrl = (TableController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("panelCfgTable"));
    PanelCfg panelCfg = (PanelCfg) ctrl.getSelectedRow(0);
    if (panelCfg != null && this.sectionCfg != null) {
      PanelRef panelRef = this.sectionCfg.getPanelRef(panelCfg.getId());
      if (panelRef != null) {
        this.sectionCfg.removePanelRef(panelRef); // nicht löschen, sondern lediglich aus der Ansicht entfernen
        // Figure aus Ansicht entfernen
        SwitchGridFigure grid = switchGridFigureMap.get(panelCfg.getId());
        if (grid != null) {
          PaintController ctrl1 = (PaintController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("switchGrid"));
          PaintViewPI view = (PaintViewPI) ctrl1.getView();
          view.removeFigure(grid);

          // Removing the map entry lets addPanel add this panel again later.
          switchGridFigureMap.remove(panelCfg.getId());
        }
      }
    }
  }
}
