/*
 * Edits the switch panel grid of one device. initializeDialog must run first: it stores the dialog
 * controller, the UI model and the toolbox figure that the other methods use. When the dialog
 * shows, the device's trackCfg.xml is loaded and its panel is drawn by a grid figure that works
 * with the toolbox figure and the action table. The panel can then be resized, renamed, deleted or
 * given a background image. saveGrid runs on a background thread. It groups the changed track
 * positions by the device configuration that holds them, uploads the root track configuration, the
 * other track configurations and the device configurations, and keeps only the changes whose
 * upload failed.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.PaintController;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.client.uiModels.EditTrackUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.MsgState;
import de.elvetor.rail.model.Param;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.TrackMsg;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.railway.RailMessage;
import de.elvetor.rail.railway.RailSensor;
import de.elvetor.rail.railway.RailTimer;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.PanelRow;
import de.elvetor.rail.track.PiRailTrackFactory;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.rect.SimpleRect;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Serves as the dialog's delegate, as the listener that receives the loaded configuration, and as
 * the listener for action table events; all three roles share the fields below.
 */
public class EditSwitchGridDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ConfigLoaderListener, EventListener {

  /**
   * Button IDs that changePanelSize compares by reference to choose between removing or adding a
   * row or a column.
   */
  private static final QName ID_PANEL_ROW_DEC = ControllerBuilder.NAMESPACE.getQName("panelRowDec");
  private static final QName ID_PANEL_ROW_INC = ControllerBuilder.NAMESPACE.getQName("panelRowInc");
  private static final QName ID_PANEL_COL_DEC = ControllerBuilder.NAMESPACE.getQName("panelColDec");
  private static final QName ID_PANEL_COL_INC = ControllerBuilder.NAMESPACE.getQName("panelColInc");

  /**
   * Set in initializeDialog; every later method reaches the grid, toolbox and table controllers
   * through it.
   */
  private DialogController dlgCtrl;

  private QName deviceId;
  /**
   * Dialog model returned from initializeDialog; it holds the device name, the address, the edit
   * position and, once loading has finished, the TrackCfg.
   */
  private EditTrackUI uiModel;
  /**
   * Panel currently drawn; null until loading finishes, when the device has no panel, or after
   * deletePanelCfg.
   */
  private PanelCfg panelCfg;
  /**
   * Rebuilt by setPanelCfg for each panel; rename, resize, save and selection handling all go
   * through it.
   */
  private SwitchGridFigure switchGridFigure;
  private ToolboxFigure toolboxFigure;
  /**
   * Handed to every grid figure created in setPanelCfg through startEditMode.
   */
  private Map<RailAction, TrackPos> modifiedTrackItems = new HashMap<RailAction, TrackPos>();
  /**
   * Holds the ID of the first non-null panel passed to setPanelCfg; later calls leave it
   * unchanged.
   */
  private QName oldPanelID = null;

  /**
   * Local path of the image chosen in setImage; uploadImage sends this file and does nothing while
   * the path is null or empty.
   */
  private String filePath = null;

  public SwitchGridFigure getSwitchGridFigure() {
    return switchGridFigure;
  }

  public InetAddress getDeviceAddress() {
    return uiModel.getInetAddress();
  }

  /**
   * Builds the UI model from the parameter list with a fresh edit position. It places the toolbox
   * figure over the full bounds of the gridToolbox paint view and registers for action table
   * events, so eventOccured receives selections. The returned model is the one the dialog binds
   * to.
   */
  @Override
  public Model initializeDialog(DialogController dialogController, EditCfgParamList paramList) throws Exception {
    this.dlgCtrl = dialogController;
    this.deviceId = paramList.getDeviceId();
    InetAddress inetAddress = paramList.getIPAddress();
    this.uiModel = new EditTrackUI(paramList.getDeviceName(), inetAddress);
    uiModel.setEditTrackPos(new TrackPos());

    PaintController gridToolboxCtrl = (PaintController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("gridToolbox"));
    PaintViewPI paintView = (PaintViewPI) gridToolboxCtrl.getView();
    this.toolboxFigure = new ToolboxFigure(this, paintView.getBounds());
    paintView.addFigure(this.toolboxFigure);

    TableController actionTable = (TableController) dialogController.getController(ControllerBuilder.NAMESPACE.getQName("actionTable"));
    actionTable.addListener(this);

    return uiModel;
  }

