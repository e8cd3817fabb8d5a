/*
 * Draws one track panel as a grid of square cells and, in edit mode, changes that panel's layout
 * and where actions sit on it. Each cell's character in the PanelCfg row strings picks a
 * TrackPart, and the cell's TrackShape is built the first time it is asked for. Shapes are exposed
 * as one flat index: the border first, then the cells row by row, then one marker per locomotive.
 * In edit mode, position changes go into the shared modifiedTrackItems map instead of the railway
 * model, and getTrackPos reads that map before the action's own TrackPos. Mouse clicks either edit
 * the grid through the toolbox tools or, outside edit mode, show action details, send commands or
 * open a device dialog.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.controller.base.ValueController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.gui.view.figure.AbstractFigure;
import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.gui.view.figure.RectanglePI;
import de.elvetor.gui.view.figure.ShapePI;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.railroad.EditRailRoadDelegate;
import de.elvetor.rail.client.uiModels.EditTrackUI;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Command;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.MsgState;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TrackMsg;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.railway.ActionGroup;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.railway.RailMessage;
import de.elvetor.rail.railway.RailTimer;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.rail.railway.TrackPart;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.PanelRow;
import de.elvetor.rect.Rect;
import de.elvetor.rect.RectRelatedRect;
import de.elvetor.rect.RelativePos;
import de.elvetor.rect.Rotation;
import de.elvetor.rect.SimpleRect;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Paint-view figure for one panel, and also an EventListener that redraws actions and locomotive
 * markers when the railway model changes.
 */
public class SwitchGridFigure extends AbstractFigure implements EventListener {

  /**
   * Non-null only after startEditMode; onMousePressed uses this to tell edit mode from normal use.
   */
  private ToolboxFigure toolboxFigure = null;
  /**
   * When set and no toolbox is set, a left click only reports this panel's ID to the delegate.
   */
  private EditRailRoadDelegate editRailRoadDelegate = null;
  private ShapePI borderShape;
  /**
   * One marker per locomotive whose last event position lies on this panel; its size adds to
   * shapeCount.
   */
  private List<LocoShape> locoShapeList = new ArrayList<LocoShape>();

  /**
   * Bottom-right corner of the highlighted range; it equals selectedTrackShape when only one cell
   * is selected.
   */
  private TrackShape rangeEndTrackShape = null;
  private TrackShape selectedTrackShape;
  private EditTrackUI editTrackUI;

  /**
   * Edited positions keyed by action, shared with the caller of startEditMode; null outside edit
   * mode, and a null value counts as no entry for getTrackPos.
   */
  private Map<RailAction, TrackPos> modifiedTrackItems = null;

  /**
   * Read only when a cell is first created, so cells built before a change keep their old border
   * color.
   */
  private boolean showGrid = false;
  private PanelCfg panelCfg;
  private int width;
  private int height;
  /**
   * Filled lazily by getShapeAt; a cell stays null while its character has no TrackPart.
   */
  private TrackShape[][] shapes;
  private TableController actionTable;
  private int cellWidth;
  private int cellHeight;
  private SwitchGridModule switchGridModule;

  /**
   * gridWidth is used as both cell width and cell height, so cells are always square; width and
   * height are copied from the panel's column and row counts.
   */
  public SwitchGridFigure(Rect bounds, PanelCfg panelCfg, TableController actionTable, int gridWidth, SwitchGridModule switchGridModule) {
    super(bounds);
    setModifiable(false);
    this.panelCfg = panelCfg;
    width = panelCfg.panelColCount();
    height = panelCfg.panelRowCount();
    this.shapes = new TrackShape[height][width]; // Arrays werden [rows][cols] indiziert
    this.actionTable = actionTable;
    this.cellWidth = gridWidth;
    this.cellHeight = gridWidth;
    this.switchGridModule = switchGridModule;
  }

  public Map<RailAction, TrackPos> getModifiedTrackItems() {
    return modifiedTrackItems;
  }

  /**
   * Example: a 5 by 3 panel with two locomotive markers gives 1 + 15 + 2 = 18.
   */
  @Override
  public synchronized int shapeCount() {
    return 1 + (width * height) + locoShapeList.size();
  }

  /**
   * Turns on grid borders for cells created from now on and lets later edits write into the given
   * map.
   */
  public void startEditMode(ToolboxFigure toolboxFigure, EditTrackUI editTrackUI, Map<RailAction, TrackPos> modifiedTrackItems) {
    this.toolboxFigure = toolboxFigure;
    this.editTrackUI = editTrackUI;
    this.modifiedTrackItems = modifiedTrackItems;
    this.showGrid = true;
  }

  public void startEditRailroad(EditRailRoadDelegate editRailRoadDelegate) {
    this.editRailRoadDelegate = editRailRoadDelegate;
  }

  /**
   * Maps the flat index onto border, grid cell or locomotive marker, and gives null past the end.
   */
  @Override
  public synchronized ShapePI getShape(int index) {
    if (index == 0) {
      return this.getBorderShape();
    } else {
      // Example for width 5 and height 3: index 8 becomes 7, which is row 1, column 2; index 16
      // becomes 15, is not below 15, and so becomes locomotive index 0.
      index--; // Remove border from index
      int shapeCount = (width * height);
      if (index < shapeCount) {
        int row = index / width;
        int col = index % width;
        return this.getShapeAt(row, col);
      } else {
        index -= shapeCount;
        if (index < locoShapeList.size()) {
          return this.locoShapeList.get(index);
        }
      }
    }
    return null;
  }

