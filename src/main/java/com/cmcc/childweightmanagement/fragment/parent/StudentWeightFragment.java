/*
 * Displays one student's latest weight, next target weight and weight history. setData keeps the
 * exam record and chart series, and once views are bound it writes the fields and level bar and
 * rebuilds the chart. The chart is built in a fixed order: data sets first, then x axis, y axis
 * and viewport settings, and a final redraw. It holds a padding range set, the measured weight
 * series colored by BMI level, and an optional dashed target series. The stored exam and chart
 * objects link onCreate and setData, so data given early is shown later.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.ChartInfo;
import com.cmcc.childweightmanagement.bean.ExamInfo;
import com.cmcc.childweightmanagement.util.ChartUtil;
import com.cmcc.childweightmanagement.view.ColorBarView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the latest exam's weight, the next target weight, the level color bar and a weight trend
 * chart. Data given by setData before onCreate is shown once onCreate binds the views.
 */
public class StudentWeightFragment extends BaseFragment {

  private TextView timeView;
  private TextView currentWeightView;
  private TextView targetWeightView;
  private LinearLayout targetLayout;
  private ColorBarView colorBarView;
  private LineChart chart;

  /**
   * Last values passed to setData, replayed by onCreate and read by every chart builder.
   */
  private ExamInfo examInfo;
  private ChartInfo chartInfo;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setLayout(R.layout.fragment_student_weight);
    initViews();
    // The exam response can arrive before the pager creates this tab; show what it left.
    if (examInfo != null) {
      setData(examInfo, chartInfo);
    }
  }

  /**
   * Both weight fields start as the kilogram format string holding "--" until real data is drawn.
   */
  private void initViews() {
    timeView = (TextView) findView(R.id.tv_time);
    currentWeightView = (TextView) findView(R.id.tv_current_weight);
    targetWeightView = (TextView) findView(R.id.tv_target_weight);

    targetLayout = (LinearLayout) findView(R.id.layout_target);
    colorBarView = (ColorBarView) findView(R.id.color_bar_view);

    currentWeightView.setText(Html.fromHtml(getString(R.string.big_weight_kg, "--")));
    targetWeightView.setText(Html.fromHtml(getString(R.string.big_weight_kg, "--")));

    chart = (LineChart) findView(R.id.chart);
  }

  /**
   * Always stores the arguments. If initViews has not run yet (timeView null), it stops there.
   * Otherwise examInfo and chartInfo must be non-null, because both are dereferenced on this path.
   */
  public void setData(ExamInfo examInfo, ChartInfo chartInfo) {
    this.examInfo = examInfo;
    this.chartInfo = chartInfo;
    if (timeView == null) {
      return;
    }

    timeView.setText(examInfo.getExamtime());

    currentWeightView.setText(
        Html.fromHtml(getString(R.string.big_weight_kg, examInfo.getWeight() + "")));
    targetWeightView.setText(
        Html.fromHtml(getString(R.string.big_weight_kg, examInfo.getNexttarget_weight() + "")));
    // A next target weight of exactly 0 hides the target row; any other value shows it.
    if (examInfo.getNexttarget_weight() == 0f) {
      targetLayout.setVisibility(View.GONE);
    } else {
      targetLayout.setVisibility(View.VISIBLE);
    }

    // The level bar uses the BMI level even on the weight tab.
    colorBarView.setLevel(examInfo.getBmilevel());

    setupChart();
  }

  /**
   * Axis and viewport settings run after loadChartData on both branches, and the redraw in
   * setupLegend comes last.
   */
  private void setupChart() {
    loadChartData();
    setupXAxis();
    setupYAxis();
    setupLegend();
  }

  private void loadChartData() {
    // A non-empty weight list is required, because addRangeDataSet reads element 0. A null or
    // empty list clears the chart and sets the no-data text.
    if (chartInfo.getWeight() != null && chartInfo.getWeight().size() != 0) {
      ChartUtil.createLabels();
      final ArrayList<ILineDataSet> dataSets = new ArrayList<>();

      // 数据集1 表示一些范围值
      addRangeDataSet(dataSets);

      // 数据集2 表示实际测量值
      addWeightDataSet(dataSets);

      // 数据集3 表示目标值
      addTargetDataSet(dataSets);

      LineData lineData = new LineData(dataSets);

      chart.setData(lineData);
    } else {
      chart.clear();
      chart.setNoDataText(getString(R.string.chart_data_empty));
    }
  }

  /**
   * Two points spanning the first weight ±10 widen the y scale. For a first weight of 32.0 the
   * points are (0, 22.0) and (9, 42.0), so the axis reaches at least 22 to 42. The color has a
   * zero alpha byte, and circles, values and highlights are off.
   */
  private void addRangeDataSet(ArrayList<ILineDataSet> dataSets) {
    ArrayList<Entry> values = new ArrayList<>();
    values.add(new Entry(0f, chartInfo.getWeight().get(0).floatValue() - 10.0f));
    values.add(new Entry(9f, chartInfo.getWeight().get(0).floatValue() + 10.0f));
    LineDataSet rangeSet = new LineDataSet(values, "范围");
    rangeSet.setFillAlpha(0);
    rangeSet.setFillColor(0xdff5c8);
    rangeSet.setDrawFilled(false);
    rangeSet.setColor(0xdff5c8);
    rangeSet.setDrawCircles(false);
    rangeSet.setLineWidth(1f);
    rangeSet.setDrawCircleHole(false);
    rangeSet.setHighlightEnabled(false);
    rangeSet.setDrawValues(false);
    rangeSet.setDrawHighlightIndicators(false);
    dataSets.add(rangeSet);
  }

  /**
   * Weight points take their circle colors from the BMI level list, one color per level in the
   * same order.
   */
  private void addWeightDataSet(ArrayList<ILineDataSet> dataSets) {
    ArrayList<Entry> weightValues =
        ChartUtil.toEntries(chartInfo.getWeight(), 0);
    LineDataSet dataSet = new LineDataSet(weightValues, "体重数据趋势图");
    dataSet.setColor(getResources().getColor(R.color.gray_bc));
    List<Integer> colors = new ArrayList<>();
    for (int i = 0; i < chartInfo.getBmilevel().size(); i++) {
      colors.add(getLevelColor(chartInfo.getBmilevel().get(i)));
    }
    dataSet.setCircleColors(colors);
    dataSet.setLineWidth(3f);
    dataSet.setCircleRadius(3f);
    dataSet.setDrawCircleHole(false);
    dataSet.setHighlightEnabled(true);
    dataSet.setValueTextSize(9f);
    dataSet.setDrawValues(false);
    dataSet.setDrawHighlightIndicators(false);
    // Overrides the false set above, so each weight point shows its value at 9 sp.
    dataSet.setDrawValues(true);
    dataSet.setHighLightColor(getResources().getColor(R.color.orange));
    dataSets.add(dataSet);
  }

  /**
   * Matches the level against five localized names in order and returns that level's color;
   * unmatched text falls back to basic_green.
   */
  private Integer getLevelColor(String level) {
    if (level.equals(getString(R.string.thin))) {
      return getResources().getColor(R.color.thin);
    } else if (level.equals(getString(R.string.normal))) {
      return getResources().getColor(R.color.normal);
    } else if (level.equals(getString(R.string.normal_overweight))) {
      return getResources().getColor(R.color.normal_overweight);
    } else if (level.equals(getString(R.string.overweight))) {
      return getResources().getColor(R.color.overweight);
    } else if (level.equals(getString(R.string.obesity))) {
      return getResources().getColor(R.color.obesity);
    } else {
      return getResources().getColor(R.color.basic_green);
    }
  }

  /**
   * Skipped entirely when toEntries yields no entries, so the chart then has just the range and
   * weight sets.
   */
  private void addTargetDataSet(ArrayList<ILineDataSet> dataSets) {
    ArrayList<Entry> targetValues =
        ChartUtil.toEntries(chartInfo.getThistarget_weight(), 1);
    if (targetValues.size() != 0) {
      LineDataSet targetSet = new LineDataSet(targetValues, "体重数据趋势图");
      targetSet.setColor(getResources().getColor(R.color.basic_green));
      targetSet.setCircleColor(getResources().getColor(R.color.basic_green));
      targetSet.setLineWidth(3f);
      targetSet.enableDashedLine(10f, 5f, 0f);
      targetSet.setCircleRadius(3f);
      targetSet.setDrawCircleHole(false);
      targetSet.setHighlightEnabled(true);
      targetSet.setValueTextSize(9f);
      targetSet.setDrawValues(false);
      targetSet.setDrawHighlightIndicators(false);
      targetSet.setHighLightColor(getResources().getColor(R.color.basic_green));
      dataSets.add(targetSet);
    }
  }

  /**
   * Fixed 0–10 range with 11 forced labels gives one label per integer step, (10 − 0) / 10 = 1.
   */
  private void setupXAxis() {
    XAxis xAxis = chart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setTextSize(11f);
    xAxis.setTextColor(getResources().getColor(R.color.black));
    xAxis.setDrawAxisLine(true);
    xAxis.setAxisLineColor(getResources().getColor(R.color.chart_line));
    xAxis.setAxisLineWidth(1f);
    xAxis.setDrawGridLines(true);
    xAxis.setGridColor(getResources().getColor(R.color.chart_line));
    xAxis.setGridLineWidth(1f);
    xAxis.setAxisMinimum(0f);
    xAxis.setAxisMaximum(10f);
    xAxis.setGranularity(1f);
    xAxis.setLabelCount(11, true);
  }

  /**
   * About ten left labels, not forced; the right axis is disabled so only one scale shows.
   */
  private void setupYAxis() {
    YAxis left = chart.getAxisLeft();
    left.setTextSize(11f);
    left.setTextColor(getResources().getColor(R.color.black));
    left.setDrawAxisLine(true);
    left.setAxisLineColor(getResources().getColor(R.color.chart_line));
    left.setAxisLineWidth(1f);
    left.setDrawGridLines(true);
    left.setGridColor(getResources().getColor(R.color.chart_line));
    left.setGridLineWidth(1f);
    left.setLabelCount(10, false);

    YAxis right = chart.getAxisRight();
    right.setEnabled(false);
  }

  private void setupLegend() {
    chart.getLegend().setEnabled(false);

    chart.setDragEnabled(true);// 支持拖拽
    chart.setScaleEnabled(false);// 不支持缩放

    chart.setMaxVisibleValueCount(1000);

    chart.getDescription().setEnabled(false);
    // Pinning both visible-range limits to 10 shows the whole 0–10 axis at once. With scaling
    // disabled, the window width cannot change.
    chart.setVisibleXRangeMaximum(10f);
    chart.setVisibleXRangeMinimum(10f);

    chart.invalidate();
  }
}
