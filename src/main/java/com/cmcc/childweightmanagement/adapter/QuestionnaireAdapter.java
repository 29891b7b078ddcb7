/*
 * Shows a fixed questionnaire as rows of five or six lettered option buttons and records one
 * answer per question. Answers live in a map keyed by question number (position + 1), pre-filled
 * with empty strings in question order, and are read back through getAnswers. For questions 8 and
 * 9, choosing D or E opens an input panel supplied through setInputViews, and its submit button
 * stores the letter followed by the typed text. setInputViews must be called before any option is
 * tapped, because every tap touches that panel.
 */
package com.cmcc.childweightmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.Question;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.ViewHolder;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 问卷列表适配器
 */
public class QuestionnaireAdapter extends BaseAdapter {

    private Context context;
    private List<Question> questions;
    /**
     * A linked map, so iteration follows question order. Every question starts as "", meaning
     * unanswered. An answer is either a single letter such as "B" or a letter plus text such as
     * "D;walking".
     */
    private Map<Integer, String> answers = new LinkedHashMap<>();
    /**
     * Keys pair a question number with an option letter for the two questions that take typed
     * input; each starts as "".
     */
    private Map<String, String> extraAnswers = new HashMap<>();  // 额外作为输入的选择
    /**
     * The input panel belongs to the caller. Every option tap hides it, and D or E on questions 8
     * and 9 shows it again.
     */
    private LinearLayout inputLayout;
    private EditText inputEdit;
    private TextView submitView;

    public QuestionnaireAdapter(Context context) {
        this.context = context;
        // Loads the questions and keys the answers from 1 to n; for example, ten questions give
        // keys 1 to 10, all "".
        questions = Question.getQuestionList(context);
        for (int i = 0; i < questions.size(); i++) {
            answers.put(i + 1, "");
        }
        extraAnswers.put("8-D", "");
        extraAnswers.put("8-E", "");
        extraAnswers.put("9-D", "");
        extraAnswers.put("9-E", "");
    }

    public Question getQuestion(int position) {
        return questions.get(position);
    }
    /**
     * Returns the live map, so later taps keep changing what the caller holds.
     */
    public Map<Integer, String> getAnswers() {
        return answers;
    }

