/*
 * Tests registration, starting from login with a phone that has no student list. For a new phone,
 * the student step (school picker, name, gender, date wheels) leads to the parent step (relation,
 * height and weight dialogs). The tests check the resulting users and links rows, the session
 * preferences and the push alias. Dialogs are reached by fragment tag, and picker wheels are
 * turned by select(), which sets the index and calls the wheel's private listener through
 * reflection. Other tests cover the failing check and its appeal, an appeal failing after its page
 * is gone, the order of the validation messages, a school picker with nothing to give, and
 * re-creation of the screen.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.LoginActivity;
import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.activity.RegisterActivity;
import com.cmcc.childweightmanagement.fragment.parent.RegisterParentFragment;
import com.cmcc.childweightmanagement.fragment.parent.RegisterStudentFragment;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.view.PickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import stub.server.StubServer;

/** J04-J06: registering a new parent with a student, a first student for a parent, appeal. */
public class RegisterTest extends AppTest {

    /**
     * No parent record exists for this phone, so the registration screen's getParentInfo() is
     * null.
     */
    private static final String NEW_PHONE = "13811112222";

    /** J04: an unknown phone registers as the mother of the seeded, unlinked S0004. */
    @Test
    public void newParentRegistersWithSeededStudent() {
        Activity register = openRegister(NEW_PHONE);
        assertNull(((RegisterActivity) register).getParentInfo());
        fillStudent(register, "赵小丽", 2017, 1, 9);
        // The first region, school and class are shown as three lines joined by newlines.
        assertEquals("东城区\n东城实验小学\n三年级1班",
                ((TextView) register.findViewById(R.id.text_school_info)).getText().toString());
        click(register, R.id.btn_verify_info);
        View parentStep = step(register, RegisterParentFragment.class);
        assertTrue(parentStep.isShown());

        fillParent(parentStep);
        // The parent step has its own name input, separate from the student's.
        parentStep.findViewById(R.id.btn_input_name).performClick();
        ((EditText) parentStep.findViewById(R.id.edittext_input_name)).setText("赵妈妈");
        parentStep.findViewById(R.id.btn_bind_student).performClick();
        idle();

        // only() asserts there is exactly one matching row. Height and weight are stored as
        // strings with one decimal, the pickers' confirmed defaults.
        Map<String, Object> parent = only(server.table("users"), "phone", NEW_PHONE);
        assertEquals("赵妈妈", parent.get("name"));
        assertEquals("170.0", parent.get("height"));
        assertEquals("65.0", parent.get("weight"));
        Map<String, Object> link = only(server.table("links"), "parentid", parent.get("id"));
        assertEquals("S0004", link.get("studentmark"));
        // "mother" comes from the first relation item, which fillParent confirms.
        assertEquals("mother", link.get("relation"));

        wait(Duration.ofSeconds(1));
        Activity main = follow(register);
        assertTrue(main instanceof MainActivity);
        assertTrue(register.isFinishing());
        AppPreferences session = AppPreferences.getInstance(main);
        assertEquals("parent", session.getUserType());
        assertEquals("S0004", session.getStudentMark());
        // The push alias is the parent's id, an underscore and the student mark.
        assertEquals(parent.get("id") + "_S0004", JPushInterface.getAlias(111));
        assertEquals(text(R.string.student_mother, "赵小丽"),
                ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }

    /** J05: a parent with no student links one in the student step and reaches the parent tabs. */
    @Test
    public void existingParentLinksFirstStudent() {
        Activity register = openRegister("13800000003");
        // This phone already has parent 103 with no student. Passing the student check links S0004
        // at once, with no parent step.
        assertEquals("103", ((RegisterActivity) register).getParentInfo().getId());
        fillStudent(register, "赵小丽", 2017, 1, 9);
        click(register, R.id.btn_verify_info);
        assertEquals("S0004", only(server.table("links"), "parentid", "103").get("studentmark"));

        wait(Duration.ofSeconds(1));
        Activity main = follow(register);
        assertTrue(main instanceof MainActivity);
        AppPreferences session = AppPreferences.getInstance(main);
        assertEquals("parent", session.getUserType());
        assertEquals("103", session.getUserId());
        assertEquals("S0004", session.getStudentMark());
        assertTrue(main.findViewById(R.id.tab_add).isShown());
    }

    /** J04 failure and J06: a wrong birth date gets the code-11 dialog, whose appeal is stored. */
    @Test
    public void wrongBirthDateFailsAndAppealIsStored() {
        // A birth date one day off from the record gets the code-11 failure message, and the
        // parent step is never shown.
        Activity register = openRegister(NEW_PHONE);
        fillStudent(register, "赵小丽", 2017, 1, 10);
        click(register, R.id.btn_verify_info);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(text(R.string.verify_failed_msg_11),
                ((TextView) failed.findViewById(R.id.message)).getText().toString());
        assertNull(step(register, RegisterParentFragment.class));

        // The dialog's positive button opens the appeal screen. An empty submit only toasts
        // input_edit_null and stores nothing in chat.
        failed.findViewById(R.id.positiveButton).performClick();
        idle();
        assertTrue(!failed.isShowing());
        Activity appeal = follow(register);
        assertTrue(appeal instanceof IOCFragmentActivity);
        click(appeal, R.id.btn_submit);
        assertEquals(text(R.string.input_edit_null), toast());
        assertTrue(server.table("chat").isEmpty());

        ((EditText) appeal.findViewById(R.id.edittext_input)).setText("孩子是东城实验小学三年级1班的");
        click(appeal, R.id.btn_submit);
        // The stored appeal is the single chat row of type "1", holding the typed text.
        Map<String, Object> stored = only(server.table("chat"), "type", "1");
        assertEquals("孩子是东城实验小学三年级1班的", stored.get("content"));
        assertEquals(text(R.string.appeal_success), toast());
        assertTrue(appeal.isFinishing());
    }

    /** J06: an appeal whose request fails after its page was closed crashes nothing. */
    @Test
    public void appealFailingAfterItsPageClosed() {
        Activity register = openRegister(NEW_PHONE);
        fillStudent(register, "赵小丽", 2017, 1, 10);
        click(register, R.id.btn_verify_info);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The appeal screen is built from the started intent so that the test controls its
        // lifecycle. The server is stopped before the submit, the page is destroyed, and only then
        // does idle() let the failed request report back.
        ActivityController<IOCFragmentActivity> page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(register).getNextStartedActivity()).setup();
        ((EditText) page.get().findViewById(R.id.edittext_input)).setText("孩子是三年级1班的");
        server.stop();
        page.get().findViewById(R.id.btn_submit).performClick();
        page.pause().stop().destroy();
        idle();
        // A newly started server is put back in the field, so the rest of the run has a running
        // server.
        server = StubServer.start(0);
    }

