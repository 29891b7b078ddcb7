/*
 * Lists the physical-exam evaluations of one student, identified by a student mark. The fragment
 * is built through newInstance, which stores the mark in its arguments. onCreate reads the mark
 * back together with the session, builds the list and at once requests the exams for the session's
 * user id and phone plus that mark. Only a response with code 1 replaces the adapter's data; other
 * codes change nothing and show no message.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.EvaluationListAdapter;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.ExamInfo;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudentDetailEvalListFragment extends BaseFragment {

    private ListView listView;
    private EvaluationListAdapter adapter;
    private AppPreferences session;
    /**
     * Starts empty and is replaced by the parsed list on each successful load.
     */
    private List<ExamInfo> examList = new ArrayList<ExamInfo>();
    private String studentMark;

    private void readArguments() {
        session = AppPreferences.getInstance(getContext());
        // Needs arguments, so the fragment must be created through newInstance or otherwise given
        // a bundle holding "studentMark".
        studentMark = getArguments().getString("studentMark");
    }
    
    private void initViews() {
        listView = (ListView) findView(R.id.listview);
        adapter = new EvaluationListAdapter(getContext());
        listView.setAdapter(adapter);
        loadExamList();
    }

    private void loadExamList() {
        ApiRequest.getPhysicalExamList(getContext(), session.getUserId(), session.getUserPhone(), studentMark, new HttpCallback.ResultCallback<String>() {

            @Override
            public void onNetworkError() {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response) {
                Map<String, Object> result = ResponseParser.parsePhysicalExams(response);
                int resultCode = (Integer) result.get("resultCode");
                if (resultCode == 1) {
                    examList = (List<ExamInfo>) result.get("physicalExamList");
                    adapter.setPhysicalExams(examList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stores the mark under the "studentMark" key that readArguments reads back in onCreate.
     */
    public static final StudentDetailEvalListFragment newInstance(String studentMark) {
        StudentDetailEvalListFragment fragment = new StudentDetailEvalListFragment();
        Bundle args = new Bundle();
        args.putString("studentMark", studentMark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_student_detail_evallist);
        readArguments();
        // readArguments must run first because initViews starts the request that reads session and
        // studentMark.
        initViews();
    }
}
