/*
 * Shows the user's questionnaires as a list, marking each as filled or not filled. A filled one
 * opens its feedback page on demand. setQuestionnaires supplies the list, and each call to getView
 * resets the title, header and buttons of a possibly recycled row. Tapping the lookup button
 * starts QuestionnaireFeedbackFragment through IOCFragmentActivity with the questionnaire id.
 */
package com.cmcc.childweightmanagement.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.bean.Questionnaire;
import com.cmcc.childweightmanagement.fragment.parent.QuestionnaireFeedbackFragment;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.ViewHolder;

import java.util.List;

public class QuestionnaireListAdapter extends BaseAdapter
{
    private Context context;
    private List<Questionnaire> questionnaires;

    public QuestionnaireListAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Throws if called before setQuestionnaires or with an index outside the list.
     */
    public Questionnaire getQuestionnaire(int i)
    {
        return questionnaires.get(i);
    }

    public void setQuestionnaires(List<Questionnaire> questionnaires)
    {
        this.questionnaires = questionnaires;
    }

    public int getCount()
    {
        return questionnaires == null ? 0 : questionnaires.size();
    }

    public Object getItem(int position)
    {
        return getQuestionnaire(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_questionnaire_list, null);
        }

        final Questionnaire questionnaire = questionnaires.get(position);

        LinearLayout headerLayout = ViewHolder.get(convertView, R.id.layout_header);
        TextView titleTextView = ViewHolder.get(convertView, R.id.tv_questionnaire_title);
        TextView notFilledTextView = ViewHolder.get(convertView, R.id.tv_not_filled);
        TextView lookupTextView = ViewHolder.get(convertView, R.id.btn_lookup);

        // Only the first row shows the header, so the list has a single heading at the top;
        // recycled rows must hide it again.
        if (position == 0)
        {
            headerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            headerLayout.setVisibility(View.GONE);
        }

        // The answer time is appended after two spaces when present; an empty time leaves just the
        // name.
        if (StringUtils.isEmpty(questionnaire.getAnswertime()))
        {
            titleTextView.setText(questionnaire.getName());
        }
        else
        {
            titleTextView.setText(questionnaire.getName() + "  " + questionnaire.getAnswertime());
        }

        // Only the exact string "1" counts as answered. Answered rows show the lookup button and
        // hide the not-filled label, and other rows do the reverse. Both are set every time
        // because the row may be recycled.
        if (questionnaire.getHasanswer().equals("1"))
        {
            notFilledTextView.setVisibility(View.GONE);
            lookupTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            notFilledTextView.setVisibility(View.VISIBLE);
            lookupTextView.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled row opens the questionnaire it now
        // shows, which is captured through the final local.
        lookupTextView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                // The questionnaire travels to the fragment under the key "questionnaireId".
                bundle.putString("questionnaireId", questionnaire.getId());
                IOCFragmentActivity.startFragmentByClass(context, QuestionnaireFeedbackFragment.class, bundle);
            }
        });

        return convertView;
    }
}
