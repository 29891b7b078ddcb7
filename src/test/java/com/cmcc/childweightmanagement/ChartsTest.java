/*
 * Robolectric tests for the parent's weight, BMI and score tabs, the empty-chart case and the
 * physical-exam evaluation pages, run through the app against the stub backend's seeded tables.
 * Most tests log in and open the weight screen through openWeight, then find the shown fragment
 * with fragment() and read its text views and MPAndroidChart data sets. shot() saves a rendered
 * screenshot under a Charts_ name after the checks, and native graphics mode is what lets the
 * charts draw for those images. One test edits the backend's exams table in place and reopens the
 * screen to see the change.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.fragment.parent.EvaluationFeedbackFragment;
import com.cmcc.childweightmanagement.fragment.parent.EvaluationListFragment;
import com.cmcc.childweightmanagement.fragment.parent.StudentBMIFragment;
import com.cmcc.childweightmanagement.fragment.parent.StudentScoreFragment;
import com.cmcc.childweightmanagement.fragment.parent.StudentWeightFragment;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** J12 weight and BMI charts, J35 score ranking, J14 physical-exam evaluations. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest extends AppTest {

    /** Opens the weight screen from the parent home page's weight data. */
    private Activity main;

    /**
     * Logs in only on the first call within a test, because JUnit makes a new test instance for
     * each method. Later calls tap the weight-data entry on the same main screen again and return
     * the screen that tap started.
     */
    private Activity openWeight(String phone) {
        if (main == null) {
            main = login(phone, 0);
        }
        click(main, R.id.layout_weight_data);
        return follow(main);
    }

    /**
     * Returns the first fragment of the given class among the host's support fragments, or fails
     * the test with the class name. The host must be a FragmentActivity or the cast throws.
     */
    private static <T extends Fragment> T fragment(Activity host, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * Reads the text of a TextView inside the fragment, so the fragment's view must already be
     * created.
     */
    private static String shown(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Reads the chart's private no-data text by reflection, so the test can check which string was
     * set.
     */
    private static String noDataText(Chart<?> chart) throws Exception {
        Field f = Chart.class.getDeclaredField("mNoDataText");
        f.setAccessible(true);
        return (String) f.get(chart);
    }

    /**
     * Moves the file Start.screenshot returns to Charts_<name>.png in the same folder.
     */
    private static void shot(Activity activity, String name) throws Exception {
        File file = Start.screenshot(activity);
        file.renameTo(new File(file.getParentFile(), "Charts_" + name + ".png"));
    }

    /**
     * Resolves a colour resource to its ARGB int, for comparing with the colours that views and
     * data sets report.
     */
    private static int color(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void weightAndBmiTabsShowTheSeededExams() throws Exception {
        Activity screen = openWeight("13800000001");
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The pager has three pages: the BMI tab is index 1 and the score tab index 2, as the
        // other tests switch to them.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("BMI", pager.getAdapter().getPageTitle(1));

        // S0001's last exam is E14 (2026-09-10, 32.5 kg at 137 cm); its series are E11-E14.
        StudentWeightFragment weight = fragment(screen, StudentWeightFragment.class);
        assertEquals("2026-09-10", shown(weight, R.id.tv_time));
        assertEquals("32.5 kg", shown(weight, R.id.tv_current_weight));
        LineChart chart = weight.getView().findViewById(R.id.chart);
        // Data set 1 is the student's own series, one point per exam, checked at its first and
        // last entries. Data set 0 is a separate series whose first point is 21.5.
        assertEquals(3, chart.getData().getDataSets().size());
        LineDataSet series = (LineDataSet) chart.getData().getDataSets().get(1);
        assertEquals(4, series.getEntryCount());
        assertEquals(31.5f, series.getEntryForIndex(0).getY(), 0.01f);
        assertEquals(32.5f, series.getEntryForIndex(3).getY(), 0.01f);
        assertEquals(21.5f, chart.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0.01f);
        shot(screen, "weight");

        // Switching without smooth scroll and then idling the main looper lets the BMI page finish
        // its work before it is read.
        pager.setCurrentItem(1, false);
        idle();
        StudentBMIFragment bmi = fragment(screen, StudentBMIFragment.class);
        // 17.3 matches 32.5 kg at 1.37 m: 32.5 / 1.8769 ≈ 17.32, shown to one decimal.
        assertEquals("17.3", shown(bmi, R.id.tv_current_bmi));
        LineChart bmiChart = bmi.getView().findViewById(R.id.chart);
        assertEquals(4, bmiChart.getData().getDataSets().get(1).getEntryCount());
        shot(screen, "bmi");
    }

    @Test
    public void scoreTabShowsScoreRankAndClassRanking() throws Exception {
        Activity screen = openWeight("13800000001");
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Index 2 is the score tab.
        pager.setCurrentItem(2, false);
        idle();
        StudentScoreFragment score = fragment(screen, StudentScoreFragment.class);
        ListView list = score.getView().findViewById(R.id.listview);
        // S0001 (85) is second of the four in class A0101; the header row comes first.
        assertEquals("总分 85", ((TextView) list.findViewById(R.id.tv_user_score)).getText().toString());
        assertEquals("排名 2", ((TextView) list.findViewById(R.id.tv_user_rank)).getText().toString());
        // Five rows: the header plus one per student in the class.
        assertEquals(5, list.getAdapter().getCount());
        // populateItems makes the list build its row views, so that getChildAt returns them.
        shadowOf(list).populateItems();
        // Row 0 is the header, so rows 3 and 4 hold the third- and fourth-ranked students.
        TextView third = list.getChildAt(3).findViewById(R.id.tv_number);
        TextView fourth = list.getChildAt(4).findViewById(R.id.tv_number);
        assertEquals("3", third.getText().toString());
        assertEquals("top three in orange", color(R.color.orange), third.getCurrentTextColor());
        // Fourth place falls back to the ordinary green.
        assertEquals(color(R.color.basic_text_green), fourth.getCurrentTextColor());
        shot(screen, "score");
    }

    @Test
    public void evaluationListOpensTheExamAnalysis() throws Exception {
        // Logs in directly rather than through openWeight, so the main field stays unset in this
        // test.
        Activity main = login("13800000001", 0);
        click(main, R.id.btn_evaluation);
        Activity listScreen = follow(main);
        ListView list = listScreen.findViewById(R.id.listview);
        // Four evaluation rows. Row 0 is the fourth evaluation, dated with the latest exam.
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        assertEquals(text(R.string.evaluation_feedback_name, "4"),
                ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2026-09-10", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

        first.findViewById(R.id.btn_lookup).performClick();
        // Built here rather than by follow(), so the page can be paused afterwards.
        ActivityController<IOCFragmentActivity> host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(listScreen).getNextStartedActivity());
        // setup() runs create through resume, and idle lets the posted loading finish before the
        // fragment is looked up.
        Activity detail = host.setup().get();
        idle();
        fragment(detail, EvaluationFeedbackFragment.class);
        assertEquals("2026-09-10", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        // "heading@text#heading@text": each heading on its own line, in bold.
        assertEquals("总体评价\n体重已回到正常范围。\n建议\n继续保持良好的饮食和运动习惯。",
                ((TextView) detail.findViewById(R.id.tv_weight_status_feedback)).getText().toString()
                        .replace(" ", "").trim());
        BarChart bars = detail.findViewById(R.id.bar_chart_1);
        // Last month's (Q1, answer C) and this month's (Q2, answer B) score for question 1.
        assertEquals(3f, bars.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0.01f);
        assertEquals(4f, bars.getData().getDataSets().get(1).getEntryForIndex(0).getY(), 0.01f);
        // The analysis page's weight chart carries the same four-exam series as data set 1.
        assertEquals(4, ((LineChart) detail.findViewById(R.id.weight_chart)).getData().getDataSets().get(1).getEntryCount());
        // Advances the main looper's clock by 1.5 s, so tasks posted with a delay run before the
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shot(detail, "evaluation");
        // The evaluation log preference is checked only after pause, the step the test relies on
        // to have it written with an underscore in it.
        host.pause();
        assertTrue(AppPreferences.getInstance(detail).getLogEvaluation().contains("_"));

        // The Setting tab's feedback entry opens the same list.
        click(main, R.id.tab_setting);
        click(main, R.id.btn_feedback_lookup);
        fragment(follow(main), EvaluationListFragment.class);
    }

    @Test
    public void studentWithoutExamsShowsTheEmptyChartText() throws Exception {
        // This phone's student has no exams seeded, so the chart gets no data at all.
        Activity screen = openWeight("13800000004");
        StudentWeightFragment weight = fragment(screen, StudentWeightFragment.class);
        LineChart chart = weight.getView().findViewById(R.id.chart);
        assertNull(chart.getData());
        // Compared against the chart's stored no-data text, because nothing drawn can be read
        // back.
        assertEquals(text(R.string.chart_data_empty), noDataText(chart));
        shot(screen, "empty");
    }

    @Test
    public void levelColoursAndTargetRow() throws Exception {
        // E14 has no next target, so both tabs hide the target row; E13's is 31 kg.
        Activity screen = openWeight("13800000001");
        StudentWeightFragment weight = fragment(screen, StudentWeightFragment.class);
        assertEquals(View.GONE, weight.getView().findViewById(R.id.layout_target).getVisibility());
        // The BMI fragment already exists beside the weight one, so its target row can be checked
        // without switching tabs.
        assertEquals(View.GONE, fragment(screen, StudentBMIFragment.class).getView()
                .findViewById(R.id.layout_target).getVisibility());
        LineDataSet series = (LineDataSet) ((LineChart) weight.getView().findViewById(R.id.chart))
                .getData().getDataSets().get(1);
        // Circle colours follow each exam's level: point 0 is overweight, point 2 the in-between
        // level and point 3 normal. The message names the level expected.
        assertEquals("超重", color(R.color.overweight), series.getCircleColor(0));
        assertEquals("偏胖", color(R.color.normal_overweight), series.getCircleColor(2));
        assertEquals("正常", color(R.color.normal), series.getCircleColor(3));

        // Edits the stub server's exam row in place. The next openWeight starts a fresh screen
        // that fetches again, and it sees a target weight and a level name with no colour of its
        // own.
        for (Map<String, Object> exam : server.table("exams")) {
            if ("E14".equals(exam.get("id"))) {
                exam.put("nexttarget_weight", 31.5);
                exam.put("bmilevel", "未知");
            }
        }
        // openWeight reuses main and taps the entry again, which starts a new weight screen.
        screen = openWeight("13800000001");
        weight = fragment(screen, StudentWeightFragment.class);
        assertEquals(View.VISIBLE, weight.getView().findViewById(R.id.layout_target).getVisibility());
        assertEquals("31.5 kg", shown(weight, R.id.tv_target_weight));
        series = (LineDataSet) ((LineChart) weight.getView().findViewById(R.id.chart)).getData().getDataSets().get(1);
        // An unrecognised level gets basic_green.
        assertEquals("unknown level", color(R.color.basic_green), series.getCircleColor(3));
    }
}
