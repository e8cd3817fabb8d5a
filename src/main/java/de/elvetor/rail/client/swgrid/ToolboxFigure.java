/*
 * Draws a two-column toolbox for the switch grid editor and turns mouse presses on it into editing
 * choices. The left column stacks the track-part tools; the right column holds eight rotation
 * buttons, then the assign, show and range bitmap tools, all inside one frame. getShape exposes
 * these through a single index space. Border colours mark the choice: blue for the current tool,
 * orange for the current rotation. What a rotation press does depends on the current tool: it sets
 * the angle of every track tool, moves the range on the switch grid figure, or sets that figure's
 * selected angle.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.view.figure.AbstractFigure;
import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.gui.view.figure.RectanglePI;
import de.elvetor.gui.view.figure.ShapePI;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.TrackPart;
import de.elvetor.rect.Rect;
import de.elvetor.rect.Rotation;
import de.elvetor.rect.SimplePos;
import de.elvetor.rect.SimpleRect;
import de.elvetor.rect.SimpleRectDir;

/**
 * Toolbox for editing switch grid
 */
public class ToolboxFigure extends AbstractFigure {

  private EditSwitchGridDelegate editSwitchGridDelegate;

  private ShapePI frame;
  private double cellWidth = 40;
  private double cellHeight = 40;
  /**
   * Track-part tools in the left column, one row per entry; each row is 50 high (cell 40 plus gap
   * 10).
   */
  private ToolShape[] tools = new ToolShape[11];
  /**
   * Rotation buttons in the right column; index i reports the angle i*45, so 0..315.
   */
  private ToolRotation[] rotations = new ToolRotation[8];
  private BitmapPI assignTool;
  private BitmapPI showTool;
  private BitmapPI rangeTool;

  /**
   * Current selections, used to reset the previous border colour when the selection changes.
   */
  private BitmapPI selectedTool;
  private ShapePI selectedRotation;

  public ToolboxFigure(EditSwitchGridDelegate editSwitchGridDelegate, Rect bounds) {
    super(bounds);
    this.editSwitchGridDelegate = editSwitchGridDelegate;
    tools[0] = createTool(TrackPart.STRAIGHT, 0);
    tools[1] = createTool(TrackPart.BOW_L, 1);
    tools[2] = createTool(TrackPart.BOW_R, 2);
    tools[3] = createTool(TrackPart.RIGHT, 3);
    tools[4] = createTool(TrackPart.LEFT, 4);
    tools[5] = createTool(TrackPart.THREE, 5);
    tools[6] = createTool(TrackPart.LIGHT, 6);
    tools[7] = createTool(TrackPart.CROSS, 7);
    tools[8] = createTool(TrackPart.IR_STRAIGHT, 8);
    tools[9] = createTool(TrackPart.SENSOR_STRAIGHT, 9);
    tools[10] = createTool(TrackPart.EMPTY, 10);

    rotations[0] = createRotation(ControllerBuilder.NAMESPACE.getQName("icons/track/icon_up.png"), 0);
    rotations[1] = createRotation(ControllerBuilder.NAMESPACE.getQName("icons/track/icon_diag.png"), 1);
    rotations[2] = createRotation(ControllerBuilder.NAMESPACE.getQName("icons/track/icon_up.png"), 2);
    rotations[3] = createRotation(ControllerBuilder.NAMESPACE.getQName("icons/track/icon_diag.png"), 3);
    rotations[4] = createRotation(ControllerBuilder.NAMESPACE.getQName("icons/track/icon_up.png"), 4);
    rotations[5] = createRotation(ControllerBuilder.NAMESPACE.getQName("icons/track/icon_diag.png"), 5);
    rotations[6] = createRotation(ControllerBuilder.NAMESPACE.getQName("icons/track/icon_up.png"), 6);
    rotations[7] = createRotation(ControllerBuilder.NAMESPACE.getQName("icons/track/icon_diag.png"), 7);
    // Defaults are chosen only after every tool exists, because selecting a rotation calls
    // setAngle on each element of tools.
    setSelectedTool(tools[0]);
    setSelectedRotation(rotations[0]);
  }

  private ToolRotation createRotation(QName imageName, int rotIndex) {
    ShapeStyle iconStyle = new ShapeStyle(ComponentColor.LIGHTGRAY, null, 2.0);
    // Row top is 10 + 50*index, e.g. index 3 gives y = 160.
    double elemY = 10 + (cellHeight+10)*rotIndex;
    double elemX = cellWidth+20;
    SimplePos elemCenter = new SimplePos(elemX+cellWidth/2, elemY+cellHeight/2);
    // Integer division pairs the buttons, so the up and diagonal icons are each drawn turned by 0,
    // 90, 180 or 270. For example, index 5 gives 5/2*90 = 180, which shows the diagonal icon for
    // the reported angle 225.
    Rotation rotation = new Rotation(null, rotIndex/2*90, elemCenter);
    SimpleRectDir trackBounds = new SimpleRectDir(elemX, elemY, cellWidth, cellHeight, rotation);
    return new ToolRotation(this, trackBounds, imageName, iconStyle, rotIndex*45);
  }