  /**
   * Searches every RailAction in every ActionGroup for one placed at column x, row y of the given
   * panel. Edited positions count first, and the panel IDs are compared by reference.
   */
  private RailAction getRailActionAt(QName panelID, int x, int y) {
    PiRail piRail = PiRail.getInstance();
    ModelRailway modelRailway = piRail.getModelRailway();
    ActionGroup actionGroup = (ActionGroup) modelRailway.firstChild(ModelRailway.ID_ACTIONGROUP);
    while (actionGroup != null) {
      RailAction action = (RailAction) actionGroup.firstChild(ActionGroup.ID_RAILACTION);
      while (action != null) {
        TrackPos trackPos = this.getTrackPos(action);
        if ((trackPos != null) && (trackPos.getPanelID() == panelID) && (trackPos.getXInt() == x) && (trackPos.getYInt() == y)) {
          return action;
        }
        action = (RailAction) action.nextSibling(ActionGroup.ID_RAILACTION);
      }
      actionGroup = (ActionGroup) actionGroup.nextSibling(ModelRailway.ID_ACTIONGROUP);
    }
    return null;
  }

  /**
   * Gives null outside the grid; otherwise it builds the cell's shape on the first call and reuses
   * it after that.
   */
  public TrackShape getShapeAt(int row, int col) {
    if ((col < 0) || (col >= width) || (row < 0) || (row >= height)) {
      return null;
    } else {
      TrackShape trackShape = shapes[row][col];
      if (trackShape == null) {
        Rect myBounds = this.getBounds();
        // The +1 offset moves each cell one pixel in from the figure's edge. Example: cellWidth 20
        // and col 3 give cellX 61.
        double cellX = col * cellWidth + 1;
        double cellY = row * cellHeight + 1;
        PanelRow panelRow = (PanelRow) this.panelCfg.getPanelRowList().get(row);
        // Each row string holds one character per column, and that character encodes both the part
        // and its rotation.
        char shapeCode = panelRow.getCols().charAt(col);
        TrackPart trackPart = TrackPart.getByChar(shapeCode);
        if ((trackPart != null)) {
          RailAction railAction = getRailActionAt(this.panelCfg.getId(), col, row);
          ShapeStyle shapeStyle;
          if (showGrid) {
            shapeStyle = new ShapeStyle(ComponentColor.LIGHTGRAY, (QName) null);
          } else {
            shapeStyle = new ShapeStyle(ComponentColor.TRANSPARENT, (QName) null);
          }
          int staticAngle = trackPart.getAngleByChar(shapeCode);
          int rotDegree = trackPart.getRotByChar(shapeCode);
          // The rotation turns around the cell centre; with cellWidth 20 and cellX 61 the centre
          // is x 71 (cellWidth / 2 is integer division).
          RelativePos origin = new RelativePos(myBounds, cellX + (cellWidth / 2), cellY + (cellHeight / 2));
          Rotation rotation = new Rotation(null, rotDegree, origin);
          RectRelatedRect bounds = new RectRelatedRect(myBounds, 0, cellX, 0, cellY, cellWidth, cellHeight, rotation);
          trackShape = new TrackShape(this, bounds, trackPart, staticAngle, shapeStyle, railAction);
          shapes[row][col] = trackShape;
          // This runs only when the cell is first created, and containsKey stops it from
          // overwriting a position that was already edited.
          if ((modifiedTrackItems != null) && (railAction != null) && !modifiedTrackItems.containsKey(railAction) && (railAction.getAction() instanceof TrackMsg)) {
            // Add balise to track list so we can assign TrackPos
            modifiedTrackItems.put(railAction, railAction.getTrackPos());
          }
        }
      }
      return trackShape;
    }
  }

  /**
   * Created on first use. A panel without an image gets a black frame and turns on grid borders,
   * so that empty cells stay visible.
   */
  public ShapePI getBorderShape() {
    if (borderShape == null) {
      QName imageID = this.panelCfg.getImageID();
      if (imageID == null) {
        borderShape = new RectanglePI(this, this.getBounds(), new ShapeStyle(ComponentColor.BLACK, ComponentColor.TRANSPARENT));
        showGrid = true;
      } else {
        ComponentBitmap bitmapVOImage = Platform.getInstance().getBitmap(imageID);
        ShapeStyle shapeStyle = new ShapeStyle(ComponentColor.LIGHTGRAY, (QName) null);
        borderShape = new BitmapPI(this, this.getBounds(), bitmapVOImage, shapeStyle);
      }
    }
    return borderShape;
  }

  /**
   * Order matters: the old shape is removed from the view before a new one is built, and the view
   * is then told about the new one. This needs an attached paint view.
   */
  public void refreshBackGround() {
    ShapePI oldBorderShape = borderShape;
    borderShape = null;
    getPaintView().shapeRemoved(this, oldBorderShape);
    getBorderShape(); // force recreation
    getPaintView().figureModified(this, borderShape);
  }

  /**
   * Keeps the shapes that fall inside both the old and the new size; new cells are left null and
   * built lazily. Example: going from 4 columns by 3 rows to 5 by 2 keeps rows 0 and 1, columns 0
   * to 3, and drops row 2.
   */
  public void panelResized() {
    TrackShape[][] oldShapes = shapes;
    int oldWidth = oldShapes[0].length;
    int oldHeight = oldShapes.length;
    int newWidth = panelCfg.panelColCount();
    int newHeight = panelCfg.panelRowCount();
    TrackShape[][] newShapes = new TrackShape[newHeight][newWidth]; // Arrays werden [rows][cols] indiziert
    for (int row = 0;  row < newHeight; row++) {
      if (row < oldHeight) {
        for (int col = 0; col < newWidth; col++) {
          if (col < oldWidth) {
            newShapes[row][col] = shapes[row][col]; // reuse old shapes
          }
        }
      }
    }
    shapes = newShapes;
    width = newWidth;
    height = newHeight;
    // Passing null tells the view the whole figure changed, because the shape count has changed.
    getPaintView().figureModified(this, null);
  }

