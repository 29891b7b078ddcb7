/*
 * Runs the staff screens in Robolectric against fixed seed data: each test logs in with a staff
 * account, reads the ranked list on the main screen, and then works dialogs, pickers, pager tabs
 * and row buttons. After each step it checks which screen was started next and with which extras.
 * Screens that host a fragment by name are told apart with fragmentOf, which reads the fragment
 * class name carried in their intent. The picker tests depend on drag making a slow touch gesture
 * that moves the selection by whole rows. The counts, ids and names asserted here hold only for
 * the backend's seed data.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.adapter.BaseFragmentPagerAdapter;
import com.cmcc.childweightmanagement.fragment.parent.EvaluationFeedbackFragment;
import com.cmcc.childweightmanagement.fragment.parent.QuestionnaireFeedbackFragment;
import com.cmcc.childweightmanagement.fragment.StudentDetailFragment;
import com.cmcc.childweightmanagement.fragment.StudentListFragment;
import com.cmcc.childweightmanagement.view.PickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J21 class scores, J22 one student's detail, J23 the external admin questionnaire. */
public class StaffTest extends AppTest {

    /**
     * Returns the "fragment_name" extra of the intent that started the screen, or null when there
     * is none; the tests compare it with a fragment class name because several screens share one
     * host activity.
     */
    private static String fragmentOf(Activity screen) {
        return screen.getIntent().getStringExtra("fragment_name");
    }

