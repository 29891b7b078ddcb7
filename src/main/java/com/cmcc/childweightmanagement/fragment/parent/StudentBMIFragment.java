/*
 * Displays one student's latest BMI reading and its history. setData keeps the exam record and
 * chart series. Once the layout views are bound, it fills the text fields and level bar and
 * rebuilds the line chart. The chart always loads its data sets first, then the x axis, y axis and
 * viewport settings, and ends with a redraw. The stored exam and chart objects are shared between
 * onCreate and setData, so data given early is drawn later.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.os.Bundle;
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
 * Shows the latest exam's BMI, the next BMI target, a level color bar and a BMI trend chart. Views
 * are bound in onCreate; data given by setData before then is shown once they are.
 */
public class StudentBMIFragment extends BaseFragment {

  private TextView timeView;
  private TextView currentBmiView;
  private TextView targetBmiView;
  private LinearLayout targetLayout;
  private ColorBarView colorBarView;
  private LineChart chart;

  /**
   * Last arguments to setData, kept so onCreate can replay them and read by the chart builders.
   */
  private ExamInfo examInfo;
  private ChartInfo chartInfo;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setLayout(R.layout.fragment_student_bmi);
    initViews();
    // The exam response can arrive before the pager creates this tab; show what it left.
    if (examInfo != null) {
      setData(examInfo, chartInfo);
    }
  }

  /**
   * Binds every view and puts "--" in both BMI fields; the placeholders stay until setData runs
   * with bound views.
   */
  private void initViews() {
    timeView = (TextView) findView(R.id.tv_time);
    currentBmiView = (TextView) findView(R.id.tv_current_bmi);
    currentBmiView.setText("--");
    targetBmiView = (TextView) findView(R.id.tv_target_bmi);
    targetBmiView.setText("--");

    targetLayout = (LinearLayout) findView(R.id.layout_target);
    colorBarView = (ColorBarView) findView(R.id.color_bar_view);
    chart = (LineChart) findView(R.id.chart);
  }

  /**
   * Always stores both arguments first. A null timeView means initViews has not run, so drawing is
   * left to onCreate. With views bound, examInfo and chartInfo must be non-null, because both are
   * dereferenced here or in loadChartData.
   */
  public void setData(ExamInfo examInfo, ChartInfo chartInfo) {
    this.examInfo = examInfo;
    this.chartInfo = chartInfo;
    if (timeView == null) {
      return;
    }

    timeView.setText(examInfo.getExamtime());

    currentBmiView.setText(examInfo.getBmi() + "");
    targetBmiView.setText(examInfo.getNexttarget_bmi() + "");
    // The target row's visibility follows the next target weight, not the BMI: exactly 0 hides it
    // and any other value shows it.
    if (examInfo.getNexttarget_weight() == 0f) {
      targetLayout.setVisibility(View.GONE);
    } else {
      targetLayout.setVisibility(View.VISIBLE);
    }
    colorBarView.setLevel(examInfo.getBmilevel());

    setupChart();
  }

  /**
   * On the empty-data branch the axes and viewport are still configured, and setupLegend's
   * invalidate redraws the cleared chart.
   */
  private void setupChart() {
    loadChartData();
    setupXAxis();
    setupYAxis();
    setupLegend();
  }

  private void loadChartData() {
    // This guard is also what keeps addRangeDataSet's get(0) from failing. A null or empty BMI
    // list skips every data set, clears the chart and sets the no-data text.
    if (chartInfo.getBmi() != null && chartInfo.getBmi().size() > 0) {
      ChartUtil.createLabels();
      ArrayList<ILineDataSet> dataSets = new ArrayList<>();

      addRangeDataSet(dataSets);
      addBmiDataSet(dataSets);
      addTargetDataSet(dataSets);

      LineData lineData = new LineData(dataSets);
      chart.setData(lineData);
    } else {
      chart.clear();
      chart.setNoDataText(getString(R.string.chart_data_empty));
    }
  }

  /**
   * Adds two points, from the first BMI minus 10 at x 0 to the first BMI plus 10 at x 9, which
   * widens the y range the chart scales to. For a first BMI of 18.5 the points are (0, 8.5) and
   * (9, 28.5), so the axis covers at least 8.5 to 28.5. The color literal has a zero alpha byte,
   * and circles, values and highlighting are off.
   */
  private void addRangeDataSet(ArrayList<ILineDataSet> dataSets) {
    ArrayList<Entry> values = new ArrayList<>();
    values.add(new Entry(0f, chartInfo.getBmi().get(0).floatValue() - 10.0f));
    values.add(new Entry(9f, chartInfo.getBmi().get(0).floatValue() + 10.0f));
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
   * Circle colors come from chartInfo's level list, one per level in order, so circle i takes the
   * color of level i.
   */
  private void addBmiDataSet(ArrayList<ILineDataSet> dataSets) {
    ArrayList<Entry> bmiValues = ChartUtil.toEntries(chartInfo.getBmi(), 0);
    LineDataSet dataSet = new LineDataSet(bmiValues, "BMI数据趋势图");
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
    // This later call overrides the false above, so value labels are drawn at 9 sp.
    dataSet.setDrawValues(true);
    dataSet.setHighLightColor(getResources().getColor(R.color.orange));
    dataSets.add(dataSet);
  }

  /**
   * Compares the level with the localized names thin, normal, normal_overweight, overweight and
   * obesity in that order; any other text gets basic_green.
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
   * The dashed green series is added only when toEntries returns at least one entry.
   */
  private void addTargetDataSet(ArrayList<ILineDataSet> dataSets) {
    ArrayList<Entry> targetValues =
        ChartUtil.toEntries(chartInfo.getThistarget_bmi(), 1);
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
   * Pins the x axis to 0–10. Forcing 11 labels puts one on every integer, since (10 − 0) / (11 −
   * 1) = 1.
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
   * Ten left labels are requested but not forced, so the library may pick rounder steps; the right
   * axis is hidden.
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
    // Equal minimum and maximum fix the window at 10 x units, matching the axis. With scaling off,
    // dragging is the only way to move the view.
    chart.setVisibleXRangeMaximum(10f);
    chart.setVisibleXRangeMinimum(10f);

    chart.invalidate();
  }
}
