/*
 * Collects motor calibration samples, charts each one, and turns every group of three into an
 * averaged point. replaceSensorPoints copies those averaged points into a MotorAction. Each
 * instance adds its own pair of chart series, so several runs can share one chart.
 */
package de.elvetor.rail.client.motor;

import de.elvetor.gui.chart.ChartViewPI;
import de.elvetor.log.Logger;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * This encapsulates balise data and motor command value to motor response speed and distance data for calibration only
 * Axis: x-axis distance (sensor value), y-axis speed (pwm)
 */
public class MotorCalibrationData {

  /**
   * Holds the averaged points in the order they were made; only addData appends to it.
   */
  private List<Point> sensorPointList = new ArrayList<Point>();
  /**
   * The running sums are reset after every averaged point, so they only ever hold the current
   * group.
   */
  private long adjustDistSum = 0;
  private long adjustSpeedSum = 0;
  /**
   * Starts at MAX_VALUE so the first sample always becomes the minimum.
   */
  private int sensorMin = Integer.MAX_VALUE;
  private int sensorMax = 0;
  private ChartViewPI chartViewPI;
  private String seriesSensor;
  private String seriesPoints;

  public MotorCalibrationData(ChartViewPI chartViewPI, int number) {
    this.chartViewPI = chartViewPI;
    // The number keeps the series names apart, so instance 2 uses "SENSOR_2" and "POINTS_2".
    seriesSensor = "SENSOR_" + number;
    seriesPoints = "POINTS_" + number;
    chartViewPI.addSeries(seriesSensor);
    chartViewPI.addSeries(seriesPoints);
  }

  public void addData(int distanceValue, int commandValue, int adjustCount) {
    chartViewPI.addData(seriesSensor, distanceValue, commandValue);

    adjustDistSum += distanceValue;
    adjustSpeedSum += commandValue;
    if (sensorMin > distanceValue) {
      sensorMin = distanceValue;
    }
    if (sensorMax < distanceValue) {
      sensorMax = distanceValue;
    }
    // The sums are divided by a fixed 3, so the average is only right when exactly three samples
    // were added since the last reset; for example distances 100, 110 and 120 give 110. Below 3,
    // the samples only add to the sums.
    if (adjustCount >= 3) {
      int distValue = (int) (adjustDistSum / 3);
      int speedValue = (int) (adjustSpeedSum / 3);
      sensorPointList.add(new Point(distValue, speedValue));
      chartViewPI.addData(seriesPoints, distValue, speedValue);
      Logger.info("--- Avg. for " + speedValue + ": " + distValue);
      adjustDistSum = 0;
      adjustSpeedSum = 0;
    }
  }

  /**
   * Takes a point of the motor's stored calibration: it is charted and kept, so saving without a
   * new run keeps it. Points come in the action's order, the reverse of measuring, and are put in
   * front to keep the list in measuring order.
   */
  public void addSensorPoint(Point point) {
    sensorPointList.add(0, new Point(point.getXInt(), point.getYInt()));
    chartViewPI.addData(seriesPoints, point.getXInt(), point.getYInt());
  }

  public void clearSensorPoints() {
    sensorPointList.clear();
  }

  public void replaceSensorPoints(MotorAction motorAction) {
    // All existing points are removed first, so the action ends up with only this run's points.
    motorAction.removeAll(MotorAction.ID_PT);
    // The points are added from the last to the first, so the action gets them in reverse order of
    // measurement.
    for (int j = sensorPointList.size() - 1; j >= 0; j--) {
      motorAction.addPt(sensorPointList.get(j));
    }
  }
}