    /** Drags the picker up by the given number of rows, slowly, as a finger would. */
    private static void drag(PickerView picker, int rows) {
        // One row is taken as a fifth of the picker's height, so the drag distance is rows times
        // that; on a 500 px picker, rows = 1 moves 100 px upward.
        float row = picker.getHeight() / 5f;
        // Every event shares the down time t, and the event times increase from it, so the whole
        // gesture spans 2000 ms.
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the picker's vertical centre, at x = 10.
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // There are ten MOVE steps 100 ms apart, each a tenth of the distance. Step i is at y -
        // row*rows*i/10, so on a 100 px row with rows = 1 each step moves 10 px, and step 10
        // reaches y - 100.
        for (int i = 1; i <= 10; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, y - row * rows * i / 10f, 0));
        }
        // The UP lands where the last MOVE ended, but a full second later (t+2000 against t+1000).
        // The finger is therefore at rest when lifted, so the picker scrolls by the distance
        // dragged rather than flinging on.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y - row * rows, 0));
        // Lets work the picker posts after the gesture run, so callers read the settled selection.
        idle();
    }

    @Test
    public void teacherSeesClassByScoreAndOpensAStudent() {
        // Logs in with the teacher account; the header must read the teacher role label, a space,
        // then the name.
        Activity main = login("13900000001", 0);
        assertEquals(text(R.string.role_teacher) + " 陈老师", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // The class ranking must show four rows, ranked 1 to 4, in a fixed order of names.
        ListView scores = laidOut((ListView) main.findViewById(R.id.listview));
        assertEquals(4, scores.getChildCount());
        String[] names = {"李小红", "张小明", "赵小丽", "王小刚"};
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(i + 1), rowText(scores, i, R.id.tv_number));
            assertEquals(names[i], rowText(scores, i, R.id.tv_name));
            // Rows 0 to 2 (ranks 1 to 3) expect the orange rank colour and later rows the green
            // text colour; for example i = 3 gives rank "4" in basic_text_green.
            int colour = main.getResources().getColor(i < 3 ? R.color.orange : R.color.basic_text_green);
            assertEquals(colour, ((TextView) scores.getChildAt(i).findViewById(R.id.tv_number)).getCurrentTextColor());
        }
        // Only the top row's score is pinned, at 90. The weight is only checked to end with the
        // kilogram unit string.
        assertEquals("90", rowText(scores, 0, R.id.tv_score));
        assertTrue(rowText(scores, 0, R.id.tv_weight).endsWith(text(R.string.kg)));

        // The look-all button opens the full student list in the shared host, with the same four
        // students.
        click(main, R.id.btn_look_all);
        Activity all = follow(main);
        assertEquals(StudentListFragment.class.getName(), fragmentOf(all));
        assertEquals(4, laidOut((ListView) all.findViewById(R.id.listview)).getChildCount());

        // The first ranked row opens that student's detail screen. That screen is started by main,
        // so it is followed from main again.
        shadowOf(scores).performItemClick(0);
        Activity detail = follow(main);
        assertEquals(StudentDetailFragment.class.getName(), fragmentOf(detail));
        assertEquals("李小红", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());
        // The detail pager has two tabs, questionnaires first and physical-exam evaluation second.
        // The tabs are reached through the adapter's getFragment, so they must already have views.
        ViewPager pager = detail.findViewById(R.id.viewpager);
        BaseFragmentPagerAdapter tabs = (BaseFragmentPagerAdapter) pager.getAdapter();
        assertEquals("问卷", tabs.getPageTitle(0));
        assertEquals("体检评估", tabs.getPageTitle(1));

        // Questionnaires: the newest is not filled in; the one answered before has a lookup.
        ListView questionnaires = laidOut((ListView) tabs.getFragment(0).getView().findViewById(R.id.listview));
        assertEquals(View.VISIBLE, questionnaires.getChildAt(0).findViewById(R.id.tv_not_filled).getVisibility());
        // Row 1 is a questionnaire that was answered. Its lookup opens the questionnaire feedback
        // screen, started from the detail screen, with that questionnaire's id as an extra.
        questionnaires.getChildAt(1).findViewById(R.id.btn_lookup).performClick();
        idle();
        Activity result = follow(detail);
        assertEquals(QuestionnaireFeedbackFragment.class.getName(), fragmentOf(result));
        assertEquals("Q2-S0002", result.getIntent().getStringExtra("questionnaireId"));

        // Moves to the exam tab without smooth scrolling, then idles so that tab's list can fill
        // before it is read.
        pager.setCurrentItem(1, false);
        idle();
        ListView exams = laidOut((ListView) tabs.getFragment(1).getView().findViewById(R.id.listview));
        // There are two exam rows. The first row's lookup opens the evaluation feedback screen,
        // whose intent carries the exam id in "physicalExamId".
        assertEquals(2, exams.getChildCount());
        exams.getChildAt(0).findViewById(R.id.btn_lookup).performClick();
        idle();
        Activity exam = follow(detail);
        assertEquals(EvaluationFeedbackFragment.class.getName(), fragmentOf(exam));
        assertEquals("E22", exam.getIntent().getStringExtra("physicalExamId"));
    }

    @Test
    public void areaUserPicksASchoolAndClass() {
        // The area-level account shows the area role label, and the class list label is visible.
        Activity main = login("13900000003", 0);
        assertEquals(text(R.string.role_area) + " 郑主任", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_class_list).getVisibility());

        // The organisation button opens a picker dialog. For this account the region column is
        // hidden, leaving the school and class columns.
        click(main, R.id.btn_org);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.picker_view_region).getVisibility());
        PickerView schools = dialog.findViewById(R.id.picker_view_school);
        PickerView classes = dialog.findViewById(R.id.picker_view_class);
        assertEquals("东城实验小学", schools.getmCurrentSelected());
        // Dragging the school column up one row selects the next school. The class column must
        // then show the first class of that school.
        drag(schools, 1);
        assertEquals("东城第二小学", schools.getmCurrentSelected());
        assertEquals("五年级1班", classes.getmCurrentSelected());
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();

        // Confirming puts "school/class" on the organisation button and reloads the ranking, which
        // then holds that class's single student.
        assertEquals("东城第二小学/五年级1班", ((TextView) main.findViewById(R.id.btn_org)).getText().toString());
        ListView scores = laidOut((ListView) main.findViewById(R.id.listview));
        assertEquals(1, scores.getChildCount());
        assertEquals("刘小东", rowText(scores, 0, R.id.tv_name));
    }

    @Test
    public void schoolUserPicksOnlyAClassOfTheSchool() {
        // The school-level account shows the school role label, and both header side buttons are
        // hidden.
        Activity main = login("13900000002", 0);
        assertEquals(text(R.string.role_school) + " 吴校长", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_left).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_right).getVisibility());

        click(main, R.id.btn_org);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For this account the dialog hides the school column, so only a class of the user's own
        // school can be picked.
        assertEquals(View.GONE, dialog.findViewById(R.id.picker_view_school).getVisibility());
        PickerView classes = dialog.findViewById(R.id.picker_view_class);
        // One row down from the first class gives the second class; after confirming, the button
        // shows the class name alone, without a school prefix.
        drag(classes, 1);
        assertEquals("三年级2班", classes.getmCurrentSelected());
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();

        assertEquals("三年级2班", ((TextView) main.findViewById(R.id.btn_org)).getText().toString());
        ListView scores = laidOut((ListView) main.findViewById(R.id.listview));
        assertEquals(1, scores.getChildCount());
        assertEquals("陈小华", rowText(scores, 0, R.id.tv_name));
    }

    @Test
    public void eachAdminQuestionnaireButtonOpensItsOwnForm() {
        Activity main = login("13900000003", 0);
        // The buttons and urls arrays are parallel: button i must load urls[i].
        int[] buttons = {R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five};
        String[] urls = {
                "https://www.wjx.cn/jq/17831873.aspx",
                "https://www.wjx.top/jq/17432350.aspx",
                "https://www.wjx.top/jq/29011430.aspx",
                "https://www.wjx.top/jq/29011103.aspx",
                "https://www.wjx.top/jq/17094914.aspx",
        };
        // For the area account the left header text is the fill-in-questionnaire label, and
        // btn_left opens the chooser dialog.
        assertEquals(text(R.string.fill_in_questionnaire), ((TextView) main.findViewById(R.id.tv_left)).getText().toString());
        for (int i = 0; i < buttons.length; i++) {
            // The chooser is opened again on every pass, and button i is looked up in the latest
            // dialog shown. Each pass then follows the web screen that the button started from
            // main.
            click(main, R.id.btn_left);
            ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
            idle();
            Activity form = follow(main);
            WebView web = form.findViewById(R.id.webview);
            // The web view's last loaded URL must be exactly the paired entry, and JavaScript must
            // be enabled so the form can run.
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
        }
    }
}
