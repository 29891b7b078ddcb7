/*
 * Lets the parent answer the questionnaire whose id comes from the fragment arguments. The adapter
 * holds the answer map and drives the shared input row (container, edit box, confirm button)
 * handed to it in initViews. onHookStart checks that questions 1 to 9 all have answers, joins them
 * into one comma-separated string and submits it. On success it opens the feedback page with the
 * returned detail and closes this page. onResume and onPause bracket the visit so its time span
 * can be given to UsageTracker.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.QuestionnaireAdapter;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.QuestionnaireDetail;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.UsageTracker;

import java.util.Map;

/**
 * 家长端用户可以在此页面查看问题列表， 并进行作答。
 */

@Options(leftText = R.string.back, titleText = R.string.questionnaire, rightText = R.string.submit)
public class ParentQuestionnaireFragment extends IOCFragment {

    private ListView listView;

    /**
     * Owns the answers, keyed by question number starting at 1, and reads them back through
     * getAnswers().
     */
    private QuestionnaireAdapter adapter;

    private AppPreferences session;

    private LinearLayout layoutEdit; // 输入布局
    private EditText editInput; // 编辑框
    private TextView btnConfirm;

    /**
     * Taken from the arguments; it is sent with the answers and passed on to the feedback page.
     */
    private String questionnaireId;
    /**
     * Stays 0 until onResume() runs; it is passed to the usage tracker as the start of the visit.
     */
    private long startTime = 0;

    private void initData() {
        session = AppPreferences.getInstance(getContext());
        // getArguments() must be non-null here. A missing key gives an empty id instead of null.
        questionnaireId = getArguments().getString("questionnaireId", ""); // 问卷id
    }

    /** 初始化各种控件 */
    private void initViews() {
        listView = (ListView) findView(R.id.listview);
        adapter = new QuestionnaireAdapter(getContext());
        listView.setAdapter(adapter);

        layoutEdit = (LinearLayout) findView(R.id.layout_edit);
        editInput = (EditText) findView(R.id.edittext_input);
        btnConfirm = (TextView) findView(R.id.btn_confirm);

        // The adapter gets the input row so it can show the row and fill it when a question needs
        // typed input.
        adapter.setInputViews(layoutEdit, editInput, btnConfirm);
        // INVISIBLE hides the row but keeps its space in the layout.
        layoutEdit.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_parent_questionnaire);
        // Order matters: the layout must exist before initViews calls findView, and initData runs
        // before any request reads the session.
        initData();
        initViews();
    }

    @Override
    public void onHookStart() {
        super.onHookStart();
        Map<Integer, String> map = adapter.getAnswers();
        Logger.info(map.toString());

        // 校验全部是否已经作答
        for (int i = 0; i < 9; i++) {
            // Questions are looked up by keys 1 to 9 while i runs from 0 to 8. The first empty
            // answer scrolls the list to row i, shows a toast and stops without sending. For
            // example, if answers 1 to 3 are set and 4 is empty, i is 3 and the list scrolls to
            // row 3.
            if (StringUtils.isEmpty(map.get(i + 1))) {
                Logger.debug(i + "");
                listView.smoothScrollToPosition(i);
                Toast.makeText(getContext(), R.string.questionnaire_not_filled, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // 所有答案存入一个字符串内
        StringBuilder builder = new StringBuilder();
        // Joins the nine answers in question order with a comma between each pair and none at the
        // end, because i == 8 skips the separator. Answers a through i become "a,b,c,d,e,f,g,h,i".
        for (int i = 0; i < 9; i++) {
            builder.append(map.get(i + 1));
            if (i != 8) {
                builder.append(",");
            }
        }

        // 发送回答问卷请求
        ApiRequest.addQuestionnaire(getContext(), session.getUserId(), session.getUserPhone(), questionnaireId,
                builder.toString(), new HttpCallback.ResultCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        Logger.info(response);
                        // The submit response is parsed as a questionnaire detail, so the results
                        // can be shown without a second request.
                        Map<String, Object> ret = ResponseParser.parseQuestionnaireDetail(response);
                        int resultCode = (Integer) ret.get("resultCode");

                        if (resultCode == 1) {

                            QuestionnaireDetail detail = (QuestionnaireDetail) ret.get("detail");

                            // 展示问题反馈页面
                            Bundle bundle = new Bundle();
                            bundle.putString("questionnaireId", questionnaireId);
                            // The detail travels as a Parcelable. The feedback page can then
                            // display it directly.
                            bundle.putParcelable("questionnaireDetail", detail);

                            IOCFragmentActivity.startFragmentByClass(getContext(), QuestionnaireFeedbackFragment.class, bundle);
                            // Finishing after starting the feedback page means back from the
                            // feedback screen does not return to the form that was just answered.
                            finishActivity();

                            Toast.makeText(getContext(), R.string.questionnaire_answer_success, Toast.LENGTH_LONG).show();
                        } else {
                            // 作答失败
                            Toast.makeText(getContext(), R.string.questionnaire_answer_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        hideLoading();
                        Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNetworkError() {
                        hideLoading();
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so each visit is timed on its own.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        // Each pause records the span from the last resume until now.
        super.onPause();
        // 统计用户的使用情况
        UsageTracker.record(getContext(), UsageTracker.QUESTIONNAIRE, startTime, System.currentTimeMillis());
    }

}