  /**
   * Only sets the action on the cell's shape and leaves modifiedTrackItems alone; x is the column
   * and y the row.
   */
  public void assignRailAction(TrackPos trackPos, RailAction railAction) {
    if (trackPos != null) {
      int x = trackPos.getXInt();
      int y = trackPos.getYInt();
      TrackShape shape = getShapeAt(y, x);
      if (shape != null) {
        shape.setRailAction(railAction);
      }
    }
  }

  /**
   * Matches by locomotive ID, compared by reference.
   */
  private LocoShape findLocoShape(Locomotive locomotive) {
    for (LocoShape locoShape : locoShapeList) {
      if (locoShape.getLocomotive().getId() == locomotive.getId()) {
        return locoShape;
      }
    }
    return null;
  }

  /**
   * Removes the marker when the locomotive has no position or sits on another panel. Otherwise it
   * creates the marker or moves it to the cell.
   */
  public synchronized void updateLocoPos(Locomotive locomotive) {
    LocoShape locoShape = findLocoShape(locomotive);
    TrackPos trackPos = locomotive.getLastEventPos();
    if ((trackPos == null) || (trackPos.getPanelID() != panelCfg.getId())) {
      if (locoShape != null) {
        locoShapeList.remove(locoShape);
        PaintViewPI paintView = getPaintView();
        if (paintView != null) {
          paintView.shapeRemoved(this, locoShape);
        }
      }
    } else {
      // The marker sits at the cell's left edge and a third of a cell higher. Example: cellWidth
      // 30 at x 4, y 2 gives bounds.x + 120 and bounds.y + 60 - 10.
      double xPos = getBounds().getX() + trackPos.getXInt() * cellWidth;
      double yPos = getBounds().getY() + trackPos.getYInt() * cellHeight - (cellHeight / 3);
      if (locoShape == null) {
        ShapeStyle shapeStyle = new ShapeStyle(ComponentColor.ORANGE, (QName) null);
        // Markers get a fixed 500 by 40 size, whatever the cell size.
        SimpleRect bounds = new SimpleRect(xPos, yPos, 500, 40);
        locoShape = new LocoShape(this, bounds, shapeStyle, locomotive);
        locoShapeList.add(locoShape);
        PaintViewPI paintView = getPaintView();
        if (paintView != null) {
          // A new shape changes shapeCount, so the whole figure is reported as modified.
          paintView.figureModified(this, null);
        }
      } else {
        locoShape.getBounds().setPos(xPos, yPos);
      }
    }
  }

  /**
   * Returns the position edited in this session if there is one, else the one stored on the
   * action; either can be null.
   */
  private TrackPos getTrackPos(RailAction railAction) {
    TrackPos trackPos;
    if (modifiedTrackItems != null) {
      trackPos = modifiedTrackItems.get(railAction);
      if (trackPos != null) {
        return trackPos;
      }
    }
    // If railAction not in modifiedTrackItems then get from railAction
    return railAction.getTrackPos();
  }

