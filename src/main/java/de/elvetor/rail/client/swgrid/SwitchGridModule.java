/*
 * Shows the switch panels of one selected section as figures on a paint view and lets clicks on
 * blocks start and run a route. activateModule binds the module to the model railway, finds the
 * section table and the paint controller, shows the first selected section, and listens to both.
 * setSectionCfg clears all figures and builds one per panel reference, keyed by panel ID in
 * switchGridFigureMap. Model events for a new section or a changed TrackCfg add or rebuild
 * figures. processTrackShapeClick keeps a pending PathSelection between clicks.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.PaintController;
import de.elvetor.gui.controller.base.SelectionController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.PanelRef;
import de.elvetor.rail.track.RailroadCfg;
import de.elvetor.rail.track.SectionCfg;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.rect.Rect;
import de.elvetor.rect.SimpleRect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchGridModule extends ModuleGroup implements EventListener {

  private static final boolean TESTMODE = false;

  /**
   * Pixel size of one panel cell, used both to place a figure and to size its cells; a change
   * affects only figures built afterwards.
   */
  public static int cellSize = 40;

  private SelectionController sectionCfgCtrl;
  private PaintController switchGrid;

  private RailroadCfg railroadCfg;
  private SectionCfg sectionCfg;
  /**
   * One figure per displayed panel ID; each figure is also a listener on the model railway, so a
   * replaced figure must be removed from both.
   */
  private Map<QName, SwitchGridFigure> switchGridFigureMap = new HashMap<QName, SwitchGridFigure>();

  /**
   * Non-null while a start block is selected and its path targets are marked; the next click
   * either runs a route or clears the selection.
   */
  private PathSelection pathSelection;

  @Override
  public synchronized void activate( UIContainer context )
  {
    super.setModel( PiRail.getInstance().getModelRailway() );
    super.activate( context );
  }

  @Override
  public synchronized void activateModule( UIContainer parentContainer )
  {
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    super.setModel( modelRailway );
    // Registering here lets eventOccured receive railway changes such as newly added sections and
    // TrackCfg updates.
    modelRailway.addListener( this );
    super.activateModule( parentContainer );

    sectionCfgCtrl = (SelectionController) super.getController( ControllerBuilder.NAMESPACE.getQName( "sectionCfgTable" ) );
    switchGrid = (PaintController) super.getController( GuiBuilder.NAMESPACE.getQName( "switchGrid" ) );

    // Without a section table, no section is shown at activation and no table selection events
    // arrive.
    if (sectionCfgCtrl != null) {
      SectionCfg sectionCfg = (SectionCfg) sectionCfgCtrl.getSelectedRow( 0 );
      if (sectionCfg != null) {
        setSectionCfg( sectionCfg );
      }
      sectionCfgCtrl.addListener( this );
    }
  }

  @Override
  public synchronized void deactivateModule()
  {
    super.deactivateModule();
  }

  private void createSwitchGridFigure( PanelCfg panelCfg, Rect rect, ModelRailway modelRailway ) {
    // An existing figure for the same panel ID is first detached from the railway and the view, so
    // a rebuild never leaves two figures for one panel.
    SwitchGridFigure figure = switchGridFigureMap.get( panelCfg.getId() );
    PaintViewPI paintView = (PaintViewPI) switchGrid.getView();
    if (figure != null) {
      modelRailway.removeListener( figure );
      paintView.removeFigure( figure );
    }
    figure = new SwitchGridFigure( rect, panelCfg, null /*onButtonPressListener*/, cellSize, this );
    switchGridFigureMap.put( panelCfg.getId(), figure );
    paintView.addFigure( figure );

    modelRailway.addListener( figure );
    // A new figure starts with the position of every locomotive currently in the railway rather
    // than waiting for the next move event.
    Locomotive loco = (Locomotive) modelRailway.firstChild( ModelRailway.ID_LOCO );
    while (loco != null) {
      figure.updateLocoPos( loco );
      loco = (Locomotive) loco.nextSibling( ModelRailway.ID_LOCO );
    }
  }

  private void addPanelCfg( PanelRef panelRef ) {
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();

    PanelCfg panelCfg = modelRailway.getPanelCfg( panelRef.getRefID(), true );

    // Example with cellSize 40: a reference at (2,1) to a panel of 10 columns and 10 rows gives
    // x=80, y=40 and a 402 by 402 rect, two pixels larger than the cell area.
    double x = panelRef.getXInt()*cellSize;
    double y = panelRef.getYInt()*cellSize;
    int colCount = panelCfg.panelColCount();
    int rowCount = panelCfg.panelRowCount();
    double width = colCount*cellSize;
    double height = rowCount*cellSize;
    Rect rect = new SimpleRect( x, y, width+2, height+2 );
    createSwitchGridFigure( panelCfg, rect, modelRailway );
  }

  public void setSectionCfg( SectionCfg sectionCfg )
  {
    try {
      PaintController paintCtrl = (PaintController) super.getController( GuiBuilder.NAMESPACE.getQName( "switchGrid" ) );
      PaintViewPI paintView = (PaintViewPI) paintCtrl.getView();
      // Figures are removed only when a section was shown before; a null argument then leaves the
      // view empty but keeps this.sectionCfg, which is reselected below.
      if (this.sectionCfg != null) {
        // currently a SectionCfg is shown -> remove existing figure(s)
        for (SwitchGridFigure figure : switchGridFigureMap.values()) {
          PiRail.getInstance().getModelRailway().removeListener( figure );
          paintView.removeFigure( figure );
        }
        switchGridFigureMap.clear();
      }
      if (sectionCfg != null) {
        this.sectionCfg = sectionCfg;
        for (PanelRef panelRef : sectionCfg.panelRefIter()) {
          addPanelCfg( panelRef );
        }
      }
      // Keeps the table in step with the shown section; a selection event for the same section is
      // ignored in eventOccured.
      sectionCfgCtrl.selectRow( this.sectionCfg );
    }
    catch( Exception e ) {
      // Errors are logged and swallowed, so a failing panel can leave the view partly built.
      Logger.error( "Error in setSectionCfg at SwitchGridModule", e );
    }
  }

  /**
   * Returns true only when a pending selection is cleared by clicking its start shape or a shape
   * without a route; every other click returns false.
   */
  public boolean processTrackShapeClick( TrackShape trackShape )
  {
    if ((this.pathSelection != null) && (this.pathSelection.getStateScript(trackShape) == null || this.pathSelection.getStartShape() == trackShape)) {
      // deselect if clicked again
      this.pathSelection.resetColors();
      this.pathSelection = null;
      return true;
    }

    // A click on a shape whose action is not a RailBlock leaves any pending selection as it is.
    RailAction railAction = trackShape.getRailAction();
    if (railAction instanceof RailBlock) {
      RailBlock railBlockShape = (RailBlock) railAction;
      if (this.pathSelection == null) {
        List<EnumAction> enumActList = railBlockShape.getPathList();
        // A block without paths starts no selection.
        if (enumActList.size() > 0) {
          pathSelection = new PathSelection( trackShape );
          // Targets are marked in all figures, not just the one holding the clicked block.
          for (SwitchGridFigure switchGridFigure : switchGridFigureMap.values()) {
            switchGridFigure.markPathTargets( enumActList, pathSelection );
          }
        }
      }
      else {
        // The clicked block has a script here, because clicks without one were handled at the top;
        // the script is run and the selection is then reset.
        StateScript stateScript = pathSelection.getStateScript( trackShape );
        PiRail.getInstance().getModelRailway().executeScript( stateScript );
        this.pathSelection.resetColors();
        pathSelection = null;
      }
    }
    return false;
  }

  @Override
  public void eventOccured( EventSender sourceID, int eventType, Object source, QName featureID, Object oldValue, Object newValue )
  {
    try {
      // Table selections switch the shown section, ignoring a repeat of the current one.
      if (source == sectionCfgCtrl) {
        if (newValue instanceof SectionCfg && newValue != sectionCfg) {
          setSectionCfg( (SectionCfg) newValue );
        }
      }
      else {
        if (source instanceof ModelRailway) {
          if (featureID == ModelRailway.ID_ALL_SECTIONS) {
            // 1: child added
            if (eventType == 1 && sectionCfg == null) {
              SectionCfg sectionCfg = (SectionCfg) newValue;
              setSectionCfg( sectionCfg );
            }
          }
          else if (featureID == ModelRailway.ID_TRACKCFG) {
            // 2: child removed
            if (eventType != 2) {
              // For an added or changed TrackCfg, its panel is rebuilt at the position given by
              // the shown section's reference; panels the section does not reference are ignored.
              TrackCfg trackCfg = (TrackCfg) newValue;
              if (sectionCfg != null) {
                PanelCfg panelCfg = trackCfg.getPanelCfg();
                if (panelCfg != null) {
                  QName panelID = panelCfg.getId();
                  Logger.info( "SwitchGrid add/change event for panelID=" + panelID );
                  PanelRef panelRef = sectionCfg.getPanelRef( panelID );
                  if (panelRef != null) {
                    double x = panelRef.getXInt() * cellSize;
                    double y = panelRef.getYInt() * cellSize;
                    int colCount = panelCfg.panelColCount();
                    int rowCount = panelCfg.panelRowCount();
                    double width = colCount * cellSize;
                    double height = rowCount * cellSize;
                    Rect rect = new SimpleRect( x, y, width + 2, height + 2 );
                    createSwitchGridFigure( panelCfg, rect, PiRail.getInstance().getModelRailway() );
                  }
                }
              }
            }
          }
        }
      }

    } catch( Exception e ) {
      Logger.error( "Error in eventOccured at SwitchGridModule", e );
    }
  }

}