  @Override
  public void dialogCreated(DialogController dialogController) {
  }

  @Override
  public void dialogBindingsInitialized(DialogController dialogController) {
  }

  /**
   * Starts loading trackCfg.xml from the device each time the dialog shows. The result arrives
   * later in finishedLoading, so the grid stays empty until then.
   */
  @Override
  public void dialogShowing(DialogController dialogController) {
    InetAddress addr = uiModel.getInetAddress();
    ConfigLoader.loadConfig(deviceId, addr, "trackCfg.xml", this, false, false);
  }

  /**
   * Closes without saving; edits that were not sent with saveGrid are not uploaded.
   */
  @Override
  public void backPressed(DialogController dialogController) {
    dialogController.close(false);
  }

  /**
   * Returns no result; configurations are written only by saveGrid.
   */
  @Override
  public ParameterList dialogClosing(DialogController dialogController, boolean save) {
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void dialogClosed(DialogController dialogController, boolean save, ParameterList resultList) {
  }

  @Override
  public void popupClosed(ModuleGroup page) {
  }

  public PanelCfg getPanelCfg() {
    return panelCfg;
  }

  /**
   * Replaces the drawn panel. A non-null panel gets a new figure whose size is the cell count
   * times the cell size, plus 2. For example, 10 columns and 4 rows at a cell size of 20 give a
   * 202 by 82 rectangle. The new figure enters edit mode with the toolbox and the shared change
   * map.
   */
  public void setPanelCfg(PanelCfg panel) {
    PaintController gridCtrl = (PaintController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("switchGrid"));
    TableController actionList = (TableController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("actionTable"));

    PaintViewPI paintView = (PaintViewPI) gridCtrl.getView();
    // Removing the old figure first keeps at most one grid figure in the view.
    if (switchGridFigure != null) {
      paintView.removeFigure(switchGridFigure);
    }
    panelCfg = panel;
    if (panelCfg != null) {
      double cellSize = SwitchGridModule.cellSize;
    double panelWidth = panelCfg.panelColCount()*cellSize + 2;
    double panelHeight = panelCfg.panelRowCount()*cellSize + 2;
    SimpleRect panelRect = new SimpleRect(0, 0, panelWidth, panelHeight);
    switchGridFigure = new SwitchGridFigure(panelRect, panelCfg, actionList, SwitchGridModule.cellSize, null);
      switchGridFigure.startEditMode(toolboxFigure, uiModel, modifiedTrackItems);
      paintView.addFigure(switchGridFigure);
      if (oldPanelID == null) {
        oldPanelID = panelCfg.getId();
      }
    }
    // Runs for a null panel as well, so a delete also reactivates the dialog and resets the
    // toolbox to the show tool.
    dlgCtrl.activate(dlgCtrl.getDialogComp());
    toolboxFigure.setSelectedTool(toolboxFigure.getShowTool());
  }

  /**
   * The grid figure produces the renamed panel, and that object is stored both here and in the
   * TrackCfg, so the next save uses the new name. Does nothing before a TrackCfg is loaded or
   * while no panel is shown.
   */
  public void renamePanelCfg(String newName) {
    TrackCfg trackCfg = uiModel.getTrackCfg();
    if ((trackCfg != null) && (panelCfg != null)) {
      panelCfg = switchGridFigure.renamePanelCfg(newName);
      trackCfg.setPanelCfg(panelCfg);
      dlgCtrl.activate(dlgCtrl.getDialogComp());
    }
  }

  /**
   * Removes the grid's actions while the figure still exists, then clears the panel from the
   * TrackCfg and from the view. Without a loaded TrackCfg or a panel it does nothing.
   */
  public void deletePanelCfg() {
    TrackCfg trackCfg = uiModel.getTrackCfg();
    if ((trackCfg != null) && (trackCfg.getPanelCfg() != null)) {
      switchGridFigure.removeActions();
      trackCfg.setPanelCfg(null);
      setPanelCfg(null);
    }
  }

  /**
   * Called by ConfigLoader once trackCfg.xml has been read. On failure nothing changes. On success
   * the TrackCfg goes into the UI model and its panel, if it has one, is drawn.
   */
  @Override
  public void finishedLoading(ConfigLoader loader, boolean success) {
    if (success) {
      TrackCfg trackCfg = (TrackCfg) loader.getConfigModel();
      uiModel.setTrackCfg(trackCfg);
      panelCfg = trackCfg.getPanelCfg();
      if (panelCfg != null) {
        setPanelCfg(panelCfg);
      }
    }
  }

  public TrackPos getEditTrackPos() {
    return uiModel.getEditTrackPos();
  }

  /**
   * Registers the chosen image under a resource name made of the panel ID's name and the file's
   * extension, so a panel named p1 with file x.png gets p1.png. The image is cached and shown at
   * once, but the file reaches the device only through uploadImage during saveGrid. A panel must
   * be shown when this is called.
   */
  public void setImage(String filePah, ComponentBitmap image) {
    this.filePath = filePah;
    // The extension includes the dot, for example "a.png" gives ".png". A path with no dot gives
    // an empty extension.
    int dotPos = filePah.lastIndexOf('.');
    String extension = (dotPos < 0) ? "" : filePah.substring(dotPos);
    String resName = panelCfg.getId().getName() + extension;
    QName resID = PiRailTrackFactory.NAMESPACE.getQName(resName);
    Platform.getInstance().addToImageCache(resID, image);
    panelCfg.setImageID(resID);
    switchGridFigure.refreshBackGround();
  }

  /**
   * Sends the background file to the device under the panel's image resource name and returns a
   * localized result message for the save report. Returns null when there is no image ID, no
   * chosen file, or the file does not exist; the final message then has no image line.
   */
  private String uploadImage() {
    QName resID = panelCfg.getImageID();
    if ((resID != null) && (Helper.isNotNullAndNotEmpty(filePath))) {
      InetAddress addr = getDeviceAddress();
      String filename = resID.getName();

      Properties inputParams = new Properties();
      inputParams.put("filename", filename);
      inputParams.put("addr", addr);

      try {
        File file = new File(filePath);
        if (file.exists()) {
          int retCode = ConfigLoader.doUpload(addr, file, filename);
          // Any 2xx status counts as success: 204 succeeds, while 404 or 500 give the error
          // message.
          if ((retCode >= 200) && (retCode < 300)) {
            Logger.info("Successfully updated "+filename+" on "+addr);
            return SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadSuccess_TXT", null, inputParams);
          }
          else {
            Logger.error("Error updating "+filename+" on "+addr+", responseCode="+retCode);
            return SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadError_TXT", null, inputParams);
          }
        }
      }
      catch (Exception ex) {
        // A failed upload does not stop the save; only the returned message changes.
        Logger.error("Error updating "+filename+" on "+addr, ex);
        return SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadError_TXT", null, inputParams);
      }
    }
    return null;

  }

  /**
   * Changes the panel by one row or one column, depending on the button, then has the grid figure
   * adapt to the new size. An unknown button ID changes nothing but still triggers that update.
   */
  public void changePanelSize(QName buttonID) {
    TrackCfg trackCfg = uiModel.getTrackCfg();
    if (trackCfg != null) {
      PanelCfg panel = trackCfg.getPanelCfg();
      if (panel != null) {
        if (buttonID == ID_PANEL_ROW_DEC) {
          PanelRow panelRow = (PanelRow) panel.lastChild(PanelCfg.ID_PANELROW);
          panel.removePanelRow(panelRow);
        }
        else if (buttonID == ID_PANEL_ROW_INC) {
          // The new row has one space per column, so a panel with 5 columns gets a row of 5 blank
          // cells.
          int cols = panel.panelColCount();
          StringBuilder row = new StringBuilder();
          for (int i = 0; i < cols; i++) {
            row.append(' ');
          }
          PanelRow panelRow = new PanelRow(row.toString());
          panel.addPanelRow(panelRow);
        }
        else if (buttonID == ID_PANEL_COL_DEC) {
          // Every row is cut to one column fewer. This relies on all rows having the same length.
          // At 0 columns, colsDec is -1 and no row is cut.
          int colsDec = panel.panelColCount()-1;
          ModelIterator<PanelRow> rowIter = panel.panelRowIter();
          while ((colsDec >= 0) && rowIter.hasNext()) {
            PanelRow panelRow = rowIter.next();
            String oldVal = panelRow.getCols();
            String newCols = oldVal.substring(0, colsDec);
            panelRow.setCols(newCols);
          }
        }
        else if (buttonID == ID_PANEL_COL_INC) {
          // Adds one blank cell to every row, so all rows keep the same length.
          ModelIterator<PanelRow> rowIter = panel.panelRowIter();
          while (rowIter.hasNext()) {
            PanelRow panelRow = rowIter.next();
            String oldVal = panelRow.getCols();
            String newCols = oldVal+" ";
            panelRow.setCols(newCols);
          }
        }
        switchGridFigure.panelResized();
      }
    }
  }

  /**
   * Stores the editor's pending change, shows the busy indicator and runs the whole upload on a
   * new thread. The dialog controller is then used from that thread for the uploads and the final
   * message.
   */
  public void saveGrid() {
    //First save changes from editor to modifiedTrackItems
    switchGridFigure.saveEditAction();

    // Save grid
    dlgCtrl.getDialogComp().showBusy(true);
    // The save runs on its own thread, so the busy indicator set just above is cleared at the
    // end of run(), also when an exception occurs in between.
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        try {

        // The image upload runs first; its message is put in front of the final report.
        String iconUploadMsg = uploadImage();

        TrackCfg trackCfg = uiModel.getTrackCfg();
        InetAddress rootDeviceAddress = trackCfg.getDeviceAddress();
        PiRail piRail = PiRail.getInstance();
        ModelRailway modelRailway = piRail.getModelRailway();
        RailDevice rootDevice = modelRailway.getRailDevice(rootDeviceAddress);
        Cfg rootDeviceCfg = rootDevice.getConfig();
        // Uses the change map held by the grid figure. Entries that are handled are removed from
        // it at the end, so the rest remain for the next save.
        Map<RailAction, TrackPos> modifiedTrackItems = switchGridFigure.getModifiedTrackItems();

        // Both maps are keyed by device address, so each configuration is uploaded once, however
        // many of its actions changed.
        Map<InetAddress,Cfg> cfgMap = new HashMap<InetAddress,Cfg>();
        Map<InetAddress,TrackCfg> trackCfgMap = new HashMap<InetAddress,TrackCfg>();

        // Collects the names of the uploaded configurations, separated by commas, for the last
        // line of the report.
        StringBuilder cfgSaved = new StringBuilder();

        Set<Map.Entry<RailAction, TrackPos>> entrySet = modifiedTrackItems.entrySet();
        for (Map.Entry<RailAction, TrackPos> entry : entrySet) {
          RailAction railAction = entry.getKey();
          RailDevice device = railAction.getRailDevice();
          // An action without its own device is handled only if it is a message or a block; any
          // other kind is skipped here.
          if (device == null) {
            if (railAction instanceof RailMessage) {
              RailMessage railMsg = (RailMessage) railAction;
              Action action = railAction.getAction();
              TrackPos trackPos = entry.getValue();
              // A message with no action gets a new balise action and item connection in the root
              // device configuration, and that configuration is queued for upload.
              if (action == null) {
                EnumAction baliseAction = new EnumAction(railMsg.getId(), FunctionType.Balise);
                action = baliseAction;
                ModelRailway.createBaliseItemConn(rootDeviceCfg, baliseAction, true);
                cfgMap.put(rootDeviceAddress, rootDeviceCfg);
              }
              else {
                // An existing TrackMsg is detached from its parent. That parent is either a
                // TrackCfg or a node one level below one. Any entry with the same ID in the root's
                // track or action configuration is removed as well.
                if (action instanceof TrackMsg) {
                  ItemConn itemConn = action.getItemConn();
                  Model parent = action.getParent(false);
                  parent.remove(action.getParentRelationID(), action);

                  TrackCfg parentTrackCfg = null;
                  ItemConn oldItemConn = null;
                  if (parent instanceof TrackCfg) {
                    parentTrackCfg = (TrackCfg) parent;
                    if (rootDeviceAddress.equals(parentTrackCfg.getDeviceAddress())) {
                      TrackMsg oldTrackMsg = trackCfg.getTrackMsg(action.getId());
                      if (oldTrackMsg != null) {
                        trackCfg.remove(oldTrackMsg.getParentRelationID(), oldTrackMsg);
                      }
                    }
                  }
                  else {
                    // In this case the TrackCfg is the grandparent. For the root device, the old
                    // item connection is also looked up so its command values can be carried over.
                    parentTrackCfg = (TrackCfg) parent.getParent(false);
                    if (rootDeviceAddress.equals(parentTrackCfg.getDeviceAddress())) {
                      Cfg deviceCfg = trackCfg.getActionCfg();
                      if (deviceCfg != null) {
                        TrackMsg oldTrackMsg = deviceCfg.getTrackMsg(action.getId());
                        if (oldTrackMsg != null) {
                          deviceCfg.remove(oldTrackMsg.getParentRelationID(), oldTrackMsg);
                        }
                      }
                      if ((itemConn != null) && (deviceCfg != null)) {
                        oldItemConn = deviceCfg.getItemConn(itemConn.getId());
                      }
                    }
                  }
                  // A message taken from another device's track configuration changes that
                  // configuration, so it is queued for upload too.
                  if (!rootDeviceAddress.equals(parentTrackCfg.getDeviceAddress())) {
                    trackCfgMap.put(parentTrackCfg.getDeviceAddress(), parentTrackCfg);
                  }

                  // Trigger actions of the old connection are kept and later added to the root
                  // configuration; the connection and its other item actions are removed.
                  ArrayList<TriggerAction> triggerActions = new ArrayList<TriggerAction>();
                  if (itemConn != null) {
                    ModelIterator<Model> iter = itemConn.itemActionIter();
                    while (iter.hasNext()) {
                      Model itemAction = iter.next();
                      itemAction.getParent(false).remove(itemAction.getParentRelationID(), itemAction);
                      if (itemAction instanceof TriggerAction) {
                        triggerActions.add((TriggerAction) itemAction);
                      }
                    }
                    itemConn.getParent(false).remove(itemConn.getParentRelationID(), itemConn);
                    // The root's copy of the connection is cleared the same way.
                    if (oldItemConn != null) {
                      iter = oldItemConn.itemActionIter();
                      while (iter.hasNext()) {
                        Model itemAction = iter.next();
                        itemAction.getParent(false).remove(itemAction.getParentRelationID(), itemAction);
                      }
                      oldItemConn.getParent(false).remove(oldItemConn.getParentRelationID(), oldItemConn);
                    }
                  }
                  // The position is detached from its current parent before it is attached to the
                  // new action.
                  Model rel = trackPos.getParent(false);
                  if (rel != null) rel.remove(trackPos.getParentRelationID(), trackPos);
                  // Create new Balise action
                  EnumAction newAction = new EnumAction(railMsg.getId(), FunctionType.Balise);
                  action = newAction;
                  // The last argument is true only when no trigger actions were carried over.
                  ModelRailway.createBaliseItemConn(rootDeviceCfg, newAction, triggerActions.isEmpty());
                  // Command and distance defaults come from the old connection's parameters;
                  // without them they are "-" and 0.
                  Param oldParam = (oldItemConn == null) ? null : oldItemConn.getParam(MsgState.ID_CMD);
                  if (oldParam == null) {
                    newAction.setDefault("-");
                  }
                  else {
                    newAction.setDefault(oldParam.getValue());
                  }
                  oldParam = (oldItemConn == null) ? null : oldItemConn.getParam(MsgState.ID_CMDDIST);
                  if (oldParam == null) {
                    newAction.setDefInt(0);
                  }
                  else {
                    newAction.setDefInt(oldParam.getIntVal());
                  }
                  // Add trigger actions to newAction
                  for (TriggerAction triggerAction : triggerActions) {
                    rootDeviceCfg.addTrigger(triggerAction);
                  }

                  cfgMap.put(rootDeviceAddress, rootDeviceCfg);
                }
              }
              // Whichever branch ran, the position ends up on the action held in action.
              action.setTrackPos(trackPos);
            }
            else if (railAction instanceof RailBlock) {
              // A block's feedback is a SensorAction. A missing one is created in the root
              // TrackCfg. One held directly by a TrackCfg is moved to the root TrackCfg, which
              // first drops its own entry with that ID. One held deeper is swapped for the root
              // action configuration's sensor with that ID, but only when its TrackCfg belongs to
              // the root device.
              RailBlock block = (RailBlock) railAction;
              SensorAction feedback = (SensorAction) railAction.getAction();
              if (feedback == null) {
                feedback = new SensorAction(block.getId());
                ModelRailway.createBlockItemConn(trackCfg, block, feedback);
              }
              else {
                Model referrer = feedback.getParent(false);
                if (referrer instanceof TrackCfg) {
                  referrer.remove(feedback.getParentRelationID(), feedback);
                  if (rootDeviceAddress.equals(((TrackCfg) referrer).getDeviceAddress())) {
                    TrackMsg oldSensor = trackCfg.getTrackMsg(feedback.getId());
                    if (oldSensor != null) {
                      trackCfg.remove(oldSensor.getParentRelationID(), oldSensor);
                    }
                  }
                  ModelRailway.createBlockItemConn(trackCfg, block, feedback);
                }
                else {
                  referrer = referrer.getParent(false);
                  if (rootDeviceAddress.equals(((TrackCfg) referrer).getDeviceAddress())) {
                    feedback = trackCfg.getActionCfg().getSensor(feedback.getId());
                  }
                }
                // In every case, referrer is now the TrackCfg the feedback came from; if it
                // belongs to another device, that configuration is queued for upload.
                TrackCfg feedbackTrackCfg = (TrackCfg) referrer;
                if (!rootDeviceAddress.equals(feedbackTrackCfg.getDeviceAddress())) {
                  trackCfgMap.put(feedbackTrackCfg.getDeviceAddress(), feedbackTrackCfg);
                }
              }
              feedback.setTrackPos(entry.getValue());
            }
          }
          else {
            // The first change for a device starts from its current configuration. Later changes
            // reuse the map entry, so all changes for one address collect in one Cfg.
            InetAddress deviceAddress = device.getAddress().getInetAddress();
            Cfg deviceCfg = cfgMap.get(deviceAddress);
            if (deviceCfg == null) {
              // First modification to railDevice -> start with current device cfg
              deviceCfg = device.getConfig();
            }
            TrackPos trackPos = entry.getValue();
            if (trackPos != null) {
              // Device actions get a clone of the position, not the map's own object.
              trackPos = (TrackPos) trackPos.clone(null, true, false);
            }

            // The action's type decides which list of the configuration holds the entry with this
            // ID; types not listed here are skipped.
            if (railAction instanceof RailFunction) {
              RailFunction function = (RailFunction) railAction;
              deviceCfg.getFunc(function.getId()).setTrackPos(trackPos);
              cfgMap.put(deviceAddress, deviceCfg);
            }
            else if (railAction instanceof RailTimer) {
              RailTimer timer = (RailTimer) railAction;
              deviceCfg.getTimer(timer.getId()).setTrackPos(trackPos);
              cfgMap.put(deviceAddress, deviceCfg);
            }
            else if (railAction instanceof RailSensor) {
              RailSensor sensor = (RailSensor) railAction;
              deviceCfg.getSensor(sensor.getId()).setTrackPos(trackPos);
              cfgMap.put(deviceAddress, deviceCfg);
            }
            else if (railAction instanceof RailMessage) {
              RailMessage message = (RailMessage) railAction;
              deviceCfg.getTrackMsg(message.getId()).setTrackPos(trackPos);
              cfgMap.put(deviceAddress, deviceCfg);
            }
          }
        }

        // Actions whose upload succeeded are collected here and removed only after all uploads, so
        // the key sets are not changed while they are being iterated.
        List<RailAction> handledRailActions = new LinkedList<RailAction>();
        InetAddress rootAddr = uiModel.getInetAddress();
        // Save changes of root device and all connected trackCfg-Models
        String rootDeviceName = null;
        // The root TrackCfg is uploaded even when no change touched it. Success sets
        // rootDeviceName, which selects the message that names the module.
        boolean ok = SaveCfgOperation.uploadTrackCfg(rootAddr, trackCfg, dlgCtrl);
        if (ok) {
          rootDeviceName = uiModel.getDeviceName();
          Set<RailAction> railActions = modifiedTrackItems.keySet();
          // An action counts as handled when the grandparent of its action is the root TrackCfg.
          for (RailAction railAction : railActions) {
            Action action = railAction.getAction();
            // Like the later loops, this one checks for a missing parent before going up.
            Model railActionConn = action.getParent(false);
            if (railActionConn != null) {
              Model maybeTrackCfg = railActionConn.getParent(false);
              if (maybeTrackCfg instanceof TrackCfg) {
                if (rootAddr.equals(((TrackCfg) maybeTrackCfg).getDeviceAddress())) {
                  handledRailActions.add(railAction);
                }
              }
            }
          }
        }
        Set<Map.Entry<InetAddress,TrackCfg>> trackCfgEntrySet = trackCfgMap.entrySet();
        // A failed upload leaves its actions in the map, so a later save sends them again.
        for (Map.Entry<InetAddress,TrackCfg> trackCfgEntry : trackCfgEntrySet) {
          InetAddress deviceAddr = trackCfgEntry.getKey();
          TrackCfg deviceTrackCfg = trackCfgEntry.getValue();
          // Save changes of connected device TrackCfg
          ok = SaveCfgOperation.uploadTrackCfg(deviceAddr, deviceTrackCfg, dlgCtrl);
          // Remove handed over RailActions
          if (ok) {
            Set<RailAction> railActions = modifiedTrackItems.keySet();
            for (RailAction railAction : railActions) {
              Action action = railAction.getAction();
              Model actionConn = action.getParent(false);
              // A detached action has no parent and is skipped.
              Model actionCfg = (actionConn == null) ? null : actionConn.getParent(false);
              if (actionCfg instanceof TrackCfg) {
                if (deviceAddr.equals(((TrackCfg) actionCfg).getDeviceAddress())) {
                  handledRailActions.add(railAction);
                }
              }
            }
          }
        }
        Set<Map.Entry<InetAddress,Cfg>> cfgMapEntrySet = cfgMap.entrySet();
        // Each successful device upload adds the configuration's name to the report and marks as
        // handled the actions whose grandparent is a Cfg with that address.
        for (Map.Entry<InetAddress,Cfg> cfgEntry : cfgMapEntrySet) {
          InetAddress addr = cfgEntry.getKey();
          Cfg cfg = cfgEntry.getValue();
          // Save device cfg
          ok = SaveCfgOperation.uploadCfg(addr, cfg, dlgCtrl);
          // Remove handled RailActions
          if (ok) {
            if (cfgSaved.length() > 0) {
              cfgSaved.append(", ");
            }
            cfgSaved.append(cfg.getId().getName());
            Set<RailAction> railActions = modifiedTrackItems.keySet();
            for (RailAction railAction : railActions) {
              Action action = railAction.getAction();
              Model actionConn = action.getParent(false);
              if (actionConn != null) {
                Model actionTrackPos = actionConn.getParent(false);
                if (actionTrackPos instanceof Cfg) {
                  Cfg actionCfg = (Cfg) actionTrackPos;
                  if (addr.equals(actionCfg.getDeviceAddress())) {
                    handledRailActions.add(railAction);
                  }
                }
              }
            }
          }
        }

        // Remove handled RailActions from modifiedTrackItems
        for (RailAction handledRailAction : handledRailActions) {
          // An action may have been added more than once; removing it again has no effect.
          modifiedTrackItems.remove(handledRailAction);
        }

        // Cleared before the message is shown; the finally block clears it again on every path.
        dlgCtrl.getDialogComp().showBusy(false);

        // Show info message
        String title;
        String info;
        // rootDeviceName stays null when the root upload failed, which gives the general message
        // instead of the one naming the module.
        if (rootDeviceName == null) {
          title = SystemManager.getInstance().getLocalizedMessage("editSwitchGridUpdated_H", null, null);
          info = SystemManager.getInstance().getLocalizedMessage("editSwitchGridUpdated_TXT", null, null);
        }
        else {
          Properties inputParams = new Properties();
          inputParams.put("moduleName", rootDeviceName);
          title = SystemManager.getInstance().getLocalizedMessage("editSwitchGridUpdatedPanel_H", null, null);
          info = SystemManager.getInstance().getLocalizedMessage("editSwitchGridUpdatedPanel_TXT", null, inputParams);
        }
        if (iconUploadMsg != null) {
          info = iconUploadMsg+"\n"+info;
        }
        // The last line lists the saved configurations and is empty when none was uploaded.
        dlgCtrl.showMessage(title, info+"\n"+cfgSaved);
        }
        catch (Exception ex) {
          // Errors are only logged; the user gets no message in that case.
          Logger.error("Error saving switch grid", ex);
        }
        finally {
          dlgCtrl.getDialogComp().showBusy(false);
        }
      }
    };
    // The thread is neither named nor joined, so saveGrid returns at once.
    Thread thread = new Thread(runnable);
    thread.start();
  }

  /**
   * Handles any table event whose new value is a RailAction. It clears the current shape selection
   * and looks up the action's position, taking an unsaved edit before the stored one. When that
   * position is on the panel shown, the shape in that cell is selected. The toolbox then switches
   * to the assign tool, even if no shape was found.
   */
  @Override
  public void eventOccured(EventSender sender, int eventType, Object source, QName attributeName, Object oldValue, Object newValue) {
    if (newValue instanceof RailAction) {
      if (switchGridFigure != null) {
        RailAction railAction = (RailAction) newValue;
        switchGridFigure.setSelectedTrackShape(null);
        TrackPos trackPos = switchGridFigure.getModifiedTrackItems().get(railAction);
        if (trackPos == null) {
          trackPos = railAction.getTrackPos();
        }
        if ((trackPos != null) && (panelCfg != null) && (trackPos.getPanelID() == panelCfg.getId())) {
          // The row comes from Y and the column from X.
          TrackShape selectedShape = switchGridFigure.getShapeAt(trackPos.getYInt(), trackPos.getXInt());
          if (selectedShape instanceof TrackShape) {
            switchGridFigure.setSelectedTrackShape(selectedShape);
          }
        }
        if (toolboxFigure != null) {
          toolboxFigure.setSelectedTool(toolboxFigure.getAssignTool());
        }
      }
    }
  }
}
