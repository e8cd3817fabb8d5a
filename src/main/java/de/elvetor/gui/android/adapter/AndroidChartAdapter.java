package de.elvetor.gui.android.adapter;

import android.view.View;

import de.elvetor.gui.android.component.AndroidChartView;
import de.elvetor.gui.chart.ChartViewPI;
import de.elvetor.gui.ui.base.UIContainer;

/**
 * Chart of a ChartViewPI: an AndroidChartView, which draws the view's series; every change of the
 * data repaints it.
 */
public class AndroidChartAdapter extends AndroidUIAdapter {

  private final AndroidChartView chartView;

  public AndroidChartAdapter(ChartViewPI chartViewPI, UIContainer uiContainer, AndroidChartView chartView) {
    super(chartViewPI, uiContainer, chartView);
    this.chartView = chartView;
    chartView.setChartViewPI(chartViewPI);
  }

  @Override
  protected void removeListeners(View view) {
    super.removeListeners(view);
    chartView.setChartViewPI(null);
  }
}
