/*
 * Renders the figures of a PaintViewPI onto an Android canvas and turns touch gestures into press
 * and drag calls on the figure under the finger. Measuring takes the largest right and bottom edge
 * over all figure and shape bounds. Drawing walks figures and their shapes in list order, so later
 * ones paint over earlier ones, and hit testing walks them in reverse, so the last painted shape
 * wins. Rectangle drawables are cached per shape and dropped by setPaintViewPI and figureChanged,
 * so the next draw rebuilds them from the current style. Each gesture starts with onDown, which
 * records the figure and shape that the tap, long press and scroll callbacks then act on.
 */
package de.elvetor.gui.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.platform.android.AndroidColor;
import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.gui.view.figure.AbstractFigure;
import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.gui.view.figure.LineShapePI;
import de.elvetor.gui.view.figure.ShapePI;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.log.Logger;
import de.elvetor.rect.Pos;
import de.elvetor.rect.PosDir;
import de.elvetor.rect.Rect;
import de.elvetor.rect.Rotation;
import de.elvetor.rect.SimpleRect;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drawing surface of a PaintViewPI: draws the shapes of its figures in the order added, in view
 * pixels, rotated where a shape's bounds carry a rotation. Rectangles are ShapeDrawableBorders,
 * bitmaps are drawn scaled into their bounds with the style's border around them, lines with the
 * style's border color and stroke width.
 * <p>Touch: a tap is onMousePressed(1, ...), a long press onMousePressed(2, ...), moving the
 * finger onMouseDragging(1, ...), each on the top most figure hit and its top most shape hit
 * (null if none).</p>
 * <p>Its wanted size is the extent of the figures, so it scrolls inside a ScrollView.</p>
 */
public class AndroidPaintView extends View {

  /**
   * setPaintViewPI and figureChanged only use post and postInvalidate, so they can run off the UI
   * thread; the field is volatile and readers copy it once into a local, so a concurrent change
   * cannot swap it in the middle of a pass.
   */
  private volatile PaintViewPI paintViewPI;
  /**
   * Keyed by the shape object itself, not by equals, so two equal shapes still get separate
   * drawables; every access locks the map because figureChanged may remove entries while
   * drawRectangle fills it during a draw.
   */
  private final Map<ShapePI, ShapeDrawableBorder> drawables = new IdentityHashMap<ShapePI, ShapeDrawableBorder>();
  /**
   * These paints are shared by all shapes and have their color and stroke width set again before
   * each use.
   */
  private final Paint linePaint = new Paint();
  private final Paint borderPaint = new Paint();
  private final Paint bitmapPaint = new Paint();
  private final GestureDetector gestureDetector;
  /**
   * Set by findTarget on each onDown and read by the tap, long press and scroll callbacks of the
   * same gesture; pressedShape stays null when only a figure's own bounds were hit.
   */
  private AbstractFigure pressedFigure;
  private ShapePI pressedShape;

  public AndroidPaintView(Context context) {
    this(context, null);
  }