  private ToolShape createTool(QName partName, int iid) {
    // The part is looked up by its qualified name.
    TrackPart trackPart = TrackPart.getByName(partName);
    ShapeStyle iconStyle = new ShapeStyle(ComponentColor.LIGHTGRAY, null, 2.0);
    double elemY = 10 + (cellHeight+10)*iid;
    SimplePos elemCenter = new SimplePos(10+cellWidth/2, elemY+cellHeight/2);
    Rotation rotation = new Rotation(null, 0, elemCenter);
    SimpleRectDir trackBounds = new SimpleRectDir(10, elemY, cellWidth, cellHeight, rotation);
    return new ToolShape(this, trackBounds, trackPart, iconStyle);
  }

  @Override
  public int shapeCount() {
    // One frame, the track tools, the rotations and the three bitmap tools: 1 + 11 + 8 + 3 = 23.
    return tools.length + rotations.length + 4;
  }

  @Override
  public ShapePI getShape(int i) {
    if (i == 0) {
      // Draw frame
      if (frame == null) {
        // Width 2*40 + 30 = 110 covers both columns (x = 10 and x = 60) with margins. The height,
        // 11*50 + 20 = 570, comes from the tool count only; it also fits the right column, whose 8
        // rotations plus 3 bitmap tools make 11 rows as well.
        double frameWidth = cellWidth*2 + 30;
        double frameHeight = tools.length*(cellHeight+10) + 20;
        ShapeStyle rectStyle = new ShapeStyle(ComponentColor.DARKGRAY, ComponentColor.TRANSPARENT, 2.0);
        frame = new RectanglePI(this, new SimpleRect(0, 0, frameWidth, frameHeight), rectStyle);
      }
      return frame;
    }

    // Index map: 1..11 are track tools, 12..14 the assign, show and range tools, 15..22 the
    // rotations.
    int idx = i-1;
    if (idx < tools.length) {
      // draw tool
      return tools[idx];
    }

    // Calling the getters here creates the three bitmap tools on first drawing.
    idx = idx - tools.length;
    switch (idx) {
      case 0: return getAssignTool();
      case 1: return getShowTool();
      case 2: return getRangeTool();
    }

    idx = idx - 3;
    if (idx < rotations.length) {
      return rotations[idx];
    }

    // Indexes past the last rotation have no shape.
    return null;
  }

  public void setSelectedTool(BitmapPI newSelectedTool) {
    // The previous tool's border returns to the normal light grey.
    if (selectedTool != null) {
      selectedTool.getShapeStyle().setBorderColor(ComponentColor.LIGHTGRAY);
    }
    if (newSelectedTool != null) {
      newSelectedTool.getShapeStyle().setBorderColor(ComponentColor.BLUE);
      // The rotation marker is hidden while the range tool is active, because rotation presses
      // then move the range instead of turning track tools.
      showRotationMarker(newSelectedTool != rangeTool);
      // Leaving the range tool clears the range end marker on the grid.
      if (newSelectedTool != rangeTool) {
        // delete range marker
        SwitchGridFigure switchGridFigure = editSwitchGridDelegate.getSwitchGridFigure();
        if (switchGridFigure != null) {
          switchGridFigure.setRangeEndTrackShape(null);
        }
      }
      // Picking a track part clears the grid's selected track shape.
      if (newSelectedTool instanceof ToolShape) {
        // delete switch marker
        SwitchGridFigure switchGridFigure = editSwitchGridDelegate.getSwitchGridFigure();
        if (switchGridFigure != null) {
          switchGridFigure.setSelectedTrackShape(null);
        }
      }
    }
    selectedTool = newSelectedTool;
  }

  public void showRotationMarker(boolean showMarker) {
    if (selectedRotation != null) {
      if (showMarker) {
        selectedRotation.getShapeStyle().setBorderColor(ComponentColor.ORANGE);
      } else {
        selectedRotation.getShapeStyle().setBorderColor(ComponentColor.LIGHTGRAY);
      }
    }
  }

  /**
   * The shape must be a ToolRotation, or the cast throws. Its angle is pushed to every track tool,
   * so the icons show the chosen direction.
   */
  private void setSelectedRotation(ShapePI selectedShape) {
    if (selectedRotation != null) {
      showRotationMarker(false);
    }
    selectedRotation = selectedShape;
    showRotationMarker(true);
    int angle = ((ToolRotation)selectedShape).getAngle();
    for (ToolShape tool : tools) {
      tool.setAngle(angle);
    }

  }

