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
 * chart. setData needs the views that onCreate binds, so it must come after onCreate.
 */
public class StudentWeightFragment extends BaseFragment {

  private TextView timeView;
  private TextView currentWeightView;
  private TextView targetWeightView;
  private LinearLayout targetLayout;
  private ColorBarView colorBarView;
  private LineChart chart;

  private ExamInfo examInfo;
  private ChartInfo chartInfo;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setLayout(R.layout.fragment_student_weight);
    initViews();
  }

  private void initViews() {
    timeView = (TextView) findView(R.id.tv_time);
    currentWeightView = (TextView) findView(R.id.tv_current_weight);
    targetWeightView = (TextView) findView(R.id.tv_target_weight);

    targetLayout = (LinearLayout) findView(R.id.layout_target);
    colorBarView = (ColorBarView) findView(R.id.color_bar_view);

    // Both weight fields start as "--" inside the kg format, so they read as empty until setData
    // runs.
    currentWeightView.setText(Html.fromHtml(a(R.string.big_weight_kg, "--")));
    targetWeightView.setText(Html.fromHtml(a(R.string.big_weight_kg, "--")));

    chart = (LineChart) findView(R.id.chart);
  }

  /**
   * Both arguments must be non-null. Each call overwrites the stored data and rebuilds the chart.
   */
  public void setData(ExamInfo examInfo, ChartInfo chartInfo) {
    this.examInfo = examInfo;
    this.chartInfo = chartInfo;

    timeView.setText(examInfo.getExamtime());

    currentWeightView.setText(
        Html.fromHtml(a(R.string.big_weight_kg, examInfo.getWeight() + "")));
    targetWeightView.setText(
        Html.fromHtml(a(R.string.big_weight_kg, examInfo.getNexttarget_weight() + "")));
    // A next target weight of exactly 0 is taken as "no target" and hides the target row. The
    // target text has already been set to that 0 before the row is hidden.
    if (examInfo.getNexttarget_weight() == 0f) {
      targetLayout.setVisibility(View.GONE);
    } else {
      targetLayout.setVisibility(View.VISIBLE);
    }

    // The color bar uses the BMI level even on this weight screen.
    colorBarView.setLevel(examInfo.getBmilevel());

    setupChart();
  }

  private void setupChart() {
    loadChartData();
    setupXAxis();
    setupYAxis();
    setupLegend();
  }

  private void loadChartData() {
    // A non-empty weight list is required, because addRangeDataSet reads element 0. A null or
    // empty list only sets the no-data text.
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
      chart.setNoDataText(b(R.string.chart_data_empty));
    }
  }

  private void addRangeDataSet(ArrayList<ILineDataSet> dataSets) {
    ArrayList<Entry> values = new ArrayList<>();
    // The band spans x 0 to 9, around the first weight ±10 kg. For example, a first weight of 32.0
    // gives (0, 22.0) and (9, 42.0).
    values.add(new Entry(0f, chartInfo.getWeight().get(0).floatValue() - 10.0f));
    values.add(new Entry(9f, chartInfo.getWeight().get(0).floatValue() + 10.0f));
    LineDataSet dataSet2 = new LineDataSet(values, "范围");
    dataSet2.j(0);
    dataSet2.i(0xdff5c8);
    dataSet2.e(false);
    dataSet2.e(0xdff5c8);
    dataSet2.c(false);
    dataSet2.d(1f);
    dataSet2.d(false);
    dataSet2.a(false);
    dataSet2.b(false);
    dataSet2.h(false);
    dataSets.add(dataSet2);
  }

  private void addWeightDataSet(ArrayList<ILineDataSet> dataSets) {
    ArrayList<Entry> weightValues =
        ChartUtil.toEntries(chartInfo.getWeight(), 0);
    LineDataSet dataSet = new LineDataSet(weightValues, "体重数据趋势图");
    dataSet.e(m().getColor(R.color.gray_bc));
    List<Integer> colors = new ArrayList<>();
    // Colors come from the BMI level list, one per label in order, independent of how many weight
    // entries there are.
    for (int i = 0; i < chartInfo.getBmilevel().size(); i++) {
      colors.add(getLevelColor(chartInfo.getBmilevel().get(i)));
    }
    dataSet.a(colors);
    dataSet.d(3f);
    dataSet.c(3f);
    dataSet.d(false);
    dataSet.a(true);
    dataSet.a(9f);
    dataSet.b(false);
    dataSet.h(false);
    dataSet.b(true);
    dataSet.b(m().getColor(R.color.orange));
    dataSets.add(dataSet);
  }

  /**
   * Unmatched level labels fall back to basic_green, and a null label throws. Matching uses
   * localized strings, so server labels must match the resource language.
   */
  private Integer getLevelColor(String x) {
    if (x.equals(b(R.string.thin))) {
      return m().getColor(R.color.thin);
    } else if (x.equals(b(R.string.normal))) {
      return m().getColor(R.color.normal);
    } else if (x.equals(b(R.string.normal_overweight))) {
      return m().getColor(R.color.normal_overweight);
    } else if (x.equals(b(R.string.overweight))) {
      return m().getColor(R.color.overweight);
    } else if (x.equals(b(R.string.obesity))) {
      return m().getColor(R.color.obesity);
    } else {
      return m().getColor(R.color.basic_green);
    }
  }

  private void addTargetDataSet(ArrayList<ILineDataSet> dataSets) {
    ArrayList<Entry> targetValues =
        ChartUtil.toEntries(chartInfo.getThistarget_weight(), 1);
    // An empty result from toEntries leaves the chart without a target line.
    if (targetValues.size() != 0) {
      LineDataSet dataSet1 = new LineDataSet(targetValues, "体重数据趋势图");
      dataSet1.e(m().getColor(R.color.basic_green));
      dataSet1.h(m().getColor(R.color.basic_green));
      dataSet1.d(3f);
      dataSet1.a(10f, 5f, 0f);
      dataSet1.c(3f);
      dataSet1.d(false);
      dataSet1.a(true);
      dataSet1.a(9f);
      dataSet1.b(false);
      dataSet1.h(false);
      dataSet1.b(m().getColor(R.color.basic_green));
      dataSets.add(dataSet1);
    }
  }

  private void setupXAxis() {
    XAxis xAxis = chart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.h(11f);
    xAxis.e(m().getColor(R.color.black));
    xAxis.b(true);
    xAxis.b(m().getColor(R.color.chart_line));
    xAxis.a(1f);
    xAxis.a(true);
    xAxis.a(m().getColor(R.color.chart_line));
    xAxis.b(1f);
    xAxis.d(0f);
    xAxis.e(10f);
    xAxis.c(1f);
    // Eleven forced labels give one label per whole x value when the axis spans 0 to 10.
    xAxis.setLabelCount(11, true);
  }

  private void setupYAxis() {
    YAxis left = chart.getAxisLeft();
    left.h(11f);
    left.e(m().getColor(R.color.black));
    left.b(true);
    left.b(m().getColor(R.color.chart_line));
    left.a(1f);
    left.a(true);
    left.a(m().getColor(R.color.chart_line));
    left.b(1f);
    left.setLabelCount(10, false);

    YAxis right = chart.getAxisRight();
    right.d(false);
  }

  private void setupLegend() {
    chart.getLegend().d(false);

    chart.setDragEnabled(true);// 支持拖拽
    chart.setScaleEnabled(false);// 不支持缩放

    chart.a(1000);

    chart.getDescription().d(false);
    // Equal maximum and minimum lock the visible window to 10 x units. With scaling off, dragging
    // is how earlier or later points are reached.
    chart.setVisibleXRangeMaximum(10f);
    chart.setVisibleXRangeMinimum(10f);

    chart.invalidate();
  }
}
