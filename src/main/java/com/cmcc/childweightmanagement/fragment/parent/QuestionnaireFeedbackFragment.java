/*
 * Shows how a questionnaire was answered. The detail comes from the hosting activity's intent when
 * one was passed along; otherwise it is fetched from the server by questionnaire id. onCreate sets
 * the layout, initData reads the session, id and parcel, and initViews builds a header text view
 * and the list before choosing the local or the remote path. showFeedback is the one place that
 * sets the title message, header and adapter data, and it does nothing while the detail is null.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.QuestionnaireFeedbackAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.QuestionnaireDetail;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.Map;

/**
 * 展示用户的问卷作答结果.
 * 
 * 如果是刚刚作答完问卷， 则会直接展示答案，不请求网络.
 */
@Options(leftText = R.string.back, titleText = R.string.questionnaire_remind)
public class QuestionnaireFeedbackFragment extends IOCFragment {

    private TextView tvAnswerTime; // 作答时间
    private ListView listView;
    private QuestionnaireFeedbackAdapter adapter;

    private AppPreferences session;
    /**
     * Null until it arrives through the intent extra or a successful server response.
     */
    private QuestionnaireDetail detail;
    private String questionnaireId;

    /** 加载session数据 */
    private void initData() {
        session = AppPreferences.getInstance(getContext());
        // A missing argument gives an empty id; the id is only used for the server request. The
        // detail is read from the activity's intent extras rather than from these arguments, and
        // stays null when absent.
        questionnaireId = getArguments().getString("questionnaireId", "");

        // 如果是完成答题后直接跳转过来的，会携带数据
        detail = getActivity().getIntent().getParcelableExtra("questionnaireDetail");
    }

    private void initViews() {
        // header
        tvAnswerTime = new TextView(getContext());
        tvAnswerTime.setTextColor(getColor(R.color.gray_66));
        // Left padding is 15dp converted with the context, top is 10dp, right is 0 and bottom is
        // 5dp.
        tvAnswerTime.setPadding(ViewUtils.dpToPxWithContext(getContext(), 15), ViewUtils.dpToPx(10), 0, ViewUtils.dpToPx(5));
        tvAnswerTime.setTextSize(16);

        listView = (ListView) findView(R.id.listview);
        adapter = new QuestionnaireFeedbackAdapter(getContext());
        listView.setAdapter(adapter);

        // A detail already in hand is shown at once, with no network call.
        if (detail == null) {
            loadFeedbackFromServer();
        } else {
            showFeedback();
        }
    }

    /**
     * 将结果展示给用户看.
     */
    private void showFeedback() {
        if (detail != null) {
            // The title string is formatted with the questionnaire's name.
            showMessage(getString(R.string.questionnaire_feedback_title, detail.getName()));
            tvAnswerTime.setText(detail.getAnswertime());
            // The answer time becomes a list header. Each of the two paths calls showFeedback
            // once.
            listView.addHeaderView(tvAnswerTime);
            adapter.setDetail(detail);
            // The adapter is set again after addHeaderView so the list is rebuilt with the header
            // in place.
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 从服务器获取该问卷的作答细节.
     */
    @SuppressWarnings("unchecked")
    private void loadFeedbackFromServer() {
        ApiRequest.getQuestionnaireDetail(getContext(), session.getUserId(), session.getUserPhone(), questionnaireId,
                session.getStudentMark(), new HttpCallback.ResultCallback<String>() {

                    @Override
                    public void onNetworkError() {
                        hideLoading();
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Map<String, Object> ret = ResponseParser.parseQuestionnaireDetail(response);
                        int resultCode = (Integer) ret.get("resultCode");
                        // On any code other than 1, nothing is shown and the failure is told.
                        if (resultCode == 1) {
                            // The fetched detail is stored first, because showFeedback reads the
                            // field, not a parameter.
                            detail = (QuestionnaireDetail) ret.get("detail");
                            showFeedback();
                        } else {
                            Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        hideLoading();
                        Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_question_feedback);
        initData();
        initViews();
    }

}
