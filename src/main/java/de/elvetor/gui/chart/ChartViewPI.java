package de.elvetor.gui.chart;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.AbstractViewPI;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Line chart of named series. The view keeps the data itself, so series and points may be added
 * before a UI adapter is attached; the adapter reads them through getSeriesNames and getData and
 * is asked to repaint after every change. Data may be added from any thread.
 */
public class ChartViewPI extends AbstractViewPI {

  /**
   * One point of a series: x is a category label (String) or a number (Integer).
   */
  public static class DataPoint {

    private final Object x;
    private final int y;

    public DataPoint(Object x, int y) {
      this.x = x;
      this.y = y;
    }

    public Object getX() {
      return x;
    }

    public int getY() {
      return y;
    }
  }

  private UIAdapter chartAdapter;
  private ChartController chartController;
  private final Map<String, List<DataPoint>> seriesMap = new LinkedHashMap<String, List<DataPoint>>();

  public ChartViewPI(QName componentID, QName moduleID) {
    super(componentID, moduleID);
  }

  public void setController(ChartController chartController) {
    this.chartController = chartController;
  }

  @Override
  public Controller getController() {
    return chartController;
  }

  @Override
  public UIAdapter getUIAdapter() {
    return chartAdapter;
  }

  @Override
  public void attachUIComponent(UIContainer uiContainer) {
    if (chartAdapter == null) {
      chartAdapter = uiContainer.getUIFactory().createChartAdapter(uiContainer, this);
    }
  }

  @Override
  public void detachUIComponent() {
    chartAdapter = null;
  }

  /**
   * Adds an empty series; a series that exists already is kept as it is.
   */
  public void addSeries(String seriesName) {
    synchronized (seriesMap) {
      if (seriesMap.containsKey(seriesName)) {
        return;
      }
      seriesMap.put(seriesName, new ArrayList<DataPoint>());
    }
    repaint();
  }

  /**
   * Adds a point with a category label as x value, e.g. a time stamp.
   */
  public void addData(String seriesName, String label, int value) {
    addPoint(seriesName, new DataPoint(label, value));
  }

  /**
   * Adds a point with a numeric x value.
   */
  public void addData(String seriesName, int xValue, int value) {
    addPoint(seriesName, new DataPoint(Integer.valueOf(xValue), value));
  }

  /**
   * A series not added yet is created by its first point.
   */
  private void addPoint(String seriesName, DataPoint point) {
    synchronized (seriesMap) {
      List<DataPoint> points = seriesMap.get(seriesName);
      if (points == null) {
        points = new ArrayList<DataPoint>();
        seriesMap.put(seriesName, points);
      }
      points.add(point);
    }
    repaint();
  }

  /**
   * Removes all points; the series stay.
   */
  public void clearData() {
    synchronized (seriesMap) {
      for (List<DataPoint> points : seriesMap.values()) {
        points.clear();
      }
    }
    repaint();
  }

  /**
   * Series names in the order they were added.
   */
  public List<String> getSeriesNames() {
    synchronized (seriesMap) {
      return new ArrayList<String>(seriesMap.keySet());
    }
  }

  /**
   * A copy of the points of the series, empty for an unknown series.
   */
  public List<DataPoint> getData(String seriesName) {
    synchronized (seriesMap) {
      List<DataPoint> points = seriesMap.get(seriesName);
      if (points == null) {
        return new ArrayList<DataPoint>();
      }
      return new ArrayList<DataPoint>(points);
    }
  }
}
