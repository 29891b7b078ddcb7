/*
 * Lists a child's assessment records as rows showing a numbered name and the exam time, each with
 * a lookup button that opens EvaluationFeedbackFragment for that record's id. The context given at
 * construction formats the row text and starts the feedback screen; the record list is supplied
 * through setPhysicalExams.
 */
package com.cmcc.childweightmanagement.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.bean.ExamInfo;
import com.cmcc.childweightmanagement.fragment.parent.EvaluationFeedbackFragment;
import com.cmcc.childweightmanagement.util.ViewHolder;

import java.util.List;

/*
 * 儿童进步评估表列表
 */
public class EvaluationListAdapter extends BaseAdapter {

    private List<ExamInfo> physicalExams;
    private Context context;

    public EvaluationListAdapter(Context context) {
        this.context = context;
    }

    public void setPhysicalExams(List<ExamInfo> physicalExams) {
        this.physicalExams = physicalExams;
    }

    public int getCount() {
        // A null list counts as empty, so no rows are drawn before data is set.
        return physicalExams == null ? 0 : physicalExams.size();
    }

    public Object getItem(int position) {
        return physicalExams.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluation_list, null);
        }

        // Final so the click listener below captures this row's record.
        final ExamInfo physicalExam = physicalExams.get(position);

        TextView tvName = ViewHolder.get(view, R.id.tv_name);
        TextView tvTime = ViewHolder.get(view, R.id.tv_time);
        // The record number is converted to text and fed into the evaluation_feedback_name format
        // resource.
        tvName.setText(context.getString(R.string.evaluation_feedback_name, physicalExam.getNumber() + ""));
        tvTime.setText(physicalExam.getExamtime());

        TextView btn_lookup = ViewHolder.get(view, R.id.btn_lookup);
        // A fresh listener is set on every bind, so a recycled row opens the record it now shows,
        // not an earlier one.
        btn_lookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转儿童进步评估反馈界面
                Bundle bundle = new Bundle();
                bundle.putString("physicalExamId", physicalExam.getId());
                IOCFragmentActivity.startFragmentByClass(context, EvaluationFeedbackFragment.class, bundle);
            }
        });
        return view;
    }
}