  /**
   * Select the rotation with the given angle
   *
   * @param rotationAngle the angle to select
   */
  public void setSelectedRotation(int rotationAngle) {
    // Only an exact angle match selects a button; any other value leaves the selection unchanged.
    for (ToolRotation rotation : rotations) {
      if (rotation.getAngle() == rotationAngle) {
        setSelectedRotation(rotation);
      }
    }
  }

  public BitmapPI getAssignTool() {
    if (assignTool == null) {
      // The assign tool goes in the right column directly below the eight rotations: y = 10 + 50*8
      // = 410. The show and range tools follow at 460 and 510.
      double elemY = 10 + (cellHeight + 10)*rotations.length;
      double elemX = cellWidth + 20;
      ShapeStyle iconStyle = new ShapeStyle(ComponentColor.LIGHTGRAY, null, 2.0);
      QName imageName = ControllerBuilder.NAMESPACE.getQName("icons/track/icon_edit.png");
      assignTool = new BitmapPI(this, new SimpleRect(elemX, elemY, cellWidth, cellHeight), imageName, iconStyle);
    }
    return assignTool;
  }

  public BitmapPI getShowTool() {
    if (showTool == null) {
      double elemY = 10 + (cellHeight + 10)*(rotations.length+1);
      double elemX = cellWidth + 20;
      ShapeStyle iconStyle = new ShapeStyle(ComponentColor.LIGHTGRAY, null, 2.0);
      QName imageName = ControllerBuilder.NAMESPACE.getQName("icons/track/icon_show.png");
      showTool = new BitmapPI(this, new SimpleRect(elemX, elemY, cellWidth, cellHeight), imageName, iconStyle);
    }
    return showTool;
  }

  public BitmapPI getRangeTool() {
    if (rangeTool == null) {
      double elemY = 10 + (cellHeight + 10)*(rotations.length+2);
      double elemX = cellWidth + 20;
      ShapeStyle iconStyle = new ShapeStyle(ComponentColor.LIGHTGRAY, null, 2.0);
      QName imageName = ControllerBuilder.NAMESPACE.getQName("icons/track/icon_range.png");
      rangeTool = new BitmapPI(this, new SimpleRect(elemX, elemY, cellWidth, cellHeight), imageName, iconStyle);
    }
    return rangeTool;
  }

  public BitmapPI getSelectedTool() {
    return selectedTool;
  }

  @Override
  public void onMousePressed(int buttonNum, double takenX, double takenY, ShapePI shape) {
    if (shape != null) {
      if (shape == assignTool) {
        setSelectedTool(assignTool);
      } else if (shape == showTool) {
        setSelectedTool(showTool);
      } else if (shape == rangeTool) {
        setSelectedTool(rangeTool);
      } else if (shape instanceof ToolRotation) {
        // With the assign tool selected, rotation presses do nothing.
        if (selectedTool instanceof ToolShape) {
          setSelectedRotation(shape);
        } else if (selectedTool == rangeTool) {
          int angle = ((ToolRotation)shape).getAngle();
          SwitchGridFigure switchGridFigure = editSwitchGridDelegate.getSwitchGridFigure();
          if (switchGridFigure == null) {
            return;
          }
          // The angle maps clockwise to a one-cell step, with y growing downward: 0 moves up
          // (0,-1), 90 right (1,0), 135 down-right (1,1), 270 left (-1,0).
          if (angle == 0) {
            switchGridFigure.moveRange(0, -1);
          } else if (angle == 45) {
            switchGridFigure.moveRange(1, -1);
          } else if (angle == 90) {
            switchGridFigure.moveRange(1, 0);
          } else if (angle == 135) {
            switchGridFigure.moveRange(1, 1);
          } else if (angle == 180) {
            switchGridFigure.moveRange(0, 1);
          } else if (angle == 225) {
            switchGridFigure.moveRange(-1, 1);
          } else if (angle == 270) {
            switchGridFigure.moveRange(-1, 0);
          } else if (angle == 315) {
            switchGridFigure.moveRange(-1, -1);
          }
        } else if (selectedTool == showTool) {
          // With the show tool selected, the pressed angle is passed to the grid instead of moving
          // anything.
          int angle = ((ToolRotation)shape).getAngle();
          SwitchGridFigure switchGridFigure = editSwitchGridDelegate.getSwitchGridFigure();
          if (switchGridFigure != null) {
            switchGridFigure.setSelectedAngle(angle);
          }
        }
      } else if (shape instanceof ToolShape) {
        setSelectedTool((ToolShape) shape);
      }
    }
  }

  @Override
  public void onMouseDragging(int buttonNum, double takenX, double takenY, ShapePI shape) {
    // do nothing
  }
}
