/*
 * A drawable figure used as a Layoutable inside a Container: a rectangle, a line, an ellipse, or a
 * dimension marker that labels a vertical or horizontal size. Geometry comes from a coords string
 * or from init and is stored unscaled; scale is applied each time in calcSizes, doPaint and
 * containsPos. calcSizes turns the geometry into one SizeLimit per direction and resets the
 * parent's paint state. layoutChanged runs calcSizes and then tells the parent its content
 * changed. Named parameters can be bound to x, y, width, height or visible with a factor, so
 * parameterUpdated can change the geometry later.
 */
package de.elvetor.gui.component.general;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.component.base.ComponentFactory;
import de.elvetor.gui.component.base.ComponentFont;
import de.elvetor.gui.component.base.ComponentGraphics;
import de.elvetor.gui.component.base.Container;
import de.elvetor.gui.component.base.Direction;
import de.elvetor.gui.component.base.SizeLimit;
import de.elvetor.gui.layout.LayoutInfo;
import de.elvetor.gui.layout.Layoutable;
import de.elvetor.log.Logger;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class Shape implements Layoutable {

	/**
	 * Type IDs are compared with ==, so typeID must be the same QName instance obtained here.
	 */
	public static final QName SHAPE_RECT = ComponentFactory.NAMESPACE.getQName("rect");
	public static final QName SHAPE_LINE = ComponentFactory.NAMESPACE.getQName("line");
	public static final QName SHAPE_ELLIPSE = ComponentFactory.NAMESPACE.getQName("ellipse");
  public static final QName SHAPE_VERT_SIZE = ComponentFactory.NAMESPACE.getQName("vertSize");
  public static final QName SHAPE_HOR_SIZE = ComponentFactory.NAMESPACE.getQName("horSize");

  public static final QName ID_X = ComponentFactory.NAMESPACE.getQName("x");
  public static final QName ID_Y = ComponentFactory.NAMESPACE.getQName("y");
  public static final QName ID_WIDTH = ComponentFactory.NAMESPACE.getQName("width");
  public static final QName ID_HEIGHT = ComponentFactory.NAMESPACE.getQName("height");
  public static final QName ID_VISIBLE = ComponentFactory.NAMESPACE.getQName("visible");

  /**
   * Minimum thickness in pixels of the size marker shapes.
   */
  private static final int SIZESHAPE_THICKNESS = 10;

  /**
   * Multiplies coordinates only when they are used; x, y, width and height stay unscaled.
   */
  protected float scale = 1;

  protected Key shapeKey;
	protected ComponentColor color;
	protected ComponentColor selectedColor;
	protected QName typeID;
	protected short x;
	protected short y;
	/**
	 * Zero or negative width or height anchors that side to the shape's laid-out size, as worked
	 * out in calcSizes and doPaint.
	 */
	protected short width;
	protected short height;
	protected boolean selected = false;
  protected boolean visible = true;

  /**
   * These three arrays are indexed by Direction.getIndex().
   */
  private SizeLimit[] sizeLimit = new SizeLimit[2];
  private short[] pos = new short[2];
  private LayoutInfo[] layoutInfo = new LayoutInfo[2];
  protected Container layoutParent;
  /**
   * parameters maps a parameter name to its target ID, and factors maps the same name to a
   * multiplier or a default value.
   */
  protected Hashtable parameters;
  protected Hashtable factors;

  public Shape() {
  }

  /**
   * coords has the form "type x1,y1,x2,y2", and width and height are stored as x2-x1 and y2-y1.
   * Example: "rect 10,20,110,70" gives x 10, y 20, width 100, height 50. A parse error is only
   * logged, so fields parsed before it keep their values and init still runs. A null selectedColor
   * falls back to color.
   */
  public Shape(Key shapeKey, ComponentColor color, ComponentColor selectedColor, String coords) {
    this.shapeKey = shapeKey;
    this.color = color;
    if (selectedColor != null) {
      this.selectedColor = selectedColor;
    }
    else {
      this.selectedColor = color;
    }
    try {
      int p1, p2, p3, p4, p5;

      p1 = coords.indexOf(' ');
      String type = coords.substring(0, p1);
      typeID = ComponentFactory.NAMESPACE.getQName(type);

      p2 = coords.indexOf(',');
      String xStr = coords.substring(p1 + 1, p2);
      x = Short.parseShort(xStr);

      p3 = coords.indexOf(',', p2 + 1);
      String yStr = coords.substring(p2 + 1, p3);
      y = Short.parseShort(yStr);

      p4 = coords.indexOf(',', p3 + 1);
      String widthStr = coords.substring(p3 + 1, p4);
      width = (short) (Short.parseShort(widthStr) - x);

      String heightStr = coords.substring(p4 + 1);
      height = (short) (Short.parseShort(heightStr) - y);
    }
    catch (Exception ex) {
      Logger.error("Invalid coordinates: '" + coords + "', " + "shapeKey=" + shapeKey, ex);
    }
    init();
  }

  /**
   * Sets every field directly, with the same selectedColor fallback, then rebuilds the size limits
   * and both LayoutInfo objects.
   */
  public void init(QName shapeKey, QName typeID, ComponentColor color, ComponentColor selectedColor, short x, short y, short width, short height) {
    this.shapeKey = shapeKey;
    this.typeID = typeID;
    this.color = color;
    if (selectedColor != null) {
      this.selectedColor = selectedColor;
    }
    else {
      this.selectedColor = color;
    }
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    init();
  }

  /**
   * calcSizes runs before the LayoutInfo objects are created. With no layoutParent yet, the size
   * markers get the minimum thickness.
   */
  private void init() {
    calcSizes();
    layoutInfo[0] = new LayoutInfo();
    layoutInfo[1] = new LayoutInfo();
  }

  public void setScale(float scale) {
    this.scale = scale;
    layoutChanged();
  }

  public short getX() {
    return x;
  }

  public short getY() {
    return y;
  }

  public short getWidth() {
    return width;
  }

  public short getHeight() {
    return height;
  }

  /**
   * A positive width gives a fixed size of x+width. Example at scale 2: x 10 and width 100 give
   * 220 for all limits. A non-positive width gives x-width with an unlimited maximum, such as x 10
   * and width -20 giving 30. A vertical marker instead uses the text width of its height, at least
   * 10. Height follows the same rules, and a horizontal marker uses the font height plus 2, at
   * least 10.
   */
  public void calcSizes() {
    short xi;
    short yi;
    short widthi;
    short heighti;
    if (scale == 1f) {
      xi = x;
      yi = y;
      widthi = width;
      heighti = height;
    }
    else {
      xi = (short)(x*scale);
      yi = (short)(y*scale);
      widthi = (short)(width*scale);
      heighti = (short)(height*scale);
    }

    short size;
    short max;
    if (widthi > 0) {
      size = (short) (xi+widthi);
      max = size;
    }
    else {
      if (typeID == SHAPE_VERT_SIZE) {
        if (layoutParent != null) {
          size = (short) this.getLayoutParent().getFont().getStringWidth(this.getLayoutParent(), ""+height);
        }
        else {
          size = 0;
        }
        if (size <= SIZESHAPE_THICKNESS) {
          size = SIZESHAPE_THICKNESS;
        }
      }
      else {
        size = (short)(xi-widthi);
      }
      max = Short.MAX_VALUE;
    }
    SizeLimit widthLimit = new SizeLimit( size, size, max );

    if (heighti > 0) {
      size = (short)(yi+heighti);
      max = size;
    }
    else {
      if (typeID == SHAPE_HOR_SIZE) {
        short heightLim = 0;
        if (layoutParent != null) {
          heightLim = (short) (this.getLayoutParent().getFont().getHeight(this.getLayoutParent()) + 2);
        }

        if (heightLim > SIZESHAPE_THICKNESS) {
          heightLim = heightLim;
        }
        else {
          heightLim = SIZESHAPE_THICKNESS;
        }
        size = heightLim;
      }
      else {
        size = (short)(yi-heighti);
      }
      max = Short.MAX_VALUE;
    }
    SizeLimit heightLimit = new SizeLimit( size, size, max );

    sizeLimit[Direction.X.getIndex()] = widthLimit;
    sizeLimit[Direction.Y.getIndex()] = heightLimit;

    if (layoutParent != null) {
      // Resets the parent's paint state in both directions so the new limits are taken into
      // account.
      layoutParent.getPaintState(Direction.X).undoPaintState(1);
      layoutParent.getPaintState(Direction.Y).undoPaintState(1);
    }
  }

  public Key getKey() {
    return shapeKey;
  }

	public QName getTypeID() {
		return typeID;
	}

	public ComponentColor getColor() {
		return color;
	}

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  @Override
  public final void doPaint(ComponentGraphics g) {
		if (selected) {
			g.setColor(selectedColor);
		}
		else {
			g.setColor(color);
		}
    short xi, yi, widthi, heighti;
    if (scale == 1f) {
      xi = x;
      yi = y;
      widthi = width;
      heighti = height;
    }
    else {
      xi = (short)(x*scale);
      yi = (short)(y*scale);
      widthi = (short)(width*scale);
      heighti = (short)(height*scale);
    }
    if (widthi <= 0) {
      widthi = (short) (getSizeLimit(Direction.X).getCurrent()-xi+widthi);
    }
    if (heighti <= 0) {
      heighti = (short) (getSizeLimit(Direction.Y).getCurrent()-yi+heighti);
    }
    paintShape(g, typeID, xi, yi, widthi, heighti);
  }

  /**
   * Any type other than the five known IDs throws IllegalArgumentException.
   */
  protected void paintShape(ComponentGraphics g, QName shape, short xi, short yi, short widthi, short heighti) {
    if (shape == SHAPE_RECT) {
			g.paintRect(xi, yi, widthi, heighti);
		}
		else if (shape == SHAPE_LINE) {
			g.paintLine(xi, yi, widthi, heighti);
		}
		else if (shape == SHAPE_ELLIPSE) {
			g.paintEllipse(xi, yi, widthi, heighti);
		}
    else if (shape == SHAPE_VERT_SIZE) {
      // The label is the stored height, or the painted height divided by scale when the stored
      // height is not positive. The center line is split around the label. Example: yi 0, heighti
      // 100 and text height 12 give ySplit = -1+44 = 43.
      ComponentFont font = getLayoutParent().getFont();
      String sHeight;
      if (height > 0) {
        sHeight = ""+height;
      }
      else {
        sHeight = ""+((short) (heighti/scale));
      }
      short x1 = (short) (xi-1+widthi/2-SIZESHAPE_THICKNESS/2);
      short x2 = (short) (x1+SIZESHAPE_THICKNESS);
      int y1 = yi-1;
      short y2 = (short) (y1+heighti);
      short textheight = (short) font.getHeight(getLayoutParent());
      short ySplit = (short) (y1+(heighti-textheight)/2);
      g.paintLine(x1, yi, x2, yi);
      g.paintLine(x1, y2, x2, y2);
      g.paintLine((short) (xi-1+widthi/2), yi, (short) (xi-1+widthi/2), ySplit);
      g.paintString(sHeight, xi, ySplit, this.color, font);
      g.paintLine((short) (xi-1+widthi/2), (short) (ySplit+textheight), (short) (xi-1+widthi/2), y2);
    }
    else if (shape == SHAPE_HOR_SIZE) {
      // Draws end ticks from yi+1 to yi-1+SIZESHAPE_THICKNESS and a line at half the font height,
      // broken around the centered label. Example: xi 0, widthi 200 and text width 30 give a gap
      // from 84 to 114.
      ComponentFont font = getLayoutParent().getFont();
      String sWidth;
      if (width > 0) {
        sWidth = ""+width;
      }
      else {
        sWidth = ""+((short) (widthi/scale));
      }
      short y1 = (short) (yi-1+font.getHeight(getLayoutParent())/2);
      short y2 = (short) (yi+1);
      short y3 = (short) (yi-1+SIZESHAPE_THICKNESS);
      short x1 = xi;
      short x4 = (short) (xi-1+widthi);
      short textwidth = (short) font.getStringWidth(getLayoutParent(), sWidth);
      short x2 = (short) (xi-1+(widthi-textwidth)/2);
      short x3 = (short) (x2+textwidth);

      short textheight = (short) font.getHeight(getLayoutParent());
      short ySplit = (short) (yi-1+(heighti-textheight)/2);
      g.paintLine(x1, y2, x1, y3);
      g.paintLine(x4, y2, x4, y3);
      g.paintLine(x1, y1, x2, y1);
      g.paintString(sWidth, x2, ySplit, this.color, font);
      g.paintLine(x3, y1, x4, y1);
    }
    else {
      throw new IllegalArgumentException( "Unsupported type ID="+typeID );
    }
  }

  /**
   * Uses a half-open rectangle on the scaled values, so x 10 and width 100 cover 10 to 109. A
   * non-positive width or height never contains a point.
   */
  public boolean containsPos(short xi, short yi) {
    short x;
    short y;
    short width;
    short height;
    if (scale == 1f) {
      x = this.x;
      y = this.y;
      width = this.width;
      height = this.height;
    }
    else {
      x = (short)(this.x*scale);
      y = (short)(this.y*scale);
      width = (short)(this.width*scale);
      height = (short)(this.height*scale);
    }
  	return ((xi >= x) && (xi < x+width) && (yi >= y) && (yi < y+height));
  }

  /**
   * Gets the widget's size limits in the given direction
   * @param dir the direction
   * @return the widget's size limits in the given direction
   */
  @Override
  public SizeLimit getSizeLimit(Direction dir) {
    return sizeLimit[dir.getIndex()];
  }

  /**
   * Gets the LayoutInfo for the given direction
   * @param dir the direction
   * @return the LayoutInfo for the given direction
   */
  @Override
  public LayoutInfo getLayoutInfo(Direction dir) {
    return layoutInfo[dir.getIndex()];
  }

  /**
   * @return the current painting position according to the last layout
   */
  @Override
  public short getPos(Direction dir) {
    return pos[dir.getIndex()];
  }

  /**
   * Set the current painting position
   * @param pos the new painting position
   */
  @Override
  public void setPos(Direction dir, short pos) {
    this.pos[dir.getIndex()] = pos;
  }

  /**
   * The Widget's parent Container.
   *
   * @return the Widget's parent Container
   */
  @Override
  public Container getLayoutParent() {
    return layoutParent;
  }

  @Override
  public void setLayoutParent(Container container) {
    this.layoutParent = container;
  }

  /**
   * Determines if this Widget should be painted or not. A widget is not visible if it has
   * no parent, is hidden itself or its parent is not visible.
   *
   * @return true if this Widget is currently visible
   */
  @Override
  public boolean isVisible() {
    Container parent = getLayoutParent();
    return (parent != null) && visible && parent.isVisible();
  }

  public void layoutChanged() {
    calcSizes();
    Container parent = getLayoutParent();
    if (parent != null) {
      parent.contentChanged();
    }
  }

  /**
   * Both tables are created together on first use. A null factor stores defaultValue instead, and
   * Hashtable rejects a null value, so both being null throws NullPointerException.
   */
  public void setParamValue(QName parameterID, String param, Double factor, Object defaultValue) {
    if (parameters == null) {
      parameters = new Hashtable();
      factors = new Hashtable();
    }
    parameters.put(param, parameterID);
    if (factor != null) {
      factors.put(param, factor);
    }
    else {
      factors.put(param, defaultValue);
    }
  }

  /**
   * The value is cast to String and empty strings are ignored. Numbers are parsed as shorts,
   * multiplied by the factor and cut to short, so "50" with factor 0.5 gives 25. For visible, the
   * shape becomes visible when no factor is stored or when the value equals the stored one.
   * Unknown names change nothing.
   */
  public void parameterUpdated(String param, Object paramValue) {
    if (parameters != null) {
      QName paramID = (QName) parameters.get(param);
      if ((paramID != null) && (paramValue != null)) {
        String strValue = (String) paramValue;
        if (strValue.length() > 0) {
          if (paramID == Shape.ID_X) {
            Double factor = (Double) factors.get(param);
            x = (short) (Short.parseShort(strValue)*factor);
            layoutChanged();
          }
          else if (paramID == Shape.ID_Y) {
            Double factor = (Double) factors.get(param);
            y = (short) (Short.parseShort(strValue)*factor);
            layoutChanged();
          }
          else if (paramID == Shape.ID_WIDTH) {
            Double factor = (Double) factors.get(param);
            width = (short) (Short.parseShort(strValue)*factor);
            layoutChanged();
          }
          else if (paramID == Shape.ID_HEIGHT) {
            Double factor = (Double) factors.get(param);
            height = (short) (Short.parseShort(strValue)*factor);
            layoutChanged();
          }
          else if (paramID == Shape.ID_VISIBLE) {
            Object factor = factors.get(param);
            if (factor == null) {
              visible = true;
            }
            else {
              visible = factor.equals(paramValue);
            }
            layoutChanged();
          }
        }
      }
    }
  }
}
