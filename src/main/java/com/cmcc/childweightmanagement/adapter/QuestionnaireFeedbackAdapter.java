/*
 * Lists the answers of one filled questionnaire, one row per answer. Each row pairs a formatted
 * result title with the feedback text at the same index. setDetail must be called before rows are
 * drawn; with no detail the list is empty.
 */
package com.cmcc.childweightmanagement.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.QuestionnaireDetail;
import com.cmcc.childweightmanagement.util.UiUtils;
import com.cmcc.childweightmanagement.util.ViewHolder;

public class QuestionnaireFeedbackAdapter extends BaseAdapter
{
    private Context context;
    private QuestionnaireDetail detail;

    public QuestionnaireFeedbackAdapter(Context context)
    {
        this.context = context;
    }

    public void setDetail(QuestionnaireDetail detail)
    {
        this.detail = detail;
    }

    public int getCount()
    {
        // Row count follows the answer list, so the feedback list is read at the same positions
        // and must be at least as long.
        return detail == null ? 0 : detail.getAnswer().size();
    }

    public Object getItem(int position)
    {
        return null;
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
            convertView = inflater.inflate(R.layout.item_questionnaire_feedback, null);
        }

        TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);
        TextView feedbackTextView = ViewHolder.get(convertView, R.id.tv_feedback);
        // The title comes from a string resource named by the 1-based question number: position 0
        // looks up "question_1_result", fills it with the chosen option's text and renders it as
        // HTML.
        titleTextView.setText(Html.fromHtml(UiUtils.getStringResource(context, "question_" + (position + 1) + "_result",
                QuestionnaireDetail.getOptionContent(context, position + 1, detail.getAnswer().get(position)))));
        feedbackTextView.setText(detail.getFeedback().get(position));

        return convertView;
    }

}
