/*
 * Robolectric tests drive MainActivity's Setting tab through switching roles, linking and
 * unlinking students, the profile, log-out and the About screen, plus the two-press exit and two
 * checks of how IOCFragmentActivity hosts fragments. Each test logs in with a phone number, opens
 * an entry, acts on views by id, and then checks the stored session, the push alias, toasts,
 * dialogs and started activities. The private helpers keep no state of their own and build on each
 * other: open and confirm step through screens and dialogs, row lays out the role list so rowText
 * and mark can read it, and fillStudent and returnResult drive AddBindActivity and pass its result
 * back to the screen that opened it.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.activity.AddBindActivity;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.LoginActivity;
import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.activity.SplashActivity;
import com.cmcc.childweightmanagement.activity.WelcomePageActivity;
import com.cmcc.childweightmanagement.fragment.AboutFragment;
import com.cmcc.childweightmanagement.fragment.TrainingEndingFragment;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** J07, J08, J28-J32: the Setting tab's entries and leaving the app. */
public class SettingTest extends AppTest {

    /** Opens a Setting-tab entry of MainActivity and returns the screen it started. */
    private static Activity open(Activity main, int button) {
        // The tab is clicked first so the entry button belongs to the page on screen; follow then
        // returns the activity that the entry started.
        click(main, R.id.tab_setting);
        click(main, button);
        return follow(main);
    }

    /** Presses the positive button of the confirm dialog on screen. */
    private static void confirm() {
        // The latest dialog is the confirm that the previous click opened; idle lets the work
        // posted by the click finish before the caller checks preferences or started screens.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idle();
    }

