/*
 * Tests the health questionnaire: answering it, seeing its feedback, looking up stored results,
 * and the form's failure paths. The tests check results against the server's questionnaires and
 * questionnaireAnswers tables. An answer row's id is the questionnaire id, a dash and the student
 * mark, as in Q3-S0002. answer() taps options row by row through the form's adapter and types free
 * text where the entry asks for it. stored() and nameOf() look rows up by that id, and
 * assertFeedback compares the feedback screen with the stored answer time and feedback texts,
 * question by question.
 */
package com.cmcc.childweightmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** J11 fill in the health questionnaire, J13 see its results (parent 13800000002, child S0002). */
public class QuestionnaireTest extends AppTest {

    /**
     * Index i holds the button for the i-th letter of "ABCDE", which answer() looks up by the
     * entry's first character.
     */
    private static final int[] OPTIONS = {R.id.btn_option_a, R.id.btn_option_b, R.id.btn_option_c,
            R.id.btn_option_d, R.id.btn_option_e};

    /** Taps the options given ("D;text" types the text for Q8/Q9); null leaves a question unanswered. */
    private static void answer(Activity form, String... answers) {
        ListView list = form.findViewById(R.id.listview);
        // The index i is the adapter position of the question. Take the entry "D;text": 'D' is at
        // index 3 of "ABCDE", so btn_option_d is clicked. The ';' then requires the edit layout to
        // be visible, and the text from character 2 onward is typed and confirmed. A first letter
        // outside A to E gives indexOf -1, which throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] == null) {
                continue;
            }
            View row = list.getAdapter().getView(i, null, list);
            row.findViewById(OPTIONS["ABCDE".indexOf(answers[i].charAt(0))]).performClick();
            if (answers[i].contains(";")) {
                assertEquals(View.VISIBLE, form.findViewById(R.id.layout_edit).getVisibility());
                ((EditText) form.findViewById(R.id.edittext_input)).setText(answers[i].substring(2));
                click(form, R.id.btn_confirm);
            }
        }
    }

    /**
     * Unwraps the header adapter so that position 0 is the first real row. This throws
     * ClassCastException when the list has no header or footer.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Scans linearly and returns the first row with this id, or null when none exists, which the
     * failure test asserts.
     */
    private Map<String, Object> stored(String id) {
        for (Map<String, Object> a : server.table("questionnaireAnswers")) {
            if (id.equals(a.get("id"))) {
                return a;
            }
        }
        return null;
    }

    /** Checks the feedback screen shows the name, time, and for each question the option chosen and its feedback. */
    @SuppressWarnings("unchecked")
    private void assertFeedback(Activity feedback, String id, String... options) {
        // The header must show the stored answertime, and the wrapped adapter must hold exactly
        // nine rows. Each row title must start with the fixed prefix, the option given and a
        // newline, and tv_feedback must equal the stored feedback text at the same index. options
        // therefore needs at least nine entries.
        Map<String, Object> a = stored(id);
        assertEquals(text(R.string.questionnaire_feedback_title, nameOf(id)),
                ((TextView) feedback.findViewById(R.id.title_text)).getText().toString());
        ListView list = feedback.findViewById(R.id.listview);
        assertEquals(a.get("answertime"), ((TextView) header(list)).getText().toString());
        List<String> texts = (List<String>) a.get("feedback");
        assertEquals(9, rows(list).getCount());
        for (int i = 0; i < 9; i++) {
            View row = rows(list).getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            assertTrue("question " + (i + 1) + ": " + title, title.startsWith("您的选择：" + options[i] + "\n"));
            assertEquals(texts.get(i), ((TextView) row.findViewById(R.id.tv_feedback)).getText().toString());
        }
    }

    /** The list's first header row, whether or not the list has laid it out yet. */
    private static View header(ListView list) {
        // Position 0 of the full adapter, which includes header views, is bound directly, so this
        // works before layout.
        return list.getAdapter().getView(0, null, list);
    }

    private String nameOf(String id) {
        for (Map<String, Object> q : server.table("questionnaires")) {
            // The match requires the questionnaire id followed by a dash. For example, Q3-S0002
            // matches Q3 but not Q30. The method returns null when nothing matches.
            if (id.startsWith(q.get("id") + "-")) {
                return (String) q.get("name");
            }
        }
        return null;
    }

    @Test
    public void parentFillsInTheQuestionnaireAndSeesItsFeedback() {
        Activity main = login("13800000002", 0);
        click(main, R.id.btn_questionnaire);
        Activity list = follow(main);
        // The current, unanswered questionnaire has a title made of its name, two spaces and
        // please_fill_before with the deadline, and it shows the new flag.
        View current = header(list.findViewById(R.id.listview));
        assertEquals("2026年秋季健康问卷  " + text(R.string.please_fill_before, "2027-06-30"),
                ((TextView) current.findViewById(R.id.tv_questionnaire_title)).getText().toString());
        assertEquals(View.VISIBLE, current.findViewById(R.id.image_new_flag).getVisibility());

        current.findViewById(R.id.layout_item).performClick();
        idle();
        Activity form = follow(list);
        // All nine questions are answered, the last two with typed text. The stored answer list
        // must equal the entries exactly as given.
        answer(form, "A", "B", "C", "D", "E", "A", "B", "D;游泳", "E;太忙");
        click(form, R.id.commit_btn);
        assertEquals(text(R.string.questionnaire_answer_success), toast());
        assertTrue(form.isFinishing());
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "A", "B", "D;游泳", "E;太忙"),
                stored("Q3-S0002").get("answer"));

        Activity feedback = follow(form);
        // For the two free-text questions, the feedback shows the option's label, a dash and the
        // typed text.
        assertFeedback(feedback, "Q3-S0002", "总是", "经常", "有时", "很少", "从不", "少于半小时", "9到10小时",
                "其他（请填写）-游泳", "很少陪伴（请说明原因）-太忙");

        // The list now shows it as answered, with its lookup button.
        click(main, R.id.btn_questionnaire);
        // Once answered, the title drops the deadline, the new flag is hidden and the lookup
        // button is shown.
        current = header(follow(main).findViewById(R.id.listview));
        assertEquals("2026年秋季健康问卷", ((TextView) current.findViewById(R.id.tv_questionnaire_title)).getText().toString());
        assertEquals(View.GONE, current.findViewById(R.id.image_new_flag).getVisibility());
        assertEquals(View.VISIBLE, current.findViewById(R.id.btn_lookup).getVisibility());
    }

    @Test
    public void lookupLoadsTheStoredResults() {
        Activity main = login("13800000002", 0);
        click(main, R.id.btn_questionnaire);
        Activity list = follow(main);
        ListView listView = list.findViewById(R.id.listview);
        // The first wrapped row is the older questionnaire, already answered. Its title is
        // followed by the answer time, and its lookup button opens the feedback for Q2-S0002.
        View q2 = rows(listView).getView(0, null, listView);
        assertEquals("2026年春季健康问卷  2026-03-12 21:00:00",
                ((TextView) q2.findViewById(R.id.tv_questionnaire_title)).getText().toString());
        q2.findViewById(R.id.btn_lookup).performClick();
        idle();
        assertFeedback(follow(list), "Q2-S0002", "总是", "总是", "经常", "总是", "经常", "少于半小时", "10小时以上",
                "跑步", "每天一起运动");
    }

    @Test
    public void formChecksAnswersAndReportsFailure() {
        Activity main = login("13800000002", 0);
        click(main, R.id.tab_add);
        click(main, R.id.btn_panel_questionnaire);
        Activity list = follow(main);
        // Quick entry with the current questionnaire unanswered goes straight to the form.
        assertTrue(list.isFinishing());
        Activity form = follow(list);

        // With the fifth answer left null, the submit shows questionnaire_not_filled. Nothing is
        // stored and no screen is started.
        answer(form, "A", "A", "A", "A", null, "A", "A", "A", "A");
        click(form, R.id.commit_btn);
        assertEquals(text(R.string.questionnaire_not_filled), toast());
        assertNull(stored("Q3-S0002"));
        assertNull(follow(form));

        // The questionnaire was withdrawn while the form was open: the backend refuses the answer.
        answer(form, null, null, null, null, "B");
        server.table("questionnaires").removeIf(q -> "Q3".equals(q.get("id")));
        click(form, R.id.commit_btn);
        assertEquals(text(R.string.questionnaire_answer_failed), toast());
        assertFalse(form.isFinishing());
        assertNull(follow(form));

        // Nothing left to fill: quick entry offers to go back to the first page.
        click(main, R.id.tab_add);
        click(main, R.id.btn_panel_questionnaire);
        list = follow(main);
        // The dialog's positive button finishes the list screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.no_new_questionnaire_to_fill),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
        assertTrue(list.isFinishing());
    }
}
