/*
 * Tests the notice flow from the teacher's template chooser to the parents' notice lists.
 * openChooser logs in as the teacher and opens the chooser from btn_right. Choosing a row and
 * going on fills the edit screen, and sending appends a row to the server's notices table. The
 * second test sends a custom notice, then logs in as a parent of that class, who sees it on the
 * home page and in the list, and as a parent of another class, who sees no notices.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.fragment.TabSettingFragment;
import com.cmcc.childweightmanagement.util.AppPreferences;

import org.junit.Test;

import java.util.Map;

/** J24: a class teacher sends a notice; J15: the parents of that class read it. */
public class NoticeTest extends AppTest {

    /** Opens the template chooser from the teacher's Health tab. */
    private Activity openChooser() {
        Activity main = login("13900000001", 0);
        click(main, R.id.btn_right);
        return follow(main);
    }

    @Test
    public void teacherSendsATemplateNotice() {
        Activity chooser = openChooser();
        // There are five rows: four templates and a fifth whose text starts empty and whose title
        // is custom_notice, as the next test shows.
        ListView templates = laidOut((ListView) chooser.findViewById(R.id.listview));
        assertEquals(4 + 1, templates.getChildCount());
        // Selects the second template. invalidateViews() then rebinds every row, and the mark must
        // stay on that same row.
        templates.getChildAt(1).findViewById(R.id.btn_select).performClick();
        // Rows bound again (scroll, relayout) keep the chosen template and its mark.
        templates.invalidateViews();
        assertEquals(View.VISIBLE, laidOut(templates).getChildAt(1).findViewById(R.id.image_choosen).getVisibility());
        click(chooser, R.id.btn_next);

        Activity edit = follow(chooser);
        // The edit screen must be prefilled with array entry 1 and must show the org name stored
        // in preferences, which ends with the class name.
        String template = chooser.getResources().getStringArray(R.array.notice_template)[1];
        String org = ((TextView) edit.findViewById(R.id.tv_org_name)).getText().toString();
        assertEquals(AppPreferences.getInstance(edit).getUserOrgName(), org);
        assertTrue(org.endsWith("三年级1班"));
        assertEquals(template, ((EditText) edit.findViewById(R.id.edittext_input)).getText().toString());
        click(edit, R.id.btn_send);

        assertEquals(text(R.string.notice_send_success), toast());
        assertTrue(edit.isFinishing());
        // The sent notice is the last row of its table. It must carry the class mark as
        // orgmarklimit, the teacher's name, the second template's title and the template text
        // unchanged.
        Map<String, Object> sent = server.table("notices").get(server.table("notices").size() - 1);
        assertEquals("A0101", sent.get("orgmarklimit"));
        assertEquals("陈老师", sent.get("adminname"));
        assertEquals("问卷填写提醒", sent.get("title"));
        assertEquals(template, sent.get("content"));
    }

    @Test
    public void classParentsSeeTheSentNoticeOthersDoNot() {
        Activity chooser = openChooser();
        // Child 4 is the fifth, custom row.
        laidOut((ListView) chooser.findViewById(R.id.listview)).getChildAt(4).findViewById(R.id.btn_select).performClick();
        click(chooser, R.id.btn_next);
        Activity edit = follow(chooser);
        // A custom notice starts empty, and empty text is not sent.
        int before = server.table("notices").size();
        click(edit, R.id.btn_send);
        assertEquals(text(R.string.notice_null_note), toast());
        assertEquals(before, server.table("notices").size());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.edittext_input)).setText("周五带跳绳");
        click(edit, R.id.btn_send);
        // The table grew by one, so the row at index before is the one just sent, titled
        // custom_notice.
        assertEquals(text(R.string.custom_notice), server.table("notices").get(before).get("title"));

        // A parent of the class: the home page shows the newest notice; its row opens the list.
        Activity home = login("13800000002", 0);
        // The home page shows the newest notice through notice_format, with the teacher's name and
        // the text.
        assertEquals(text(R.string.notice_format, "陈老师", "周五带跳绳"),
                ((TextView) home.findViewById(R.id.tv_notice_text)).getText().toString());
        click(home, R.id.layout_notice);
        ListView notices = laidOut((ListView) follow(home).findViewById(R.id.listview));
        // The class's list has two rows, the new notice first and then the older notice already in
        // the table. Each row shows teacher, title, content and a non-empty time.
        assertEquals(2, notices.getChildCount());
        assertEquals("陈老师", rowText(notices, 0, R.id.tv_teacher));
        assertEquals(text(R.string.custom_notice), rowText(notices, 0, R.id.tv_title));
        assertEquals("周五带跳绳", rowText(notices, 0, R.id.tv_content));
        assertFalse(rowText(notices, 0, R.id.tv_time).isEmpty());
        assertEquals("下周三上午进行体质健康检查，请穿运动服。", rowText(notices, 1, R.id.tv_content));

        // A parent of another class, through the Setting tab's teacher-remind entry.
        Activity other = login("13800000004", 0);
        // A parent of another class sees has_no_notice on the home page. The list opened from the
        // Setting tab has no rows.
        assertEquals(text(R.string.has_no_notice),
                ((TextView) other.findViewById(R.id.tv_notice_text)).getText().toString());
        click(other, R.id.tab_setting);
        View setting = ((FragmentActivity) other).getSupportFragmentManager()
                .findFragmentByTag(TabSettingFragment.class.getName()).getView();
        setting.findViewById(R.id.btn_teacher_remind_lookup).performClick();
        idle();
        Activity otherList = follow(other);
        assertEquals(0, laidOut((ListView) otherList.findViewById(R.id.listview)).getChildCount());
    }
}
