/*
 * Draws the whole chart in onDraw from the ChartViewPI set by setChartViewPI, which asks for a
 * redraw from any thread. A first pass fetches each series and collects the y range and either the
 * numeric x range or the distinct x labels. The legend is drawn next. If there are points, the
 * axes with their end labels follow, then one stroked path with point dots per series, its color
 * cycling through SERIES_COLORS. The paints are configured once in the constructor in
 * density-scaled pixels and reused by every draw.
 */
package de.elvetor.gui.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import de.elvetor.gui.chart.ChartViewPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of a ChartViewPI: one colored line per series with its name in the legend above the
 * plot, y axis scaled to the values, x axis to the numeric x values or, for labelled points, to
 * the labels in the order they first appear.
 */
public class AndroidChartView extends View {

  /**
   * Series s uses color s % 6, so a seventh series repeats the first color.
   */
  private static final int[] SERIES_COLORS = {0xFF42A5F5, 0xFFEF5350, 0xFF66BB6A, 0xFFFFA726, 0xFFAB47BC, 0xFF26C6DA};

  /**
   * Volatile because adapters set it from any thread while onDraw reads it on the UI thread.
   */
  private volatile ChartViewPI chartViewPI;
  private final Paint axisPaint = new Paint();
  private final Paint textPaint = new Paint();
  private final Paint linePaint = new Paint();
  private final float density;

  public AndroidChartView(Context context) {
    this(context, null);
  }

  public AndroidChartView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AndroidChartView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    density = context.getResources().getDisplayMetrics().density;
    axisPaint.setColor(Color.GRAY);
    axisPaint.setStrokeWidth(density);
    textPaint.setColor(Color.LTGRAY);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeWidth(2 * density);
    linePaint.setAntiAlias(true);
  }

  public void setChartViewPI(ChartViewPI chartViewPI) {
    this.chartViewPI = chartViewPI;
    // postInvalidate may be called off the UI thread and schedules onDraw.
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    ChartViewPI pi = chartViewPI;
    if (pi == null) return;
    List<String> seriesNames = pi.getSeriesNames();
    List<List<ChartViewPI.DataPoint>> series = new ArrayList<List<ChartViewPI.DataPoint>>();
    List<String> labels = new ArrayList<String>();
    // Becomes false at the first point whose x is not a Number; the x axis is then laid out by
    // label position.
    boolean numeric = true;
    boolean empty = true;
    // -Double.MAX_VALUE and not Double.MIN_VALUE, which is positive; these start values make the
    // first point set both bounds.
    double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
    double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (String name : seriesNames) {
      List<ChartViewPI.DataPoint> points = pi.getData(name);
      series.add(points);
      for (ChartViewPI.DataPoint point : points) {
        empty = false;
        if (point.getX() instanceof Number) {
          double x = ((Number) point.getX()).doubleValue();
          minX = Math.min(minX, x);
          maxX = Math.max(maxX, x);
        }
        else {
          numeric = false;
          String label = String.valueOf(point.getX());
          // Labels keep their first-seen order without duplicates: series A with Jan, Feb and
          // series B with Feb, Mar give Jan, Feb, Mar at indices 0..2.
          if (!labels.contains(label)) labels.add(label);
        }
        minY = Math.min(minY, point.getY());
        maxY = Math.max(maxY, point.getY());
      }
    }
    float textHeight = textPaint.getTextSize();
    float pad = 4 * density;
    // legend
    float legendX = getPaddingLeft() + pad;
    float legendY = getPaddingTop() + textHeight;
    for (int s = 0; s < seriesNames.size(); s++) {
      textPaint.setColor(SERIES_COLORS[s % SERIES_COLORS.length]);
      canvas.drawText(seriesNames.get(s), legendX, legendY, textPaint);
      // Each legend entry advances by its text width plus a 12 dp gap.
      legendX += textPaint.measureText(seriesNames.get(s)) + 3 * pad;
    }
    textPaint.setColor(Color.LTGRAY);
    // With no points only the legend is drawn, which also keeps labels.get(0) below from running
    // on an empty list.
    if (empty) return;
    if (!numeric) {
      minX = 0;
      // Labels map to 0..n-1; Math.max keeps a single label from a zero-width range, so 3 labels
      // give 0..2 and one label gives 0..1.
      maxX = Math.max(1, labels.size() - 1);
    }
    // Equal bounds (a single point or a flat line) are widened by 1 so the scale divisions never
    // divide by zero; y values all 5 give 5..6 with the line on the bottom axis.
    if (maxX <= minX) maxX = minX + 1;
    if (maxY <= minY) maxY = minY + 1;
    String minYText = Integer.toString((int) minY);
    String maxYText = Integer.toString((int) maxY);
    // The plot starts after the wider of the two y labels, which are truncated to int, so 99.7
    // shows as 99.
    float left = getPaddingLeft() + pad + Math.max(textPaint.measureText(minYText), textPaint.measureText(maxYText)) + pad;
    float right = getWidth() - getPaddingRight() - pad;
    float top = legendY + pad + textHeight / 2;
    // Leaves one text line with padding above and below for the x labels.
    float bottom = getHeight() - getPaddingBottom() - pad - textHeight - pad;
    // In a view too small for a plot only the legend is drawn.
    if ((right <= left) || (bottom <= top)) return;
    canvas.drawLine(left, top, left, bottom, axisPaint);
    canvas.drawLine(left, bottom, right, bottom, axisPaint);
    canvas.drawText(maxYText, getPaddingLeft() + pad, top + textHeight / 2, textPaint);
    canvas.drawText(minYText, getPaddingLeft() + pad, bottom, textPaint);
    String firstX = numeric ? Integer.toString((int) minX) : labels.get(0);
    String lastX = numeric ? Integer.toString((int) maxX) : labels.get(labels.size() - 1);
    canvas.drawText(firstX, left, bottom + pad + textHeight, textPaint);
    canvas.drawText(lastX, right - textPaint.measureText(lastX), bottom + pad + textHeight, textPaint);
    // Pixels per unit: left 40, right 340 and x 0..10 give 30, so x 4 lands at 160.
    float scaleX = (float) ((right - left) / (maxX - minX));
    float scaleY = (float) ((bottom - top) / (maxY - minY));
    for (int s = 0; s < series.size(); s++) {
      linePaint.setColor(SERIES_COLORS[s % SERIES_COLORS.length]);
      Path path = new Path();
      boolean first = true;
      for (ChartViewPI.DataPoint point : series.get(s)) {
        double x = (point.getX() instanceof Number) ? ((Number) point.getX()).doubleValue() : labels.indexOf(String.valueOf(point.getX()));
        float px = left + (float) (x - minX) * scaleX;
        // Canvas y grows downward, so minY lands on the x axis and maxY at top.
        float py = bottom - (float) (point.getY() - minY) * scaleY;
        if (first) path.moveTo(px, py);
        else path.lineTo(px, py);
        first = false;
        // linePaint strokes, so each point is drawn as a ring of radius 2 dp.
        canvas.drawCircle(px, py, 2 * density, linePaint);
      }
      canvas.drawPath(path, linePaint);
    }
  }
}