    public void setInputViews(LinearLayout inputLayout, EditText inputEdit, TextView submitView) {
        this.inputLayout = inputLayout;
        this.inputEdit = inputEdit;
        this.submitView = submitView;
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return getQuestion(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reused rows are fully reset below: selection states are cleared and listeners replaced,
        // so nothing from an earlier question carries over.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent_questionnaire, null);
        }
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        final FrameLayout btn_option_a = ViewHolder.get(convertView, R.id.btn_option_a);
        TextView tv_option_a = ViewHolder.get(convertView, R.id.tv_option_a);
        final FrameLayout btn_option_b = ViewHolder.get(convertView, R.id.btn_option_b);
        TextView tv_option_b = ViewHolder.get(convertView, R.id.tv_option_b);
        final FrameLayout btn_option_c = ViewHolder.get(convertView, R.id.btn_option_c);
        TextView tv_option_c = ViewHolder.get(convertView, R.id.tv_option_c);
        final FrameLayout btn_option_d = ViewHolder.get(convertView, R.id.btn_option_d);
        TextView tv_option_d = ViewHolder.get(convertView, R.id.tv_option_d);
        final FrameLayout btn_option_e = ViewHolder.get(convertView, R.id.btn_option_e);
        TextView tv_option_e = ViewHolder.get(convertView, R.id.tv_option_e);
        final FrameLayout btn_option_f = ViewHolder.get(convertView, R.id.btn_option_f);
        TextView tv_option_f = ViewHolder.get(convertView, R.id.tv_option_f);

        Question question = questions.get(position);
        tv_title.setText(question.getTitle());
        List<String> optionList = question.getOptionList();
        // Every question must have at least five options; a sixth option, if present, is shown as
        // F.
        tv_option_a.setText(optionList.get(0));
        tv_option_b.setText(optionList.get(1));
        tv_option_c.setText(optionList.get(2));
        tv_option_d.setText(optionList.get(3));
        tv_option_e.setText(optionList.get(4));

        // Only the first character picks the highlighted button, so "D;walking" still highlights
        // D, while "" leaves every button cleared.
        String selectedOption = answers.get(position + 1);
        if (!StringUtils.isEmpty(selectedOption)) {
            selectedOption = selectedOption.substring(0, 1);
        }

        // All six buttons are cleared before one is set, since a recycled row may still highlight
        // another question's choice.
        btn_option_a.setSelected(false);
        btn_option_b.setSelected(false);
        btn_option_c.setSelected(false);
        btn_option_d.setSelected(false);
        btn_option_e.setSelected(false);
        btn_option_f.setSelected(false);
        if (!StringUtils.isEmpty(selectedOption)) {
            if (selectedOption.equals("A")) {
                btn_option_a.setSelected(true);
            } else if (selectedOption.equals("B")) {
                btn_option_b.setSelected(true);
            } else if (selectedOption.equals("C")) {
                btn_option_c.setSelected(true);
            } else if (selectedOption.equals("D")) {
                btn_option_d.setSelected(true);
            } else if (selectedOption.equals("E")) {
                btn_option_e.setSelected(true);
            } else if (selectedOption.equals("F")) {
                btn_option_f.setSelected(true);
            }
        }

        // Exactly five options hide F; any other count shows F with the sixth option's text.
        if (optionList.size() == 5) {
            btn_option_f.setVisibility(View.GONE);
        } else {
            btn_option_f.setVisibility(View.VISIBLE);
            tv_option_f.setText(optionList.get(5));
        }
        // Each tap closes the input panel and keyboard, makes this the only selected button and
        // stores the bare letter, replacing any earlier answer, including one with typed text.
        btn_option_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLayout.setVisibility(View.GONE);
                ViewUtils.hideKeyboard(inputEdit);
                btn_option_a.setSelected(true);
                btn_option_b.setSelected(false);
                btn_option_c.setSelected(false);
                btn_option_d.setSelected(false);
                btn_option_e.setSelected(false);
                btn_option_f.setSelected(false);
                answers.put(position + 1, "A");
            }
        });
        btn_option_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLayout.setVisibility(View.GONE);
                ViewUtils.hideKeyboard(inputEdit);
                btn_option_a.setSelected(false);
                btn_option_b.setSelected(true);
                btn_option_c.setSelected(false);
                btn_option_d.setSelected(false);
                btn_option_e.setSelected(false);
                btn_option_f.setSelected(false);
                answers.put(position + 1, "B");
            }
        });
        btn_option_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLayout.setVisibility(View.GONE);
                ViewUtils.hideKeyboard(inputEdit);
                btn_option_a.setSelected(false);
                btn_option_b.setSelected(false);
                btn_option_c.setSelected(true);
                btn_option_d.setSelected(false);
                btn_option_e.setSelected(false);
                btn_option_f.setSelected(false);
                answers.put(position + 1, "C");
            }
        });
        btn_option_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLayout.setVisibility(View.GONE);
                ViewUtils.hideKeyboard(inputEdit);
                btn_option_a.setSelected(false);
                btn_option_b.setSelected(false);
                btn_option_c.setSelected(false);
                btn_option_d.setSelected(true);
                btn_option_e.setSelected(false);
                btn_option_f.setSelected(false);
                answers.put(position + 1, "D");
                // Positions 7 and 8 are questions 8 and 9, the only questions whose D and E
                // options take typed text.
                if (position == 7 || position == 8) {
                    inputLayout.setVisibility(View.VISIBLE);
                    ViewUtils.showKeyboard(inputEdit);
                    // The submit listener is replaced on every such tap, so it always writes to
                    // the question and letter tapped last.
                    submitView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Stores the letter and text joined by a semicolon; for example,
                            // typing "swimming" gives "D;swimming". Leaving without submitting
                            // keeps the bare "D" stored earlier.
                            answers.put(position + 1, "D;" + inputEdit.getText().toString());
                            ViewUtils.hideKeyboard(inputEdit);
                            inputLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        btn_option_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLayout.setVisibility(View.GONE);
                ViewUtils.hideKeyboard(inputEdit);
                btn_option_a.setSelected(false);
                btn_option_b.setSelected(false);
                btn_option_c.setSelected(false);
                btn_option_d.setSelected(false);
                btn_option_e.setSelected(true);
                btn_option_f.setSelected(false);
                answers.put(position + 1, "E");
                if (position == 7 || position == 8) {
                    inputLayout.setVisibility(View.VISIBLE);
                    ViewUtils.showKeyboard(inputEdit);
                    submitView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As with D, "E;" plus the typed text replaces the bare "E".
                            answers.put(position + 1, "E;" + inputEdit.getText().toString());
                            ViewUtils.hideKeyboard(inputEdit);
                            inputLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        // F is visible only on questions with a sixth option, and it never opens the input panel.
        btn_option_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLayout.setVisibility(View.GONE);
                ViewUtils.hideKeyboard(inputEdit);
                btn_option_a.setSelected(false);
                btn_option_b.setSelected(false);
                btn_option_c.setSelected(false);
                btn_option_d.setSelected(false);
                btn_option_e.setSelected(false);
                btn_option_f.setSelected(true);
                answers.put(position + 1, "F");
            }
        });
        return convertView;
    }
}
