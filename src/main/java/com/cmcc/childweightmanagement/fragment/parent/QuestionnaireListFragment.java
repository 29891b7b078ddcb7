/*
 * Lists the student's questionnaires: the current one sits in a header row and earlier ones go to
 * the adapter. Every onResume reloads the list from the server. A successful load stores the
 * current and previous questionnaires, rebuilds the list and then runs handleQuickEntry. When the
 * page is opened as a quick entry, the first load either jumps to the answer form for an
 * unanswered current questionnaire or shows a dialog. Header clicks route by state: an unanswered
 * row opens the form, and the lookup button on an answered one opens the feedback page.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.adapter.QuestionnaireListAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.Questionnaire;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.widget.CustomDialog;

import java.util.List;
import java.util.Map;

/**
 * 问卷列表
 */
@Options(leftText = R.string.back, titleText = R.string.questionnaire)
public class QuestionnaireListFragment extends IOCFragment implements View.OnClickListener {

    private AppPreferences session;
    /**
     * Read from the arguments in onCreate and cleared after its first use in handleQuickEntry.
     */
    private boolean isQuickEntry = false; // 是否来自完成问卷提醒

    /**
     * Null until the first successful load.
     */
    private List<Questionnaire> previousQuestionnaires; // 历史问卷

    private ListView listView; // 列表
    private QuestionnaireListAdapter adapter;

    /**
     * Inflated once and reused on every reload. It is detached and attached again as the current
     * questionnaire changes.
     */
    private View headerView; // header
    private FrameLayout layoutItem; // 最新一期问卷
    private TextView tvTitle; // 问卷标题
    private ImageView imageNewFlag; // 新问卷标识
    private TextView btnLookup; // 查看按钮

    /**
     * Null when the server returns no current questionnaire. The header click listeners are only
     * attached while it is non-null.
     */
    private Questionnaire currentQuestionnaire;

    /**
     * Builds the adapter and the header views, but attaches nothing to the list.
     * showQuestionnaires does that after data arrives.
     */
    private void initViews() {
        listView = (ListView) findView(R.id.listview);
        adapter = new QuestionnaireListAdapter(getContext());

        // Inflated with no parent, so the header stays detached until addHeaderView.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_questionnaire_list_new, null);
        layoutItem = (FrameLayout) headerView.findViewById(R.id.layout_item);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_questionnaire_title);
        imageNewFlag = (ImageView) headerView.findViewById(R.id.image_new_flag);
        btnLookup = (TextView) headerView.findViewById(R.id.btn_lookup);
    }

    /**
     * 刷新listview
     */
    private void showQuestionnaires() {
        // The list is loaded again on every onResume() call, so the header is removed first to avoid
        // adding it twice.
        listView.removeHeaderView(headerView);
        if (currentQuestionnaire != null) {
            // Hasanswer "0" shows the fill-before deadline and the new flag, and makes the whole
            // row open the form. Any other value shows only the name and the lookup button.
            if (currentQuestionnaire.getHasanswer().equals("0")) {
                tvTitle.setText(currentQuestionnaire.getName() + "  "
                        + getResources().getString(R.string.please_fill_before, currentQuestionnaire.getAnswerlimittime()));

                imageNewFlag.setVisibility(View.VISIBLE);
                btnLookup.setVisibility(View.GONE);
                layoutItem.setClickable(true);
                layoutItem.setOnClickListener(this);
            } else {
                tvTitle.setText(currentQuestionnaire.getName());
                imageNewFlag.setVisibility(View.GONE);
                btnLookup.setVisibility(View.VISIBLE);
                btnLookup.setOnClickListener(this);
                // In this state row clicks are switched off, and only the lookup button responds.
                layoutItem.setClickable(false);
            }
            // The header is only added when a current questionnaire exists; otherwise the list
            // shows the previous entries alone.
            listView.addHeaderView(headerView);
        }

        if (adapter == null) {
            adapter = new QuestionnaireListAdapter(getContext());
        }
        adapter.setQuestionnaires(previousQuestionnaires);
        // The adapter is set again after the header changes so the list picks up the added or
        // removed header.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /** 查询问卷列表 */
    private void loadQuestionnaires() {
        // Each of the three callbacks hides this indicator again.
        showLoading();
        ApiRequest.getQuestionnaireList(getContext(), session.getUserId(), session.getUserPhone(),
                session.getStudentMark(), new HttpCallback.ResultCallback<String>() {

                    @Override
                    public void onNetworkError() {
                        hideLoading();
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();

                        Map<String, Object> ret = ResponseParser.parseQuestionnaires(response);
                        // The cast expects an Integer under "resultCode"; only 1 is treated as
                        // success.
                        int resultCode = (Integer) ret.get("resultCode");
                        if (resultCode == 1) {
                            currentQuestionnaire = (Questionnaire) ret.get("current");
                            previousQuestionnaires = (List<Questionnaire>) ret.get("previous");

                            showQuestionnaires();
                            // Runs after showQuestionnaires, so the list is already filled when
                            // the redirect or dialog happens.
                            handleQuickEntry();
                        } else {
                            Toast.makeText(getContext(), getText(R.string.data_parse_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        hideLoading();
                        Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }

                });
    }

    /**
     * 如果是来自完成问卷提醒，则直接跳转到指定页面， 如果当前没有可作答的问卷，则会有dialog提醒.
     */
    private void handleQuickEntry() {
        if (isQuickEntry) {
            // The redirect needs a current questionnaire with hasanswer "0". A missing one, or one
            // already answered, leads to the dialog instead.
            if (currentQuestionnaire != null && currentQuestionnaire.getHasanswer().equals("0")) {
                Bundle bundle = new Bundle();
                bundle.putString("questionnaireId", currentQuestionnaire.getId());
                IOCFragmentActivity.startFragmentByClass(getContext(), ParentQuestionnaireFragment.class, bundle);

                // The list activity closes, so back from the form does not return here.
                finishActivity();
            } else {
                CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getContext());
                builder.setTitle(R.string.title_alert);
                builder.setMessage(R.string.no_new_questionnaire_to_fill);

                // Confirm closes the dialog and the hosting activity.
                builder.setPositiveButton(R.string.back_to_first_page, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishActivity();
                    }
                });

                // Cancel keeps the user on the list.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }

            // Cleared so that later reloads from onResume() do not repeat the redirect or the dialog.
            isQuickEntry = false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_question_list);
        session = AppPreferences.getInstance(getContext());
        // getArguments() must be non-null here. A missing flag means a normal entry.
        isQuickEntry = getArguments().getBoolean("isQuickEntry", false);

        initViews();
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            // Passes only the id, with no detail, so the feedback page has to fetch the answers
            // from the server.
            case R.id.btn_lookup:

                // 查看反馈
                bundle = new Bundle();
                bundle.putString("questionnaireId", currentQuestionnaire.getId());
                IOCFragmentActivity.startFragmentByClass(getContext(), QuestionnaireFeedbackFragment.class, bundle);
                break;

            // Opens the answer form for the current questionnaire; this listener is only attached
            // when it is unanswered.
            case R.id.layout_item:
                // 填写问卷
                bundle = new Bundle();
                bundle.putString("questionnaireId", currentQuestionnaire.getId());
                IOCFragmentActivity.startFragmentByClass(getContext(), ParentQuestionnaireFragment.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on first show and after returning from the form or feedback page, so the answered
        // state and header follow the latest server data.
        super.onResume();
        // Reloads on every onResume() call, so the answered state and header reflect the latest server
        // data.
        loadQuestionnaires();
    }
}