  /**
   * Scans the grid row by row, comparing shapes by reference; this builds any missing cells along
   * the way. Returns null when the shape is not in the grid.
   */
  private TrackPos getShapePos(TrackShape trackShape) {
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        TrackShape shape = getShapeAt(y, x);
        if (shape == trackShape) {
          return new TrackPos(panelCfg.getId(), x, y);
        }
      }
    }
    return null;
  }

  /**
   * Returns null when the action already sits on this cell of this panel, which means nothing
   * needs recording. Otherwise it returns a position set to the cell. It throws when the shape is
   * not in the grid.
   */
  private TrackPos updateTrackPos(TrackPos trackPos, TrackShape trackShape, RailAction railAction) {
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        TrackShape shape = getShapeAt(y, x);
        if (shape == trackShape) {
          if (trackPos.getXInt() == x && trackPos.getYInt() == y && trackPos.getPanelID() == panelCfg.getId() && railAction == trackShape.getRailAction()) {
            return null;
          } else {
            // A position that belongs to a model node is copied first, so the railway model itself
            // stays unchanged until the edits are applied.
            if (trackPos.getParent(false) != null) {
              trackPos = (TrackPos) trackPos.clone(null, true, false);
            }
            trackPos.setX(x);
            trackPos.setY(y);
            trackPos.setPanelID(panelCfg.getId());
            trackShape.setRailAction(railAction);
            return trackPos;
          }
        }
      }
    }
    throw new IllegalArgumentException("Internal error: Shape not found in grid");
  }

  /**
   * Edit-mode assignment that records changes in modifiedTrackItems, so it needs the map given to
   * startEditMode. An action pushed off the cell is recorded at -1, -1, which means unplaced.
   */
  private void assignRailAction(TrackShape trackShape, RailAction railAction) {
    RailAction oldRailAction = trackShape.getRailAction();
    if (oldRailAction != null && oldRailAction != railAction) {
      // Alte Action an diesem Shape raus
      TrackPos trackPos = this.getTrackPos(oldRailAction);
      if (trackPos.getParent(false) != null) {
        trackPos = (TrackPos) trackPos.clone(null, true, false);
      }
      trackPos.setX(-1);
      trackPos.setY(-1);
      modifiedTrackItems.put(oldRailAction, trackPos);
    }
    // A null action only clears the cell; the removed action was already recorded above.
    if (railAction == null) {
      trackShape.setRailAction(null);
    } else {
      TrackPos trackPos = this.getTrackPos(railAction);
      if (trackPos == null) {
        // An action that has never been placed starts from an empty position, which updateTrackPos
        // fills in.
        trackPos = new TrackPos();
      } else {
        // The source cell is cleared only when it still shows this action, so another action that
        // was put there later is left alone.
        if (trackPos.getPanelID() == panelCfg.getId()) {
          // remove RailAction from source shape as it will be relocated
          TrackShape sourceShape = getShapeAt(trackPos.getYInt(), trackPos.getXInt());
          if (sourceShape != null && sourceShape.getRailAction() == railAction) {
            sourceShape.setRailAction(null);
          }
        }
      }
      trackPos = updateTrackPos(trackPos, trackShape, railAction);
      if (trackPos != null) {
        trackShape.setRailAction(railAction);
        modifiedTrackItems.put(railAction, trackPos);
      }
    }
  }

  /**
   * Writes the new part and angle both into the cell's shape and into its character in the panel
   * row string, so the two stay in step.
   */
  private void updatePanelCfg(TrackShape trackShape, TrackPart newShape, int angle) {
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        TrackShape shape = getShapeAt(y, x);
        if (shape == trackShape) {
          PanelRow panelRow = (PanelRow) panelCfg.getPanelRowList().get(y);
          StringBuilder sb = new StringBuilder(panelRow.getCols());
          // Update shape after panel row, because it gives the old character
          trackShape.setTrackPart(newShape, angle);
          sb.setCharAt(x, newShape.getCharByAngle(angle));
          panelRow.setCols(sb.toString());
        }
      }
    }
  }

  /**
   * Before switching, this clears the old range highlight and runs saveEditAction while
   * selectedTrackShape still names the old cell, so pending edits go to the right action. The new
   * cell becomes both range start and range end.
   */
  public void setSelectedTrackShape(TrackShape trackShape) {
    if (this.selectedTrackShape != null) {
      // set old selected shape back to default
      this.setRangeEndTrackShape(this.selectedTrackShape); // make sure range-end is also set to default color
      ShapePI oldShape = this.selectedTrackShape;
      oldShape.getShapeStyle().setBorderColor(ComponentColor.LIGHTGRAY);
      oldShape.getShapeStyle().setStrokeWidth(1);
      saveEditAction();
    }
    this.selectedTrackShape = trackShape;
    this.rangeEndTrackShape = trackShape;
    if (trackShape != null) {
      // Needs startEditMode to have run: the toolbox and the edit UI are used without checks.
      toolboxFigure.setSelectedRotation(trackShape.getAngle());
      trackShape.getShapeStyle().setBorderColor(ComponentColor.ORANGE);
      trackShape.getShapeStyle().setStrokeWidth(5.0);

      TrackPos editTrackPos = editTrackUI.getEditTrackPos();
      RailAction railAction = trackShape.getRailAction();
      if (railAction == null) {
        // An empty position clears the edit form when the cell holds no action.
        editTrackPos.update(new TrackPos());
        editTrackUI.setEditActionID(null);
      } else {
        editTrackPos.update(this.getTrackPos(railAction));
        editTrackUI.setEditActionID(railAction.getId());
      }
    }
  }

  /**
   * Changes the far corner of the rectangular range that starts at selectedTrackShape. It first
   * resets the old rectangle to light gray, then highlights the new one in orange. A null end
   * collapses the range back to the single selected cell.
   */
  public void setRangeEndTrackShape(TrackShape trackShape) {
    if (this.selectedTrackShape != null) {
      TrackPos startPos = getShapePos(this.selectedTrackShape);
      TrackPos endPos = getShapePos(this.rangeEndTrackShape);
      // With no range end yet, the old rectangle is just the start cell.
      if (endPos == null) endPos = startPos;

      // Reset current range
      if (this.rangeEndTrackShape != this.selectedTrackShape) {
        for (int x = startPos.getXInt(); x <= endPos.getXInt(); x++) {
          for (int y = startPos.getYInt(); y <= endPos.getYInt(); y++) {
            TrackShape shape = getShapeAt(y, x);
            if (shape == null) continue;
            shape.getShapeStyle().setBorderColor(ComponentColor.LIGHTGRAY);
            shape.getShapeStyle().setStrokeWidth(1.0);
          }
        }
      }

      this.rangeEndTrackShape = trackShape;
      if (trackShape == null) {
        // This calls back into setSelectedTrackShape, which resets the cell and calls this method
        // again with a non-null end, so the recursion stops there.
        this.setSelectedTrackShape(this.selectedTrackShape);
      } else {
        endPos = getShapePos(trackShape);
        // If start lies right of or below end on either axis, the range is reduced to its bounding
        // rectangle. Example: start (3,2) and end (1,4) give a new start (1,2) and end (3,4).
        if (startPos.getXInt() > endPos.getXInt() || startPos.getYInt() > endPos.getYInt()) {
          // Start is right-bottom of end - swap range to normal order
          int minX = Math.min(startPos.getXInt(), endPos.getXInt());
          int maxX = Math.max(startPos.getXInt(), endPos.getXInt());
          int minY = Math.min(startPos.getYInt(), endPos.getYInt());
          int maxY = Math.max(startPos.getYInt(), endPos.getYInt());
          // Setting the selection also saves any pending edit and removes the old highlight.
          setSelectedTrackShape(getShapeAt(minY, minX));
          rangeEndTrackShape = getShapeAt(maxY, maxX);
          startPos = getShapePos(selectedTrackShape);
          endPos = getShapePos(rangeEndTrackShape);
        }
        // Set new range
        for (int x = startPos.getXInt(); x <= endPos.getXInt(); x++) {
          for (int y = startPos.getYInt(); y <= endPos.getYInt(); y++) {
            TrackShape shape = getShapeAt(y, x);
            if (shape == null) continue;
            shape.getShapeStyle().setBorderColor(ComponentColor.ORANGE);
            shape.getShapeStyle().setStrokeWidth(5.0);
          }
        }
      }
    }
  }

  /**
   * Moves every cell of the selected rectangle by dx columns and dy rows, then selects the moved
   * rectangle. The destination has to lie inside the grid, because getShapeAt returns null there.
   */
  public void moveRange(int dx, int dy) {
    if (selectedTrackShape == null || rangeEndTrackShape == null) {
      return;
    }
    TrackPos startPos = getShapePos(selectedTrackShape);
    TrackPos endPos = getShapePos(rangeEndTrackShape);

    // Columns are handled from the side facing the move, so no source is overwritten before it
    // moves. Example: columns 2 to 4 with dx 1 move 4 to 5, then 3 to 4, then 2 to 3.
    if (dx >= 0) {
      for (int x = endPos.getXInt(); x >= startPos.getXInt(); x--) {
        moveCol(x, dx, dy, startPos, endPos);
      }
    } else {
      for (int x = startPos.getXInt(); x <= endPos.getXInt(); x++) {
        moveCol(x, dx, dy, startPos, endPos);
      }
    }

    setSelectedTrackShape(getShapeAt(startPos.getYInt()+dy, startPos.getXInt()+dx));
    setRangeEndTrackShape(getShapeAt(endPos.getYInt()+dy, endPos.getXInt()+dx));
  }

  /**
   * Uses the same ordering rule as moveRange, applied to rows for dy.
   */
  private void moveCol(int x, int dx, int dy, TrackPos startPos, TrackPos endPos) {
    if (dy >= 0) {
      for (int y = endPos.getYInt(); y >= startPos.getYInt(); y--) {
        moveShape(x, y, dx, dy);
      }
    } else {
      for (int y = startPos.getYInt(); y <= endPos.getYInt(); y++) {
        moveShape(x, y, dx, dy);
      }
    }
  }

  /**
   * Copies the part, angle and action to the destination, then empties the source cell and
   * detaches its action.
   */
  private void moveShape(int x, int y, int dx, int dy) {
    TrackShape sourceShape = getShapeAt(y, x);
    TrackShape destShape = getShapeAt(y+dy, x+dx);
    updatePanelCfg(destShape, sourceShape.getTrackPart(), sourceShape.getAngle());
    assignRailAction(destShape, sourceShape.getRailAction());
    updatePanelCfg(sourceShape, TrackPart.getByName(TrackPart.EMPTY), 0);
    sourceShape.setRailAction(null);
  }


  /**
   * Keeps the selected cell's part and changes only its rotation, both in the shape and in the row
   * string.
   */
  public void setSelectedAngle(int selectedAngle) {
    if (selectedTrackShape != null) {
      TrackShape trackShape = this.selectedTrackShape;
      updatePanelCfg(trackShape, trackShape.getTrackPart(), selectedAngle);
    }
  }

  /**
   * The loops run one past the last column and row; getShapeAt returns null there, so those cells
   * are skipped. Every placed action is marked unplaced in modifiedTrackItems.
   */
  public void removeActions() {
    int maxX = panelCfg.panelColCount();
    int maxY = panelCfg.panelRowCount();
    for (int x = 0; x <= maxX; x++) {
      for (int y = 0; y <= maxY; y++) {
        TrackShape shape = getShapeAt(y, x);
        if (shape != null) {
          this.assignRailAction(shape, null);
        }
      }
    }
  }

  /**
   * Builds a panel ID with the given name in the current ID's namespace and points every placed
   * action at it, then replaces panelCfg with a copy under the new ID. Positions already in the
   * map are changed in place, after copying those that belong to a model node; actions with no
   * map entry get a new position for their cell.
   */
  public PanelCfg renamePanelCfg(String name) {
    QName panelID = this.panelCfg.getId().getNamespace().getQName(name);
    // move all actions
    int maxX = panelCfg.panelColCount();
    int maxY = panelCfg.panelRowCount();
    for (int x = 0; x <= maxX; x++) {
      for (int y = 0; y <= maxY; y++) {
        TrackShape shape = getShapeAt(y, x);
        if (shape != null) {
          RailAction railAction = shape.getRailAction();
          if (railAction != null) {
            TrackPos trackPos = modifiedTrackItems.get(railAction);
            if (trackPos == null) {
              trackPos = new TrackPos(panelID, x, y);
              modifiedTrackItems.put(railAction, trackPos);
            } else {
              if (trackPos.getParent(false) != null) {
                trackPos = (TrackPos) trackPos.clone(null, true, false);
                modifiedTrackItems.put(railAction, trackPos);
              }
              trackPos.setPanelID(panelID);
            }
          }
        }
      }
    }
    // From here on, comparisons against panelCfg.getId() use the new ID.
    panelCfg = (PanelCfg) panelCfg.clone(panelID, true, false);
    return panelCfg;
  }

  /**
   * Writes the edit form's position back for the action on the selected cell. First it saves the
   * focused input field, so that text still being typed reaches the form. A change is recorded
   * only when the position differs or the action came from another panel.
   */
  public void saveEditAction() {
    TrackPos managedTrackPos = editTrackUI.getEditTrackPos();
    PaintViewPI paintViewPI = getPaintView();
    if (paintViewPI != null) {
      Controller ctrl = paintViewPI.getController();
      ctrl = ctrl.getDialogController().getFocusController();
      if (ctrl instanceof ValueController) {
        ((ValueController) ctrl).saveValue();
      }
      boolean modified = false;
      TrackShape trackShape = selectedTrackShape;
      if (trackShape instanceof TrackShape) {
        RailAction railAction = trackShape.getRailAction();
        if (railAction != null ) {
          TrackPos trackPos = getTrackPos(railAction);
          // Skipped when the form has no panel ID, as happens after an empty position was loaded
          // for a cell without an action.
          if ((trackPos != null) && (managedTrackPos.getPanelID() != null)) {
            if (trackPos.getParent(false) != null) {
              trackPos = (TrackPos) trackPos.clone(null, true, false);
            }
            modified = trackPos.update(managedTrackPos);
            if (panelCfg.getId() != trackPos.getPanelID()) {
              // action has moved to new panel
              trackPos.setPanelID(panelCfg.getId());
              modified = true;
            }
            if (modified) {
              modifiedTrackItems.put(railAction, trackPos);
            }
          }
        }
      }
    }
  }

  /**
   * Kind 0 carries the changed object in oldValue and kind 1 carries it in paramObj. Action
   * changes redraw the action's cell only when it lies on this panel, and locomotive changes
   * update its marker.
   */
  @Override
  public void eventOccured(EventSender eventSender, int kind, Object oldValue, QName propertyName, Object newValue, Object paramObj) {
    if (kind == 0) {
      if (propertyName == RailFunction.ID_CURRENT_ICON) {
        if (oldValue instanceof RailAction) {
          RailAction railAction = (RailAction) oldValue;
          TrackPos trackPos = getTrackPos(railAction);
          if ((trackPos != null) && (trackPos.getPanelID() == panelCfg.getId())) {
            assignRailAction(trackPos, railAction);
          }
        }
      } else if (propertyName == Locomotive.ID_LAST_EVENT) {
        Locomotive locomotive = (Locomotive) oldValue;
        updateLocoPos(locomotive);
      }
    } else if (kind == 1) {
      if (propertyName == ActionGroup.ID_RAILACTION) {
        RailAction railAction = (RailAction) paramObj;
        TrackPos trackPos = getTrackPos(railAction);
        if ((trackPos != null) && (trackPos.getPanelID() == panelCfg.getId())) {
          assignRailAction(trackPos, railAction);
        }
      } else if (propertyName == ModelRailway.ID_LOCO) {
        Locomotive locomotive = (Locomotive) paramObj;
        updateLocoPos(locomotive);
      }
    }
  }

  /**
   * Only switch boxes open a configuration dialog, seeded with the device's ID, name, address and
   * type; other devices and null are ignored.
   */
  private void showConfigDialog(RailDevice railDevice) {
    if (railDevice != null) {
      String deviceType = railDevice.getDeviceType();
      EditCfgParamList propList = new EditCfgParamList(railDevice.getId(), railDevice.getDisplayName(), railDevice.getAddress().getInetAddress(), deviceType);
      QName dialogID = null;
      SystemManager sysMgr = SystemManager.getInstance();
      String title;
      if (railDevice instanceof SwitchBox) {
        title = sysMgr.getLocalizedMessage("switchGridFigureEditSwitchBox_H", null, null);
        dialogID = ControllerBuilder.NAMESPACE.getQName("edit_switchbox");
        this.getPaintView().getController().getDialogController().openChildDialog(dialogID, title, propList);
      }
    }
  }

  /**
   * Button 1 edits in edit mode, selects the panel in railroad-edit mode, and otherwise acts on
   * the clicked action. Button 2 does nothing in edit mode and otherwise shows block details and
   * device configuration.
   */
  @Override
  public void onMousePressed(int button, double x, double y, ShapePI shape) {
    if (button == 1) {
      if (toolboxFigure != null) {
        editorOnMouseButton1(shape);
      } else {
        EditRailRoadDelegate tempRailRoadDelegate = editRailRoadDelegate;
        if (tempRailRoadDelegate != null) {
          tempRailRoadDelegate.setSelectedPanelRef(panelCfg.getId());
        } else {
          if (shape instanceof TrackShape) {
            final TrackShape clickedTrack = (TrackShape) shape;
            boolean cancel = false;
            if (switchGridModule != null) {
              // The module can take over the click; if it returns true, the default handling below
              // is skipped.
              cancel = switchGridModule.processTrackShapeClick(clickedTrack);
            }
            if (!cancel) {
              // Actions with states and no lock show an update icon at once, as a pending-change
              // marker, before the command is sent.
              if ((clickedTrack.getRailAction() != null) && (clickedTrack.getRailAction().stateCount() > 0)) {
                if (clickedTrack.getRailAction().getLockID() == null) {
                  clickedTrack.setBitmapID(GuiBuilder.NAMESPACE.getQName("icons/update.png"));
                }
              }
              RailAction railAction = clickedTrack.getRailAction();
              if (railAction != null) {
                if (railAction instanceof RailFunction) {
                  RailFunction railFunction = (RailFunction) railAction;
                  if (railFunction.getType() == FunctionType.Sign) {
                    SystemManager sysMgr = SystemManager.getInstance();
                    StringBuilder msg = new StringBuilder(sysMgr.getGlossaryString("sign") + " ");
                    msg.append(railFunction.getId().getName());
                    ActionState actionState = railFunction.getActionState();
                    if (actionState != null) {
                      msg.append("\n");
                      msg.append(sysMgr.getGlossaryString("command"));
                      msg.append(": '");
                      msg.append(actionState.getCur());
                      msg.append("'");
                    }
                    TrackPos trackPos = railFunction.getTrackPos();
                    if ((trackPos != null) && (trackPos.getPosID() != null)) {
                      String blockName = trackPos.getPosID().getName();
                      msg.append("\nPosID=");
                      msg.append(blockName);
                    }
                    this.getPaintView().getController().getDialogController().showMessage(sysMgr.getGlossaryString("sign"), msg.toString());
                  } else if (railFunction.getType() == FunctionType.Balise) {
                    MsgState msgState = railFunction.getMsgState();
                    SystemManager sysMgr = SystemManager.getInstance();
                    StringBuilder msg = new StringBuilder(sysMgr.getGlossaryString("balise") + " ");
                    if (msgState != null) {
                      QName pos = msgState.getPos();
                      if (pos != null) {
                        msg.append(pos.getName());
                      }
                    }
                    msg.append("\nTag ID="); msg.append(railFunction.getId().getName());
                    if (msgState != null) {
                      msg.append("\n");
                      msg.append(sysMgr.getLocalizedMessage("switchGridFigureDistance_MSG", null, null));
                      msg.append(": ");
                      msg.append(msgState.getDistInt());
                      msg.append(" cm\n");
                      msg.append(sysMgr.getGlossaryString("command"));
                      msg.append(": '");
                      msg.append(msgState.getCmd());
                      msg.append("' = ");
                      msg.append(Command.command4Char(msgState.getCmdChar()));
                      msg.append(" in ");
                      msg.append(msgState.getCmdDistInt());
                      msg.append(" cm");
                    }
                    this.getPaintView().getController().getDialogController().showMessage(sysMgr.getGlossaryString("balise"), msg.toString());
                  } else {
                    String nextValue = railFunction.getNextValue();
                    // Only the first character of the next value is sent as the command; an empty
                    // or null value sends character 0.
                    char cmdCode = Helper.isNullOrEmpty(nextValue) ? 0 : nextValue.charAt(0);
                    PiRail.getInstance().sendSetCommand(railFunction, cmdCode, 0, null);
                  }
                } else if (railAction instanceof RailTimer) {
                  RailTimer railTimer = (RailTimer) railAction;

                  TimerAction timerAction = (TimerAction) railTimer.getAction();
                  SystemManager sysMgr = SystemManager.getInstance();
                  StringBuilder msg = new StringBuilder(sysMgr.getGlossaryString("balise") + " ");
                  msg.append(railTimer.getId().getName());
                  if (timerAction != null) {
                    String distText = sysMgr.getLocalizedMessage("switchGridFigureDistance_MSG", null, null);
                    msg.append("\n");
                    msg.append(distText);
                    msg.append(": ");
                    msg.append(timerAction.getDistInt());
                    msg.append(" cm");
                  }
                  ActionState actionState = railTimer.getActionState();
                  if (actionState != null) {
                    msg.append("\n");
                    msg.append(sysMgr.getGlossaryString("command"));
                    msg.append(": '"); msg.append(actionState.getCur());
                    msg.append("' = "); msg.append(Command.command4Char(actionState.getCurChar()));
                    msg.append(" in "); msg.append(actionState.getCurInt());
                    msg.append(" cm");
                  }
                  String conDev = sysMgr.getLocalizedMessage("switchGridFigureConnectedTo_MSG", null, null);
                  msg.append("\n\n"); msg.append(conDev); msg.append(": ");
                  msg.append(railTimer.getRailDevice().getDisplayName());
                  this.getPaintView().getController().getDialogController().showMessage(sysMgr.getGlossaryString("balise"), msg.toString());
                } else if (railAction instanceof RailMessage) {
                  RailMessage railMessage = (RailMessage) railAction;

                  // The message state is looked up, or created, only when the track message has a
                  // position.
                  TrackMsg trackMsg = (TrackMsg) railMessage.getAction();
                  SystemManager sysMgr = SystemManager.getInstance();
                  StringBuilder msg = new StringBuilder("CTC-4 "+sysMgr.getGlossaryString("balise") + " ");
                  TrackPos trackPos = null;
                  if (trackMsg != null) {
                    trackPos = trackMsg.getTrackPos();
                    if (trackPos != null) {
                      msg.append(((trackPos.getPosID() != null) ? trackPos.getPosID().getName() : "null"));
                    }
                  }
                  msg.append("\nTag ID="); msg.append(railMessage.getId().getName());
                  if (trackPos != null) {
                    MsgState msgState = PiRail.getInstance().getModelRailway().getOrCreateMsgState(trackMsg);
                    msg.append("\n");
                    msg.append(sysMgr.getLocalizedMessage("switchGridFigureDistance_MSG", null, null));
                    msg.append(": ");
                    msg.append(msgState.getDistInt());
                    msg.append(" cm\n");
                    msg.append(sysMgr.getGlossaryString("command"));
                    msg.append(": '");
                    msg.append(msgState.getCmd());
                    msg.append("' = ");
                    msg.append(Command.command4Char(msgState.getCmdChar()));
                    msg.append(" in ");
                    msg.append(msgState.getCmdDistInt());
                    msg.append(" cm");
                  }
                  this.getPaintView().getController().getDialogController().showMessage(sysMgr.getGlossaryString("balise"), msg.toString());
                }
              }
            }
          }
        }
      }
    } else if (button == 2) {
      if (toolboxFigure == null) {
        if (shape instanceof TrackShape) {
          RailAction railAction = ((TrackShape) shape).getRailAction();
          if (railAction != null) {
            // An unreserved block shows its occupant and its exit signals; a reserved block starts
            // the UnlockBlock sub-action instead.
            if (railAction instanceof RailBlock) {
              RailBlock railBlock = (RailBlock) railAction;
              SystemManager sysMgr = SystemManager.getInstance();
              if (railBlock.getReservedForID() == null) {
                StringBuilder msg = new StringBuilder(sysMgr.getGlossaryString("block") + " ");
                msg.append(railBlock.getId().getName());
                QName reservedID = railBlock.getReservedForID();
                Locomotive currentLoco = railBlock.getCurrentLoco();
                if (currentLoco == null) {
                  if (reservedID == null) {
                    msg.append("\n - ");
                    msg.append(sysMgr.getLocalizedMessage("switchGridFigureStateFree_MSG", null, null));
                  } else {
                    msg.append("\n - ");
                    msg.append(sysMgr.getLocalizedMessage("switchGridFigureReserved_MSG", null, null));
                    msg.append(" ");
                    msg.append(reservedID.getName());
                  }
                } else {
                  msg.append("\n - ");
                  msg.append(sysMgr.getLocalizedMessage("switchGridFigureOccupied_MSG", null, null));
                  msg.append(" ");
                  msg.append(currentLoco.getDisplayName());
                }

                msg.append("\n\n");
                msg.append(sysMgr.getLocalizedMessage("switchGridFigureExitSignals_MSG", null, null));
                msg.append(":");
                RailFunction railFunction;
                msg.append("\n - "); msg.append(sysMgr.getGlossaryString("right")); msg.append(": ");
                // The '+' exit signal is shown as right and the '-' one as left.
                railFunction = railBlock.getExitSignal('+');
                if (railFunction == null) {
                  msg.append("---");
                } else {
                  msg.append(railFunction.getId().getName());
                  msg.append("\n    "); msg.append(sysMgr.getGlossaryString("command")); msg.append(": ");
                  msg.append(Command.command4Char(railFunction.getStateChar()));
                }
                msg.append("\n - "); msg.append(sysMgr.getGlossaryString("left")); msg.append(": ");
                railFunction = railBlock.getExitSignal('-');
                if (railFunction == null) {
                  msg.append("---");
                } else {
                  msg.append(railFunction.getId().getName());
                  msg.append("\n    "); msg.append(sysMgr.getGlossaryString("command")); msg.append(": ");
                  msg.append(Command.command4Char(railFunction.getStateChar()));
                }

                this.getPaintView().getController().getDialogController().showMessage(sysMgr.getGlossaryString("block"), msg.toString());
              } else {
                Controller controller = this.getPaintView().getController();
                controller.getDialogController().subAction(UnlockBlock.getInstance(), null, controller, railAction);
              }
            }
            // For any action, including blocks, the configuration dialog for the action's device
            // follows.
            RailDevice railDevice = railAction.getRailDevice();
            showConfigDialog(railDevice);
          } else {
            // On an empty cell, or outside any cell, the dialog is for the device in the panel's
            // track configuration, if it has one.
            if (panelCfg.getTrackCfg() != null) {
              ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
              RailDevice device = modelRailway.getRailDevice(panelCfg.getTrackCfg().getDeviceAddress());
              showConfigDialog(device);
            }
          }
        } else {
          if (panelCfg.getTrackCfg() != null) {
            ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
            RailDevice device = modelRailway.getRailDevice(panelCfg.getTrackCfg().getDeviceAddress());
            showConfigDialog(device);
          }
        }
      }
    }
  }

  @Override
  public void onMouseDragging(int button, double x, double y, ShapePI shape) {}

  /**
   * For every state script with an end position, finds that block and, if it lies on this panel,
   * adds its cell as a path end. This also writes the end position ID into the block's TrackPos.
   */
  public void markPathTargets(List<EnumAction> blocks, PathSelection pathSelection) {
    for (EnumAction action : blocks) {
      List<StateScript> onStateList = action.getOnStateList();
      for (StateScript stateScript : onStateList) {
        QName endPosID = stateScript.getEndPos();
        if (endPosID != null) {
          PiRail piRail = PiRail.getInstance();
          ModelRailway railway = piRail.getModelRailway();
          RailBlock endPosBlock = railway.getOrCreateBlock(endPosID);
          TrackPos trackPos = endPosBlock.getTrackPos();
          if ((trackPos != null) && (trackPos.getPanelID() == panelCfg.getId())) {
            TrackShape endShape = getShapeAt(trackPos.getYInt(), trackPos.getXInt());
            trackPos.setPosID(endPosID);
            if (endShape != null) {
              pathSelection.addEnd(endShape, stateScript);
            }
          }
        }
      }
    }
  }

  /**
   * Dispatches on the toolbox's current tool: assign, show, range, or a track-part tool that
   * paints the clicked cell.
   */
  private void editorOnMouseButton1(ShapePI shape) {
    BitmapPI selectedTool = toolboxFigure.getSelectedTool();
    if ((selectedTool == toolboxFigure.getAssignTool())) {
      if ((actionTable != null) && (shape instanceof TrackShape)) {
        RailAction railAction = (RailAction) actionTable.getSelectedRow(0); // we want the RailAction object
        TrackShape shape1 = (TrackShape) shape;
        // The action is the row selected in the action table and may be null, which clears the
        // cell. The tool then goes back to show, so each assignment needs a fresh pick.
        assignRailAction(shape1, railAction);
        this.setSelectedTrackShape(shape1);
        if (toolboxFigure != null) {
          toolboxFigure.setSelectedTool(toolboxFigure.getShowTool());
        }
      }
    } else if (selectedTool == toolboxFigure.getShowTool()) {
      if (shape instanceof TrackShape) {
        setSelectedTrackShape((TrackShape) shape);
      }
    } else if (selectedTool == toolboxFigure.getRangeTool()) {
      if (shape instanceof TrackShape) {
        // The first range click sets the start and later clicks move the far corner.
        if (selectedTrackShape == null) {
          setSelectedTrackShape((TrackShape) shape);
        } else {
          setRangeEndTrackShape((TrackShape) shape);
        }
      }
    } else if ((selectedTool instanceof ToolShape) && (shape instanceof TrackShape)) {
      TrackShape trackShape = (TrackShape) shape;
      ToolShape toolShape = (ToolShape) selectedTool;
      int angle = toolShape.getAngle();
      RailAction railAction = trackShape.getRailAction();
      if (railAction != null) {
        TrackPos trackPos = this.getTrackPos(railAction);
        if (trackPos.getParent(false) != null) {
          trackPos = (TrackPos) trackPos.clone(null, true, false);
        }
        trackPos.setX(-1);
        trackPos.setY(-1);
        trackShape.setRailAction(null);
        // The action is recorded at -1, -1, which means unplaced.
        modifiedTrackItems.put(railAction, trackPos);
      }
      // Paints the cell with the tool's part and angle, then clears the cell's action.
      updatePanelCfg(trackShape,toolShape.getTrackPart(), angle);
      assignRailAction(trackShape, null);
    }
  }
}