    /** The student step's and the parent step's checks, each in its order. */
    @Test
    public void stepChecksShowTheirMessagesInOrder() {
        Activity register = openRegister(NEW_PHONE);
        // The student step checks, in order: region/school/class, name, gender, birth date. The
        // parent step then checks relation, height and weight. Each message appears only once the
        // earlier fields are set.
        click(register, R.id.btn_verify_info);
        assertEquals(text(R.string.region_school_class_null), toast());
        // A new region brings its own schools and classes; the shown text is reopened to change it.
        pickSchool(register, 1, 0, 0);
        assertEquals("西城区\n西城中心小学\n四年级1班",
                ((TextView) register.findViewById(R.id.text_school_info)).getText().toString());
        pickSchool(register, 0, 0, 0);
        click(register, R.id.btn_verify_info);
        assertEquals(text(R.string.name_null), toast());
        click(register, R.id.btn_input_name);
        ((EditText) register.findViewById(R.id.edittext_input_name)).setText("赵小丽");
        click(register, R.id.btn_verify_info);
        assertEquals(text(R.string.gender_null), toast());
        click(register, R.id.btn_gender_female);
        click(register, R.id.btn_verify_info);
        assertEquals(text(R.string.birth_date_null), toast());
        assertNull(step(register, RegisterParentFragment.class));
        // The date stays within 1970-01-01 to today: the 31st of December of this year becomes today.
        click(register, R.id.btn_birth_date_choose);
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog(register, "dateChoose").findViewById(R.id.time_picker)).getChildAt(0);
        select(row.getChildAt(1), 11);
        select(row.getChildAt(2), 30);
        select(row.getChildAt(0), Calendar.getInstance().get(Calendar.YEAR) - 1970);
        dialog(register, "dateChoose").findViewById(R.id.ok_button).performClick();
        idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) register.findViewById(R.id.tv_birth_date)).getText().toString());
        pickDate(register, 2017, 1, 9);
        click(register, R.id.btn_verify_info);

        View parentStep = step(register, RegisterParentFragment.class);
        parentStep.findViewById(R.id.btn_bind_student).performClick();
        assertEquals(text(R.string.relation_with_student_null), toast());
        parentStep.findViewById(R.id.btn_relationship_choose).performClick();
        confirm(register, "relationChoose");
        parentStep.findViewById(R.id.btn_bind_student).performClick();
        assertEquals(text(R.string.height_null), toast());
        parentStep.findViewById(R.id.btn_height_choose).performClick();
        confirm(register, "heightChoose");
        parentStep.findViewById(R.id.btn_bind_student).performClick();
        assertEquals(text(R.string.weight_null), toast());
        // The links table still holds the seven rows it started with.
        assertEquals("no link is sent before the checks pass", 7, server.table("links").size());
    }

    /** The school picker stays open while it has no class to give. */
    @Test
    public void schoolPickerWithoutClassesStaysOpen() {
        Activity register = openRegister(NEW_PHONE);
        // Pointing server.url at port 1 makes the region request fail with request_failed.
        // Confirming the empty picker keeps it open; the original URL is restored afterwards.
        String url = System.getProperty("server.url");
        System.setProperty("server.url", "http://127.0.0.1:1");
        click(register, R.id.btn_school_choose);
        assertEquals(text(R.string.request_failed), toast());
        Dialog dialog = dialog(register, "school_choose");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();

        System.setProperty("server.url", url);
        click(register, R.id.btn_school_choose);
        dialog = dialog(register, "school_choose");
        // Region index 2 has no schools, and school index 1 of region 1 has no classes. Each
        // confirm keeps the dialog open, and no school text is shown.
        select(dialog.findViewById(R.id.picker_view_region), 2); // 北城区 has no schools
        dialog.findViewById(R.id.btn_confirm).performClick();
        select(dialog.findViewById(R.id.picker_view_region), 1);
        select(dialog.findViewById(R.id.picker_view_school), 1); // 西城第二小学 has no classes
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(register.findViewById(R.id.text_school_info).isShown());
    }

    /** J04: each picker keeps its values and answers its step after the screen is re-created, as on a rotation. */
    @Test
    public void pickersSurviveRecreation() {
        // The intent carries userPhone directly, which skips login, and the controller allows
        // recreate().
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("userPhone", NEW_PHONE)).setup();
        pickDate(screen.get(), 2017, 1, 9);
        // Clicking the shown date text reopens the date dialog, and the school dialog is opened
        // too. Both dialogs are confirmed on the re-created screen and must still fill its fields.
        click(screen.get(), R.id.tv_birth_date);
        click(screen.get(), R.id.btn_school_choose);
        screen.recreate();
        confirm(screen.get(), "dateChoose");
        dialog(screen.get(), "school_choose").findViewById(R.id.btn_confirm).performClick();
        Activity register = screen.get();
        assertEquals("2017-01-09", ((TextView) register.findViewById(R.id.tv_birth_date)).getText().toString());
        assertEquals("东城区\n东城实验小学\n三年级1班",
                ((TextView) register.findViewById(R.id.text_school_info)).getText().toString());
        click(register, R.id.btn_input_name);
        ((EditText) register.findViewById(R.id.edittext_input_name)).setText("赵小丽");
        click(register, R.id.btn_gender_female);
        click(register, R.id.btn_verify_info);
        View parentStep = step(register, RegisterParentFragment.class);
        parentStep.findViewById(R.id.btn_weight_choose).performClick();
        // Integer wheel index 40 ends up shown as 70.0. After the second recreate(), each of the
        // three open dialogs is confirmed on the new screen.
        select(dialog(screen.get(), "weightChoose").findViewById(R.id.integer_pv), 40);
        confirm(screen.get(), "weightChoose");
        parentStep.findViewById(R.id.tv_weight).performClick();
        parentStep.findViewById(R.id.btn_relationship_choose).performClick();
        parentStep.findViewById(R.id.btn_height_choose).performClick();
        screen.recreate();
        confirm(screen.get(), "weightChoose");
        confirm(screen.get(), "relationChoose");
        confirm(screen.get(), "heightChoose");
        // The re-created screen starts at the first step again; the hidden parent step has the values.
        assertNull(step(screen.get(), RegisterParentFragment.class));
        // The fragment is found by tag even while hidden, which step() would report as null.
        parentStep = screen.get().getSupportFragmentManager().findFragmentByTag(RegisterParentFragment.class.getName()).getView();
        assertEquals("70.0", ((TextView) parentStep.findViewById(R.id.tv_weight)).getText().toString());
        assertEquals("170.0", ((TextView) parentStep.findViewById(R.id.tv_height)).getText().toString());
        assertEquals(View.VISIBLE, parentStep.findViewById(R.id.tv_relationship).getVisibility());
    }

    /** Logs in with a phone that has no student list; returns the registration screen. */
    private Activity openRegister(String phone) {
        // Asks for a code with an empty one typed, then types the code the server last issued for
        // this phone. A phone with no student list lands on RegisterActivity, and the login screen
        // finishes.
        Activity login = launch(LoginActivity.class, null);
        type(login, phone, "");
        click(login, R.id.btn_get_verify_code);
        type(login, phone, server.lastCode(phone));
        click(login, R.id.btn_bind_telephone);
        Activity register = follow(login);
        assertTrue(register instanceof RegisterActivity);
        assertTrue(login.isFinishing());
        assertTrue(step(register, RegisterStudentFragment.class).findViewById(R.id.btn_verify_info).isShown());
        return register;
    }

    /** Fills the student step: the first region/school/class, name, gender, birth date. */
    private void fillStudent(Activity register, String name, int year, int month, int day) {
        pickSchool(register, 0, 0, 0);
        click(register, R.id.btn_input_name);
        ((EditText) register.findViewById(R.id.edittext_input_name)).setText(name);
        click(register, R.id.btn_gender_female);
        pickDate(register, year, month, day);
    }

    private void pickSchool(Activity register, int region, int school, int cls) {
        View shown = register.findViewById(R.id.text_school_info);
        // Once a school is chosen, its text replaces the button as the way to reopen the picker.
        // The three wheels are set in order, region first, because each choice reloads the wheel
        // below it.
        click(register, shown.isShown() ? R.id.text_school_info : R.id.btn_school_choose);
        Dialog dialog = dialog(register, "school_choose");
        select(dialog.findViewById(R.id.picker_view_region), region);
        select(dialog.findViewById(R.id.picker_view_school), school);
        select(dialog.findViewById(R.id.picker_view_class), cls);
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(register.findViewById(R.id.text_school_info).isShown());
    }

    /** Turns the year, month and day wheels of the date dialog, which opens on 2008-06-15. */
    private void pickDate(Activity register, int year, int month, int day) {
        click(register, R.id.btn_birth_date_choose);
        Dialog dialog = dialog(register, "dateChoose");
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.time_picker)).getChildAt(0);
        // Each wheel index is counted from its first value. For example, 2017-01-09 gives year 47
        // (2017 minus 1970), month 0 and day 8, and the result is checked as "2017-01-09".
        select(row.getChildAt(0), year - 1970);
        select(row.getChildAt(1), month - 1);
        select(row.getChildAt(2), day - 1);
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
        assertEquals(String.format("%d-%02d-%02d", year, month, day),
                ((TextView) register.findViewById(R.id.tv_birth_date)).getText().toString());
    }

    /** Relation (first item), and the height and weight pickers at their defaults. */
    private void fillParent(View parentStep) {
        // The step view's context is the registration activity, which dialog() needs.
        Activity register = (Activity) parentStep.getContext();
        parentStep.findViewById(R.id.btn_relationship_choose).performClick();
        confirm(register, "relationChoose");
        parentStep.findViewById(R.id.btn_height_choose).performClick();
        confirm(register, "heightChoose");
        parentStep.findViewById(R.id.btn_weight_choose).performClick();
        confirm(register, "weightChoose");
    }

    /**
     * idle() before the lookup lets the dialog fragment be shown. idle() after the click lets its
     * result reach the step.
     */
    private static void confirm(Activity activity, String tag) {
        idle();
        dialog(activity, tag).findViewById(R.id.ok_button).performClick();
        idle();
    }

    /** Moves a picker wheel to the index and reports it as the finger-lift would. */
    private static void select(View view, int index) {
        PickerView picker = (PickerView) view;
        // Returns early when the wheel already sits at the index, so the listener is not called
        // for an unchanged value.
        if (picker.getmCurrentSelectedIndex() == index) {
            return;
        }
        picker.setSelected(index);
        try {
            // The listener is read from PickerView's private mSelectListener field and called with
            // the selected value. A null listener is skipped, and a reflection failure becomes an
            // AssertionError.
            Field field = PickerView.class.getDeclaredField("mSelectListener");
            field.setAccessible(true);
            PickerView.OnSelectListener listener = (PickerView.OnSelectListener) field.get(picker);
            if (listener != null) {
                listener.onSelect(picker.getmCurrentSelected());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The view of the registration step, or null when it has not been shown. */
    private static View step(Activity register, Class<? extends Fragment> cls) {
        Fragment fragment = ((FragmentActivity) register).getSupportFragmentManager()
                .findFragmentByTag(cls.getName());
        // Returns null both when the fragment was never added and when it is hidden. Otherwise
        // returns its root view.
        return fragment == null || !fragment.isVisible() ? null : fragment.getView();
    }

    private static Map<String, Object> only(List<Map<String, Object>> rows, String key, Object value) {
        Map<String, Object> found = null;
        for (Map<String, Object> row : rows) {
            // Both sides are compared through String.valueOf, so a stored value like 103 matches
            // "103". A second match fails the assert, and no match fails after the loop.
            if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                assertNull("more than one row with " + key + "=" + value, found);
                found = row;
            }
        }
        assertNotNull("no row with " + key + "=" + value, found);
        return found;
    }
}
