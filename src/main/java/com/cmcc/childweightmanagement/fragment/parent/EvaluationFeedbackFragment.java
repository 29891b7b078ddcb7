/*
 * Shows the analysis of one physical exam. onCreate reads the exam id from the hosting activity's
 * intent and the user session from AppPreferences, then initViews looks up the views and
 * loadExamData sends the request. When the response has resultCode 1, the callback stores the exam
 * info, the two nine-item comparison lists and the chart info in fields. It then fills the text
 * views, the weight line chart and the two bar charts, in that order. The bar charts split the
 * nine items five and four, and onResume and onPause mark the visible span reported to
 * UsageTracker.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.ChartInfo;
import com.cmcc.childweightmanagement.bean.ExamInfo;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ChartUtil;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.UsageTracker;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Options(leftText = R.string.back, titleText = R.string.evaluation_feedback)
public class EvaluationFeedbackFragment extends IOCFragment {
    private TextView timeText;
    private LineChart weightChart;
    private BarChart barChart1;
    private BarChart barChart2;
    private TextView statusText;
    /**
     * Replaced in onCreate by the intent extra, and is null when the intent has no
     * "physicalExamId" extra.
     */
    private String physicalExamId = "";
    private ExamInfo examInfo;
    /**
     * Nine scores per period, matched by index to the evaluation_feedback_item string array; the
     * bar charts use them only when both lists hold exactly nine.
     */
    private List<Double> lastMonthWeights;
    private List<Double> thisMonthWeights;
    /**
     * Holds the weight series, the BMI level per point and the target weights, and stays null
     * until a response with resultCode 1 arrives.
     */
    private ChartInfo chartInfo;
    private AppPreferences userSession;
    private long startTime = 0;

    // Band of +/- 10 around the first weight value, drawn behind the weight line
    private void addRangeSet(ArrayList<ILineDataSet> dataSets) {
        // Only two points, (0, w-10) and (9, w+10), where w is the first weight; for w = 30 they
        // are (0, 20) and (9, 40). The color 0xdff5c8 has no alpha byte, so the line is drawn
        // transparent. Its points still count toward the y-range the chart computes from all sets.
        // The caller has checked that the weight list is not empty, so get(0) has an element.
        ArrayList<Entry> entries = new ArrayList<Entry>();
        entries.add(new Entry(0, (float) chartInfo.getWeight().get(0).doubleValue() - 10));
        entries.add(new Entry(9, (float) chartInfo.getWeight().get(0).doubleValue() + 10));
        LineDataSet rangeSet = new LineDataSet(entries, "范围");
        rangeSet.setFillAlpha(0);
        rangeSet.setFillColor(0xdff5c8);
        rangeSet.setDrawFilled(false);
        rangeSet.setColor(0xdff5c8);
        rangeSet.setDrawCircles(false);
        rangeSet.setLineWidth(1.0f);
        rangeSet.setDrawCircleHole(false);
        rangeSet.setHighlightEnabled(false);
        rangeSet.setDrawValues(false);
        rangeSet.setDrawHighlightIndicators(false);
        dataSets.add(rangeSet);
    }

    private void initViews() {
        timeText = (TextView) findView(R.id.tv_time);
        weightChart = (LineChart) findView(R.id.weight_chart);
        barChart1 = (BarChart) findView(R.id.bar_chart_1);
        barChart2 = (BarChart) findView(R.id.bar_chart_2);
        statusText = (TextView) findView(R.id.tv_weight_status_feedback);
        // The request is asynchronous, so the views stay empty until the callback fills them.
        loadExamData();
    }

    private void loadExamData() {
        // userSession must already be assigned here, and onCreate(...) sets it before calling initViews.
        // physicalExamId holds whatever the "physicalExamId" intent extra gave, replacing the ""
        // default.
        ApiRequest.getPhysicalExamAnalysis(getContext(), userSession.getUserId(), userSession.getUserPhone(), userSession.getStudentMark(), this.physicalExamId,
                new HttpCallback.ResultCallback<String>() {
                    @Override
                    public void onNetworkError() {
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Map<String, Object> data = ResponseParser.parseQuestionnaireInfo(response);
                        // Any other result code leaves every view and chart unchanged, with no
                        // message shown.
                        if ((Integer) data.get("resultCode") == 1) {
                            examInfo = (ExamInfo) data.get("examInfo");
                            lastMonthWeights = (List) data.get("lastMonth");
                            thisMonthWeights = (List) data.get("thisMonth");
                            chartInfo = (ChartInfo) data.get("chartInfo");
                            // The charts read chartInfo and both weight lists, so the fields must
                            // be assigned before these calls.
                            showExamInfo();
                            setupWeightChart();
                            setupBarChart1();
                            setupBarChart2();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void showExamInfo() {
        timeText.setText(examInfo.getExamtime());
        statusText.setText(examInfo.getExam_advice().replace("##", "\n"));
        // Turns the advice into HTML, and the leading "<b>" added below opens the first bold run.
        // For "Title@text#Next" the result is "<b>Title</b> <br>text<br> <b>Next". This second
        // setText replaces the plain text set just above.
        String html = examInfo.getExam_advice().replace("@", "</b> <br>").replace("#", "<br> <b>");
        statusText.setText(Html.fromHtml("<b>" + html));
    }

    private void setupWeightChart() {
        // With no weights there is no data, so the chart shows the empty-data text; the axis
        // settings below are applied in both cases.
        if (chartInfo.getWeight() == null || chartInfo.getWeight().size() == 0) {
            weightChart.setNoDataText(getString(R.string.chart_data_empty));
        } else {
            ChartUtil.createLabels();
            // Sets are drawn in list order, so the range set goes first and the weight and target
            // lines are painted over it.
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            addRangeSet(dataSets);
            addWeightSet(dataSets);
            addTargetWeightSet(dataSets);
            weightChart.setData(new LineData(dataSets));
        }
        XAxis xAxis = weightChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(11.0f);
        xAxis.setTextColor(getResources().getColor(R.color.black));
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.chart_line));
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(getResources().getColor(R.color.chart_line));
        xAxis.setGridLineWidth(1.0f);
        // A fixed x-range of 0 to 10 with 11 forced labels puts one label on each whole number.
        xAxis.setAxisMinimum(0.0f);
        xAxis.setAxisMaximum(10.0f);
        xAxis.setGranularity(1.0f);
        xAxis.setLabelCount(11, true);
        YAxis yAxis = weightChart.getAxisLeft();
        yAxis.setTextSize(11.0f);
        yAxis.setTextColor(getResources().getColor(R.color.black));
        yAxis.setDrawAxisLine(true);
        yAxis.setAxisLineColor(getResources().getColor(R.color.chart_line));
        yAxis.setAxisLineWidth(1.0f);
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(getResources().getColor(R.color.chart_line));
        yAxis.setGridLineWidth(1.0f);
        yAxis.setLabelCount(10, false);
        weightChart.getAxisRight().setEnabled(false);
        weightChart.getLegend().setEnabled(false);
        weightChart.setDragEnabled(true);
        weightChart.setScaleEnabled(false);
        weightChart.setMaxVisibleValueCount(1000);
        weightChart.getDescription().setEnabled(false);
        weightChart.invalidate();
    }

    // Shows the first five of the nine compared items
    private void setupBarChart1() {
        ArrayList<BarEntry> lastEntries = new ArrayList<BarEntry>();
        ArrayList<BarEntry> thisEntries = new ArrayList<BarEntry>();
        // Both lists must hold exactly nine values; otherwise no data is set and the chart shows
        // the empty-data text.
        if (this.lastMonthWeights != null && this.lastMonthWeights.size() == 9 && this.thisMonthWeights != null && this.thisMonthWeights.size() == 9) {
            for (int i = 0; i < 5; i++) {
                lastEntries.add(new BarEntry(i, (float) this.lastMonthWeights.get(i).doubleValue()));
                thisEntries.add(new BarEntry(i, (float) this.thisMonthWeights.get(i).doubleValue()));
            }
            BarDataSet lastSet = new BarDataSet(lastEntries, "上期");
            lastSet.setColor(getColor(R.color.normal_overweight));
            lastSet.setHighLightAlpha(0);
            BarDataSet thisSet = new BarDataSet(thisEntries, "本期");
            thisSet.setColor(getColor(R.color.chart_bar_green));
            thisSet.setHighLightAlpha(0);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(lastSet);
            dataSets.add(thisSet);
            BarData barData = new BarData(dataSets);
            barData.setBarWidth(0.2f);
            this.barChart1.setData(barData);
            // Group width is groupSpace + 2 × (barWidth + barSpace) = 0.5 + 2 × (0.2 + 0.05) =
            // 1.0. Each of the five groups therefore fills one x unit from 0 to 5, which matches
            // the axis maximum and the centered labels.
            this.barChart1.groupBars(0.0f, 0.5f, 0.05f);
        }
        this.barChart1.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        this.barChart1.getXAxis().setDrawGridLines(false);
        this.barChart1.getXAxis().setGranularity(1.0f);
        this.barChart1.getXAxis().setCenterAxisLabels(true);
        this.barChart1.getXAxis().setAxisMinimum(0.0f);
        this.barChart1.getXAxis().setAxisMaximum(5.0f);
        this.barChart1.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = (int) value;
                // Labels outside 0..4 are blank, so the item names line up with the five groups.
                return (i < 0 || i > 4) ? "" :
                        getContext().getResources().getStringArray(R.array.evaluation_feedback_item)[(int) value];
            }
        });
        this.barChart1.getAxisRight().setEnabled(false);
        this.barChart1.getAxisLeft().setAxisMinimum(0.0f);
        this.barChart1.getAxisLeft().setAxisMaximum(5.0f);
        this.barChart1.getAxisLeft().setGranularity(1.0f);
        this.barChart1.getAxisLeft().setDrawGridLines(true);
        this.barChart1.getAxisLeft().setGridColor(getResources().getColor(R.color.chart_line));
        this.barChart1.getAxisLeft().setGridLineWidth(1.0f);
        this.barChart1.getDescription().setEnabled(false);
        this.barChart1.setNoDataText(getString(R.string.chart_data_empty));
        this.barChart1.getLegend().setEnabled(false);
        // With a limit of 0 the chart never draws value labels over the bars.
        this.barChart1.setMaxVisibleValueCount(0);
        this.barChart1.animateXY(1000, 1000);
        this.barChart1.setScaleEnabled(true);
    }

    // Shows the remaining four of the nine compared items
    private void setupBarChart2() {
        ArrayList<BarEntry> lastEntries = new ArrayList<BarEntry>();
        ArrayList<BarEntry> thisEntries = new ArrayList<BarEntry>();
        if (this.lastMonthWeights != null && this.lastMonthWeights.size() == 9 && this.thisMonthWeights != null && this.thisMonthWeights.size() == 9) {
            for (int i = 5; i < 9; i++) {
                // Items 5 to 8 are shifted to x 0 to 3, so the groups start at the left edge of
                // this chart.
                lastEntries.add(new BarEntry(i - 5, (float) this.lastMonthWeights.get(i).doubleValue()));
                thisEntries.add(new BarEntry(i - 5, (float) this.thisMonthWeights.get(i).doubleValue()));
            }
            BarDataSet lastSet = new BarDataSet(lastEntries, "上期");
            lastSet.setColor(getColor(R.color.normal_overweight));
            lastSet.setHighLightAlpha(0);
            BarDataSet thisSet = new BarDataSet(thisEntries, "本期");
            thisSet.setColor(getColor(R.color.chart_bar_green));
            thisSet.setHighLightAlpha(0);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(lastSet);
            dataSets.add(thisSet);
            BarData barData = new BarData(dataSets);
            barData.setBarWidth(0.2f);
            this.barChart2.setData(barData);
            // Same group width of 1.0 as the first chart, so the four groups span x 0 to 4.
            this.barChart2.groupBars(0.0f, 0.5f, 0.05f);
        }
        this.barChart2.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        this.barChart2.getXAxis().setDrawGridLines(false);
        this.barChart2.getXAxis().setGranularity(1.0f);
        this.barChart2.getXAxis().setCenterAxisLabels(true);
        this.barChart2.getXAxis().setAxisMinimum(0.0f);
        this.barChart2.getXAxis().setAxisMaximum(4.0f);
        this.barChart2.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = (int) value;
                return (i < 0 || i > 3) ? "" :
                        getContext().getResources().getStringArray(R.array.evaluation_feedback_item)[((int) value) + 5];
            }
        });
        this.barChart2.getAxisRight().setEnabled(false);
        YAxis yAxis2 = this.barChart2.getAxisLeft();
        yAxis2.setAxisMinimum(0.0f);
        yAxis2.setAxisMaximum(5.0f);
        yAxis2.setGranularity(1.0f);
        yAxis2.setDrawGridLines(true);
        yAxis2.setGridColor(getResources().getColor(R.color.chart_line));
        yAxis2.setGridLineWidth(1.0f);
        this.barChart2.getDescription().setEnabled(false);
        this.barChart2.setNoDataText(getString(R.string.chart_data_empty));
        this.barChart2.getLegend().setEnabled(false);
        this.barChart2.setMaxVisibleValueCount(0);
        this.barChart2.animateXY(1000, 1000);
        this.barChart2.setScaleEnabled(false);
    }

    private void addWeightSet(ArrayList<ILineDataSet> dataSets) {
        // The trend line is gray, and each point's circle takes its color from the BMI level at
        // the same position.
        ArrayList<Entry> entries = ChartUtil.toEntries(chartInfo.getWeight(), 0);
        LineDataSet set = new LineDataSet(entries, "体重数据趋势图");
        set.setColor(getResources().getColor(R.color.gray_bc));
        List<Integer> colors = new ArrayList<Integer>();
        // One color per bmilevel entry, in the same order.
        for (int i = 0; i < chartInfo.getBmilevel().size(); i++) {
            colors.add(getBmiColor(chartInfo.getBmilevel().get(i)));
        }
        set.setCircleColors(colors);
        set.setLineWidth(3.0f);
        set.setCircleRadius(3.0f);
        set.setDrawCircleHole(false);
        set.setHighlightEnabled(true);
        set.setValueTextSize(9.0f);
        set.setDrawValues(false);
        set.setDrawHighlightIndicators(false);
        set.setDrawValues(true);
        set.setHighLightColor(getResources().getColor(R.color.orange));
        dataSets.add(set);
    }

    private Integer getBmiColor(String level) {
        // Levels are compared with the localized strings. A level matching none of the five, say
        // an empty one, falls through to basic_green.
        if (level.equals(getString(R.string.thin))) {
            return Integer.valueOf(getResources().getColor(R.color.thin));
        }
        if (level.equals(getString(R.string.normal))) {
            return Integer.valueOf(getResources().getColor(R.color.normal));
        }
        if (level.equals(getString(R.string.normal_overweight))) {
            return Integer.valueOf(getResources().getColor(R.color.normal_overweight));
        }
        if (level.equals(getString(R.string.overweight))) {
            return Integer.valueOf(getResources().getColor(R.color.overweight));
        }
        return level.equals(getString(R.string.obesity)) ? Integer.valueOf(getResources().getColor(R.color.obesity)) : Integer.valueOf(getResources().getColor(R.color.basic_green));
    }

    private void addTargetWeightSet(ArrayList<ILineDataSet> dataSets) {
        ArrayList<Entry> entries = ChartUtil.toEntries(chartInfo.getThistarget_weight(), 1);
        // When there are no target weights this set is left out, so the chart has only the range
        // and weight sets.
        if (entries.size() != 0) {
            LineDataSet set = new LineDataSet(entries, "体重数据趋势图");
            set.setColor(getResources().getColor(R.color.basic_green));
            set.setCircleColor(getResources().getColor(R.color.basic_green));
            set.setLineWidth(3.0f);
            // Dashes are 10 units drawn and 5 units skipped, with no phase offset.
            set.enableDashedLine(10.0f, 5.0f, 0.0f);
            set.setCircleRadius(3.0f);
            set.setDrawCircleHole(false);
            set.setHighlightEnabled(true);
            set.setValueTextSize(9.0f);
            set.setDrawValues(false);
            set.setDrawHighlightIndicators(false);
            set.setHighLightColor(getResources().getColor(R.color.basic_green));
            dataSets.add(set);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews looks up its views by id.
        setLayout(R.layout.fragment_evaluation_feedback);
        userSession = AppPreferences.getInstance(getContext());
        this.physicalExamId = getActivity().getIntent().getStringExtra("physicalExamId");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start of the span reported in onPause(). It stays 0 until onResume() has run.
        startTime = System.currentTimeMillis();
    }

    // Reports the time spent on this page
    @Override
    public void onPause() {
        super.onPause();
        // Passes both ends of the span, from the last onResume to now.
        UsageTracker.record(getContext(), UsageTracker.EVALUATION, startTime, System.currentTimeMillis());
    }
}