  public AndroidPaintView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AndroidPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setAntiAlias(true);
    linePaint.setStrokeCap(Paint.Cap.ROUND);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    bitmapPaint.setFilterBitmap(true);
    // onDown returns true, so onTouchEvent claims ACTION_DOWN and the view keeps receiving the
    // rest of the gesture; without that no tap, long press or scroll would arrive.
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent event) {
        findTarget(event.getX(), event.getY());
        return true;
      }

      @Override
      public boolean onSingleTapUp(MotionEvent event) {
        // A tap is reported as button 1 and a long press as button 2, both at the raw view
        // coordinates of the event.
        pressed(1, event.getX(), event.getY());
        return true;
      }

      @Override
      public void onLongPress(MotionEvent event) {
        pressed(2, event.getX(), event.getY());
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // e2 is the current finger position, so the drag is reported in absolute view coordinates
        // rather than as the distance deltas. With no figure hit on onDown it returns false, and
        // failures in the figure are logged so touch handling goes on.
        AbstractFigure figure = pressedFigure;
        if (figure == null) return false;
        try {
          figure.onMouseDragging(1, e2.getX(), e2.getY(), pressedShape);
        }
        catch (Exception ex) {
          Logger.error("Error dragging on figure " + figure, ex);
        }
        return true;
      }
    });
  }

  public PaintViewPI getPaintViewPI() {
    return paintViewPI;
  }

  /**
   * Shows the figures of paintViewPI, null for none.
   */
  public void setPaintViewPI(PaintViewPI paintViewPI) {
    this.paintViewPI = paintViewPI;
    // The cached drawables belong to the old figures' shapes, so all are dropped; layout is
    // requested because the wanted size depends on the figures.
    synchronized (drawables) {
      drawables.clear();
    }
    requestLayoutOnUI();
    postInvalidate();
  }

  /**
   * A figure was added, removed or changed (shape null: the whole figure); it is drawn anew.
   */
  public void figureChanged(AbstractFigure figure, ShapePI shape) {
    synchronized (drawables) {
      // With a shape given, only that shape's drawable is rebuilt; with null, each shape of the
      // figure is dropped and null shapes are skipped.
      if (shape != null) {
        drawables.remove(shape);
      }
      else {
        for (int i = 0; i < figure.shapeCount(); i++) {
          ShapePI figureShape = figure.getShape(i);
          if (figureShape != null) drawables.remove(figureShape);
        }
      }
    }
    // Only a whole-figure change measures again; a single-shape change just redraws.
    if (shape == null) requestLayoutOnUI();
    postInvalidate();
  }

  private void requestLayoutOnUI() {
    // requestLayout has to run on the UI thread, and post queues it there for callers on any
    // thread.
    post(new Runnable() {
      @Override
      public void run() {
        requestLayout();
      }
    });
  }

  /**
   * The size of the drawing surface; before the first layout the fixed size of the layout params,
   * else null.
   */
  public Rect getPaintBounds() {
    int width = getWidth();
    int height = getHeight();
    // Before the first layout the size is 0. Example: layout params of 300 by 200 give the rect 0,
    // 0, 300, 200; MATCH_PARENT (-1) or WRAP_CONTENT (-2) fail the positive check and give null.
    if ((width <= 0) || (height <= 0)) {
      ViewGroup.LayoutParams params = getLayoutParams();
      if ((params == null) || (params.width <= 0) || (params.height <= 0)) return null;
      width = params.width;
      height = params.height;
    }
    return new SimpleRect(0, 0, width, height);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The extent starts at 0, so figures at negative coordinates never make it smaller than zero.
    double right = 0;
    double bottom = 0;
    PaintViewPI pi = paintViewPI;
    if (pi != null) {
      for (AbstractFigure figure : pi.getFigures()) {
        Rect bounds = figure.getBounds();
        if (bounds != null) {
          right = Math.max(right, bounds.getRight());
          bottom = Math.max(bottom, bounds.getBottom());
        }
        for (int i = 0; i < figure.shapeCount(); i++) {
          ShapePI shape = figure.getShape(i);
          Rect shapeBounds = (shape == null) ? null : shape.getBounds();
          if (shapeBounds != null) {
            right = Math.max(right, shapeBounds.getRight());
            bottom = Math.max(bottom, shapeBounds.getBottom());
          }
        }
      }
    }
    // Example: shapes reaching right 120.3 and bottom 80 with padding 8 on each side give
    // ceil(120.3) + 16 = 137 by 80 + 16 = 96. resolveSize then lets an EXACTLY spec win, caps the
    // value at an AT_MOST spec and keeps it for UNSPECIFIED, as a ScrollView gives for its
    // scrolling axis.
    int width = (int) Math.ceil(right) + getPaddingLeft() + getPaddingRight();
    int height = (int) Math.ceil(bottom) + getPaddingTop() + getPaddingBottom();
    width = Math.max(width, getSuggestedMinimumWidth());
    height = Math.max(height, getSuggestedMinimumHeight());
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    PaintViewPI pi = paintViewPI;
    if (pi == null) return;
    for (AbstractFigure figure : pi.getFigures()) {
      for (int i = 0; i < figure.shapeCount(); i++) {
        ShapePI shape = figure.getShape(i);
        if (shape != null) drawShape(canvas, shape);
      }
    }
  }

  private void drawShape(Canvas canvas, ShapePI shape) {
    // Each shape gets its own save and restore, so one shape's rotation does not carry over to the
    // next; the restore in finally also runs when drawing throws, and the logged exception does
    // not stop the remaining shapes.
    int saveCount = canvas.save();
    try {
      Rect bounds = shape.getBounds();
      ShapeStyle style = shape.getShapeStyle();
      rotate(canvas, bounds);
      // Lines and bitmaps are tested first; any other shape is drawn as a rectangle, and only when
      // it has both bounds and a style.
      if (shape instanceof LineShapePI) {
        drawLine(canvas, (LineShapePI) shape, style);
      }
      else if (shape instanceof BitmapPI) {
        drawBitmap(canvas, (BitmapPI) shape, bounds, style);
      }
      else if ((bounds != null) && (style != null)) {
        drawRectangle(canvas, shape, bounds, style);
      }
    }
    catch (Exception ex) {
      Logger.error("Error drawing shape " + shape, ex);
    }
    finally {
      canvas.restoreToCount(saveCount);
    }
  }

  /**
   * Rotates the canvas by the rotation of bounds around its center (the bounds' center if the
   * rotation has none).
   */
  private static void rotate(Canvas canvas, Rect bounds) {
    // Only bounds that are a PosDir carry a rotation; a missing rotation or an angle of 0 leaves
    // the canvas as it is.
    if (!(bounds instanceof PosDir)) return;
    Rotation rotation = ((PosDir) bounds).getRotation();
    if ((rotation == null) || (rotation.getAngle() == 0)) return;
    Pos center = rotation.getCenter();
    // Example: bounds at x 10, y 20 with width 40 and height 60 and no rotation center rotate
    // around 30, 50. The angle goes unchanged to Canvas.rotate, which takes degrees.
    double centerX = (center == null) ? bounds.getX() + bounds.getWidth() / 2 : center.getX();
    double centerY = (center == null) ? bounds.getY() + bounds.getHeight() / 2 : center.getY();
    canvas.rotate((float) rotation.getAngle(), (float) centerX, (float) centerY);
  }

  private void drawRectangle(Canvas canvas, ShapePI shape, Rect bounds, ShapeStyle style) {
    ShapeDrawableBorder drawable;
    // A drawable is built from the style current when it is created, so a changed style only shows
    // after figureChanged has removed the cached one.
    synchronized (drawables) {
      drawable = drawables.get(shape);
      if (drawable == null) {
        drawable = new ShapeDrawableBorder(new RectShape(), style);
        drawables.put(shape, drawable);
      }
    }
    android.graphics.Rect old = drawable.getBounds();
    // Math.round rounds half up: x 10.4 gives 10 and right 50.5 gives 51. The bounds and the
    // style, whose gradients depend on them, are only redone when the rounded pixel bounds differ,
    // not on every frame.
    int left = (int) Math.round(bounds.getX());
    int top = (int) Math.round(bounds.getY());
    int right = (int) Math.round(bounds.getRight());
    int bottom = (int) Math.round(bounds.getBottom());
    if ((old.left != left) || (old.top != top) || (old.right != right) || (old.bottom != bottom)) {
      drawable.setBounds(left, top, right, bottom);
      // gradients are positioned relative to the bounds
      drawable.shapeStyleChanged();
    }
    // Checked on every draw; a style without a shadow color or with a radius of 0 never calls
    // enableShadow.
    if ((style.getShadowColor() != null) && (style.getShadowRadius() > 0)) {
      drawable.enableShadow(this);
    }
    drawable.draw(canvas);
  }

  private void drawLine(Canvas canvas, LineShapePI line, ShapeStyle style) {
    // colorInt gives 0 for a missing or unknown color, and such lines are not drawn.
    int color = colorInt((style == null) ? null : style.getBorderColor());
    if (color == 0) return;
    linePaint.setColor(color);
    linePaint.setStrokeWidth((float) ((style == null) ? 1 : style.getStrokeWidth()));
    Pos start = line.getStartPos();
    Pos end = line.getEndPos();
    canvas.drawLine((float) start.getX(), (float) start.getY(), (float) end.getX(), (float) end.getY(), linePaint);
  }

  private void drawBitmap(Canvas canvas, BitmapPI bitmapShape, Rect bounds, ShapeStyle style) {
    if (bounds == null) return;
    // A null source rect draws the whole bitmap scaled into the bounds, with filtering for
    // smoother scaling; only images backed by an Android Bitmap are drawn, others skip the picture
    // but still get a border.
    RectF target = new RectF((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getRight(), (float) bounds.getBottom());
    ComponentBitmap bitmap = bitmapShape.getBitmap();
    if ((bitmap != null) && (bitmap.getImage() instanceof Bitmap)) {
      canvas.drawBitmap((Bitmap) bitmap.getImage(), null, target, bitmapPaint);
    }
    // The border needs a positive stroke width and a color other than 0; a stroke is centered on
    // the rect's edges, so half of it lies outside the bounds.
    if ((style != null) && (style.getStrokeWidth() > 0)) {
      int color = colorInt(style.getBorderColor());
      if (color != 0) {
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth((float) style.getStrokeWidth());
        canvas.drawRect(target, borderPaint);
      }
    }
  }

  private static int colorInt(ComponentColor color) {
    // An AndroidColor gives its int directly; other colors count only when their raw value is an
    // Integer, used as an ARGB color, and all else maps to 0.
    if (color instanceof AndroidColor) return ((AndroidColor) color).getColorInt();
    if ((color != null) && (color.getColor() instanceof Integer)) return (Integer) color.getColor();
    return 0;
  }

  //------------------------------------------------------------------ touch

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Without figures the view behaves like a plain View for touch.
    if (paintViewPI == null) return super.onTouchEvent(event);
    boolean handled = gestureDetector.onTouchEvent(event);
    // performClick on ACTION_UP keeps any click listener and accessibility click working; the
    // detector's result, true for each gesture begun by onDown, decides whether the event is
    // consumed.
    if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
    return handled || super.onTouchEvent(event);
  }

  private void pressed(int button, float x, float y) {
    AbstractFigure figure = pressedFigure;
    // Nothing happens when onDown found no figure at the press point.
    if (figure == null) return;
    try {
      figure.onMousePressed(button, x, y, pressedShape);
    }
    catch (Exception ex) {
      Logger.error("Error handling click on figure " + figure, ex);
    }
  }

  /**
   * Finds the top most figure at x, y: one of whose shapes contains the point, else whose bounds
   * contain it.
   */
  private void findTarget(float x, float y) {
    // The previous target is cleared first, so a press on empty space leaves both null and the
    // later callbacks of that gesture do nothing.
    pressedFigure = null;
    pressedShape = null;
    PaintViewPI pi = paintViewPI;
    if (pi == null) return;
    List<AbstractFigure> figures = pi.getFigures();
    // Figures and their shapes are tested from last to first, the reverse of drawing order. Within
    // a figure its shapes are tested before the figure's own bounds. Example: figures A and B both
    // under the point, with a shape of B hit, give B and that shape.
    for (int f = figures.size() - 1; f >= 0; f--) {
      AbstractFigure figure = figures.get(f);
      for (int i = figure.shapeCount() - 1; i >= 0; i--) {
        ShapePI shape = figure.getShape(i);
        if ((shape != null) && contains(shape.getBounds(), x, y)) {
          pressedFigure = figure;
          pressedShape = shape;
          return;
        }
      }
      if (contains(figure.getBounds(), x, y)) {
        pressedFigure = figure;
        return;
      }
    }
  }

  private static boolean contains(Rect bounds, float x, float y) {
    // Left and top edges are inside, right and bottom edges are not, so two shapes sharing an edge
    // never both match a point on it.
    return (bounds != null) && (x >= bounds.getX()) && (x < bounds.getRight()) && (y >= bounds.getY()) && (y < bounds.getBottom());
  }
}
