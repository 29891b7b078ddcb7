/*
 * Lists the current user's physical exams. onCreate gets the session and calls initViews, which
 * attaches an empty adapter to the list view and sends the request. A response with resultCode 1
 * replaces the exam list and passes it to the adapter. A network error, a failed request or any
 * other result code leaves the list unchanged and shows no message.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.os.Bundle;
import android.widget.ListView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.EvaluationListAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.ExamInfo;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Options(leftText = R.string.back, titleText = R.string.evaluation)
public class EvaluationListFragment extends IOCFragment {
    private ListView listView;
    private EvaluationListAdapter adapter;
    private AppPreferences userSession;
    /**
     * Starts empty, so the list view has something to show before the response arrives.
     */
    private List<ExamInfo> physicalExams = new ArrayList<ExamInfo>();

    private void initViews() {
        this.listView = (ListView) findView(R.id.listview);
        this.adapter = new EvaluationListAdapter(getContext());
        this.listView.setAdapter(this.adapter);
        loadExams();
    }

    private void loadExams() {
        ApiRequest.getPhysicalExamList(getContext(), userSession.getUserId(), userSession.getUserPhone(), userSession.getStudentMark(),
                new HttpCallback.ResultCallback<String>() {
                    @Override
                    public void onNetworkError() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        Map<String, Object> result = ResponseParser.parsePhysicalExams(response);
                        if ((Integer) result.get("resultCode") == 1) {
                            // The parsed list replaces the earlier one instead of being merged
                            // with it.
                            physicalExams = (List) result.get("physicalExamList");
                            adapter.setPhysicalExams(physicalExams);
                            listView.setAdapter(adapter);
                            // Tells the list view to redraw its rows from the list the adapter now
                            // holds.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_evaluation_list);
        userSession = AppPreferences.getInstance(getContext());
        initViews();
    }
}