    /**
     * A ListView creates its child rows only during layout, so measure and layout must run before
     * getChildAt; at 1080x1920 every test row is laid out. Because the list is never scrolled,
     * child index i matches adapter position i.
     */
    private static View row(Activity roles, int i) {
        ListView list = roles.findViewById(R.id.listview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    private static String rowText(Activity roles, int i) {
        return ((TextView) row(roles, i).findViewById(R.id.tv_role)).getText().toString();
    }

    /**
     * The label of the row's choose button is have_chosen for the current session's row and choose
     * for every other row, as the tests assert.
     */
    private static String mark(Activity roles, int i) {
        return ((TextView) row(roles, i).findViewById(R.id.btn_choose)).getText().toString();
    }

    /** Fills the student step with school A0101 (the pickers' first entries), name, sex 0 and date. */
    private static void fillStudent(Activity bind, String name, String birthday) throws Exception {
        click(bind, R.id.btn_school_choose);
        // Confirming the school picker without touching it keeps its default selection, which is
        // the first entry of each list.
        dialog(bind, "school_choose").findViewById(R.id.btn_confirm).performClick();
        click(bind, R.id.btn_input_name);
        ((EditText) bind.findViewById(R.id.edittext_input_name)).setText(name);
        click(bind, R.id.btn_gender_female);
        click(bind, R.id.btn_birth_date_choose);
        // The date chooser is a fragment tagged "dateChoose", and its picker field is private, so
        // reflection sets the time directly; for example "2017-01-09" is parsed with yyyy-MM-dd
        // into epoch milliseconds.
        Object chooser = ((FragmentActivity) bind).getSupportFragmentManager().findFragmentByTag("dateChoose");
        Field picker = chooser.getClass().getDeclaredField("timePicker");
        picker.setAccessible(true);
        ((com.cmcc.childweightmanagement.view.TimePickerView) picker.get(chooser))
                .setSelectedTime(DateUtils.parseDate(birthday, "yyyy-MM-dd").getTime());
        dialog(bind, "dateChoose").findViewById(R.id.ok_button).performClick();
        // idle runs the work posted by the OK click before the caller presses verify.
        idle();
    }

    /** Hands AddBindActivity's result back to the screen that opened it for result. */
    private static void returnResult(Activity host, Intent request, Activity bind) {
        // The bind screen must already be finishing, so its result code and intent are final
        // before they are handed to the host's onActivityResult along with the original request
        // intent.
        assertTrue(bind.isFinishing());
        shadowOf(host).receiveResult(request, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        idle();
    }

    @Test
    public void parentSwitchesToTheOtherStudent() {
        // This account has two students; row 0 is the one currently selected.
        Activity main = login("13800000001", 0);
        Activity roles = open(main, R.id.btn_change_role_choose);
        assertEquals(text(R.string.have_chosen), mark(roles, 0));
        assertEquals(text(R.string.choose), mark(roles, 1));

        row(roles, 1).findViewById(R.id.btn_choose).performClick();
        confirm();
        AppPreferences session = AppPreferences.getInstance(main);
        assertEquals("S0005", session.getStudentMark());
        // The push alias read back for sequence 111 now ends with the newly selected student mark.
        assertEquals("101_S0005", JPushInterface.getAlias(111));
        Intent restart = shadowOf(roles).peekNextStartedActivity();
        // Masking with both flags and comparing checks that NEW_TASK and CLEAR_TASK are both set,
        // whatever other flags the restart intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        Activity next = follow(roles);
        assertTrue(next instanceof MainActivity);
        assertTrue(next.findViewById(R.id.tab_add).isShown());
    }

    /** Marking the current row for a parent and a teacher session; a teacher role drops the alias. */
    @Test
    public void roleMarksFollowTheSessionAndTeacherRoleDropsTheAlias() {
        // This account has a parent role in row 0 and a teacher role in row 1.
        Activity main = login("13700000001", 0);
        Activity roles = open(main, R.id.btn_change_role_choose);
        assertTrue(rowText(roles, 0).contains("刘小东"));
        assertEquals(text(R.string.have_chosen), mark(roles, 0));
        assertEquals(text(R.string.choose), mark(roles, 1));
        // The current row asks nothing.
        ShadowDialog.reset();
        row(roles, 0).findViewById(R.id.btn_choose).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        row(roles, 1).findViewById(R.id.btn_choose).performClick();
        confirm();
        AppPreferences session = AppPreferences.getInstance(main);
        // Switching to the teacher role stores user type "class" and clears the student mark.
        assertEquals("class", session.getUserType());
        assertNull(session.getStudentMark());
        assertNull(JPushInterface.getAlias(111));
        Activity teacherMain = follow(roles);
        // The main screen started for a teacher hides the add tab.
        assertFalse(teacherMain.findViewById(R.id.tab_add).isShown());

        roles = open(teacherMain, R.id.btn_change_role_choose);
        assertEquals(text(R.string.choose), mark(roles, 0));
        assertEquals(text(R.string.have_chosen), mark(roles, 1));
    }

    @Test
    public void parentLinksAnotherStudent() throws Exception {
        Activity main = login("13800000001", 0);
        Activity roles = open(main, R.id.btn_change_role_choose);
        click(roles, R.id.btn_add_bind_student);
        // The intent is peeked before follow takes it, because returnResult needs the same request
        // to deliver the result.
        Intent request = shadowOf(roles).peekNextStartedActivity();
        Activity bind = follow(roles);
        assertTrue(bind instanceof AddBindActivity);

        fillStudent(bind, "赵小丽", "2017-01-09");
        // For a parent account, verify links the student at once and finishes the screen.
        click(bind, R.id.btn_verify_info);
        returnResult(roles, request, bind);
        assertEquals("绑定成功", toast());

        roles = open(main, R.id.btn_change_role_choose);
        // The list grows from two rows to three, and the new student is last.
        assertEquals(3, ((ListView) roles.findViewById(R.id.listview)).getCount());
        assertTrue(rowText(roles, 2).contains("赵小丽"));
    }

    /** Without a parent account: the checks, ISSTUDENT, the parent step, back, LINKSTUDENT. */
    @Test
    public void teacherLinksAStudentThroughTheParentStep() throws Exception {
        // A teacher account has no parent record, so verify leads to the extra parent step.
        Activity main = login("13900000001", 0);
        Activity roles = open(main, R.id.btn_change_role_choose);
        click(roles, R.id.btn_add_bind_student);
        Intent request = shadowOf(roles).peekNextStartedActivity();
        Activity bind = follow(roles);

        // Verifying with an empty form is refused with a toast.
        click(bind, R.id.btn_verify_info);
        assertEquals(text(R.string.region_school_class_null), toast());
        // A birth date one day off fails verification and shows verify_failed_msg_11 in a dialog;
        // the negative button closes it so the form can be filled again.
        fillStudent(bind, "赵小丽", "2017-01-10");
        click(bind, R.id.btn_verify_info);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.verify_failed_msg_11),
                ((TextView) failed.findViewById(R.id.message)).getText().toString());
        failed.findViewById(R.id.negativeButton).performClick();
        fillStudent(bind, "赵小丽", "2017-01-09");
        click(bind, R.id.btn_verify_info);
        // With the correct date the parent step appears in the same activity.
        View parentStep = bind.findViewById(R.id.btn_bind_student);
        assertTrue(parentStep.isShown());

        // Back on the parent step returns to the student step and leaves the activity open;
        // verifying again brings the parent step back.
        click(bind, R.id.back_btn);
        assertFalse(parentStep.isShown());
        assertFalse(bind.isFinishing());
        click(bind, R.id.btn_verify_info);
        assertTrue(parentStep.isShown());

        click(bind, R.id.btn_bind_student);
        // Binding before choosing a relation is refused with a toast.
        assertEquals(text(R.string.relation_with_student_null), toast());
        // Each picker is confirmed with its default value, and the parent name goes into the same
        // name field the student step used.
        click(bind, R.id.btn_relationship_choose);
        dialog(bind, "relationChoose").findViewById(R.id.ok_button).performClick();
        click(bind, R.id.btn_height_choose);
        dialog(bind, "heightChoose").findViewById(R.id.ok_button).performClick();
        click(bind, R.id.btn_weight_choose);
        dialog(bind, "weightChoose").findViewById(R.id.ok_button).performClick();
        click(bind, R.id.btn_input_name);
        ((EditText) bind.findViewById(R.id.edittext_input_name)).setText("陈老师");
        click(bind, R.id.btn_bind_student);
        returnResult(roles, request, bind);
        assertEquals("绑定成功", toast());

        boolean linked = false;
        // |= keeps the flag true once any row in the server's links table carries the student mark
        // S0004.
        for (Map<String, Object> link : server.table("links")) {
            linked |= "S0004".equals(link.get("studentmark"));
        }
        assertTrue(linked);
    }

    @Test
    public void profileShowsTheSessionOfEachRole() {
        // A parent's profile shows the student's name, the relation and the parent's name in
        // separate views.
        Activity info = open(login("13800000001", 0), R.id.btn_myinfo_lookup);
        assertEquals(text(R.string.name) + " : 张小明",
                ((TextView) info.findViewById(R.id.tv_student_name)).getText().toString());
        assertEquals(text(R.string.relation_with_student) + " : " + text(R.string.father),
                ((TextView) info.findViewById(R.id.tv_relationship)).getText().toString());
        assertEquals(text(R.string.name) + " : 张伟",
                ((TextView) info.findViewById(R.id.tv_parent_name)).getText().toString());

        // A teacher's profile uses different views, showing the teacher's name and class.
        info = open(login("13900000001", 0), R.id.btn_myinfo_lookup);
        assertEquals(text(R.string.name) + " : 陈老师",
                ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(text(R.string.class_c) + " : 三年级1班",
                ((TextView) info.findViewById(R.id.tv_class)).getText().toString());
    }

    @Test
    public void parentUnlinksTheStudent() {
        Activity info = open(login("13800000001", 0), R.id.btn_myinfo_lookup);
        // Unlinking asks for confirmation, toasts success, empties the stored user id and sends
        // the user to LoginActivity.
        click(info, R.id.btn_unbind_student);
        confirm();
        assertEquals("解绑成功！", toast());
        assertEquals("", AppPreferences.getInstance(info).getUserId());
        Activity login = follow(info);
        assertTrue(login instanceof LoginActivity);

        // Logging in again selects the remaining student, and the role list has one row.
        Activity main = login("13800000001", 0);
        assertEquals("S0005", AppPreferences.getInstance(main).getStudentMark());
        Activity roles = open(main, R.id.btn_change_role_choose);
        assertEquals(1, ((ListView) roles.findViewById(R.id.listview)).getCount());
    }

    @Test
    public void logOutClearsTheSession() {
        Activity main = login("13800000001", 0);
        click(main, R.id.tab_setting);
        click(main, R.id.btn_log_out);
        // Confirming log-out finishes MainActivity, starts LoginActivity and empties the stored
        // user id.
        confirm();
        assertTrue(follow(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertEquals("", AppPreferences.getInstance(main).getUserId());

        // With the user id empty, the splash screen leads to WelcomePageActivity after one second.
        Activity splash = launch(SplashActivity.class, null);
        wait(Duration.ofSeconds(1));
        assertTrue(follow(splash) instanceof WelcomePageActivity);
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Activity about = open(login("13800000001", 0), R.id.btn_about);
        // versionName from the package manager is formatted into the about_version string for
        // comparison.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(text(R.string.about_version, version),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(text(R.string.about), ((TextView) about.findViewById(R.id.title_text)).getText().toString());

        // A drag from the left edge past a third of the width swipes the screen away.
        View decor = about.getWindow().getDecorView();
        // ACTION_DOWN lands at x=2, at the left edge; moves follow in 20 px steps, each with event
        // time x, and ACTION_UP comes at width*3/4. For a 1080-wide decor that is moves up to 800
        // and release at 810, well past a third, which is 360.
        int width = decor.getWidth();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 2, 300, 0));
        for (int x = 20; x <= width * 3 / 4; x += 20) {
            decor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, x, android.view.MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 500, android.view.MotionEvent.ACTION_UP, width * 3 / 4, 300, 0));
        idle();
        assertTrue(about.isFinishing());
    }

    /** Back closes the panel first; then a press toasts, and only a second press within 2 s exits. */
    @Test
    public void doubleBackPressExits() throws Exception {
        Activity main = login("13800000001", 0);
        // The same ACTION_DOWN back event is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ShadowToast.reset();
        click(main, R.id.tab_add);
        View panel = main.findViewById(R.id.layout_panel);
        assertTrue(panel.isShown());
        // With the panel open, the first back only closes it and shows no toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(panel.isShown());
        assertNull(toast());

        // MainActivity reads the wall clock, and exit ends the process: the test blocks it here.
        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException that
        // carries the status, so the test can see the exit without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals("再按一次退出程序", toast());
            // Waiting 2.1 s, longer than the 2 s window, makes the next press count as a first
            // press again: it toasts once more and does not exit.
            Thread.sleep(2100);
            ShadowToast.reset();
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals("再按一次退出程序", toast());
            assertFalse(main.isFinishing());

            // The third press comes within 2 s of the second, so it exits; reaching the next line
            // means no exit was attempted.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            throw new AssertionError("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous security manager is restored on every path so later tests can exit
            // normally.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    /** A screen pushed onto one without a title bar brings the title bar back. */
    @Test
    public void titleBarReturnsForAScreenWithOptions() {
        // TrainingEndingFragment is shown without the title bar.
        Intent ending = new Intent(RuntimeEnvironment.getApplication(), IOCFragmentActivity.class)
                .putExtra("fragment_name", TrainingEndingFragment.class.getName());
        ActivityController<IOCFragmentActivity> screen = Robolectric.buildActivity(IOCFragmentActivity.class, ending).setup();
        assertFalse(screen.get().findViewById(R.id.title_layout).isShown());
        // A new intent naming AboutFragment, a screen with options, makes the title bar visible
        // again.
        screen.newIntent(new Intent(ending).putExtra("fragment_name", AboutFragment.class.getName()));
        assertTrue(screen.get().findViewById(R.id.title_layout).isShown());
    }

    /** Re-created, as on rotation, a screen takes its restored fragment again and adds no second copy. */
    @Test
    public void recreatedScreenKeepsOneFragment() {
        Intent about = new Intent(RuntimeEnvironment.getApplication(), IOCFragmentActivity.class)
                .putExtra("fragment_name", AboutFragment.class.getName());
        ActivityController<IOCFragmentActivity> screen = Robolectric.buildActivity(IOCFragmentActivity.class, about).setup();
        // recreate destroys and rebuilds the activity, as on rotation, and the fragment manager
        // restores the saved fragment; exactly one AboutFragment must remain.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AboutFragment).count());
    }
}
