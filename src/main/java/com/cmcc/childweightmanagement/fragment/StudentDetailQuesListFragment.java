/*
 * Shows one student's questionnaires: newInstance stores the student mark in the arguments,
 * onCreate reads it, builds the list with a header view, and requests the questionnaire list for
 * the logged-in user. A response with resultCode 1 stores the current questionnaire and the
 * earlier ones, then bindData puts the current one in the header (only when there is one) and the
 * earlier ones in the rows. The lookup button opens the feedback page for the current
 * questionnaire's id. Network errors, failures and other result codes only show a toast and leave
 * the shown data as it was.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.QuestionnaireListAdapter;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.Questionnaire;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.fragment.parent.QuestionnaireFeedbackFragment;

import java.util.List;
import java.util.Map;

/** 学生详情 问卷页 */
public class StudentDetailQuesListFragment extends BaseFragment implements
		View.OnClickListener {
	private ListView listView;
	private QuestionnaireListAdapter adapter;
	/**
	 * Set only by a successful response and possibly null; when null the header is never added, so
	 * the lookup button cannot be reached.
	 */
	private Questionnaire currentQuestionnaire;
	private List<Questionnaire> previousList;

	private TextView lookupButton;
	private TextView notFilledView;
	private TextView titleView;
	private View headerView;
	private AppPreferences session;

	private String studentMark;

	private void readArguments() {
		session = AppPreferences.getInstance(getContext());
		// Arguments are set only by newInstance; a fragment created without it has none, and this
		// line throws.
		studentMark = getArguments().getString("studentMark");
	}

	private void initViews() {
		listView = (ListView) findView(R.id.listview);
		adapter = new QuestionnaireListAdapter(getContext());
		listView.setAdapter(adapter);

		// headerView
		headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.header_questionnaire_list_new, null);
		titleView = (TextView) headerView
				.findViewById(R.id.tv_questionnaire_title);
		lookupButton = (TextView) headerView.findViewById(R.id.btn_lookup);
		notFilledView = (TextView) headerView.findViewById(R.id.tv_not_filled);
		// 这个页面查看不需要点击事件
		headerView.findViewById(R.id.layout_item).setClickable(false);
		// onClick reads currentQuestionnaire, which is filled only by the success path of
		// loadQuestionnaires.
		lookupButton.setOnClickListener(this);
		loadQuestionnaires();
	}

	/** 获取问卷列表 */
	private void loadQuestionnaires() {
		 // The request is keyed by the session's user id and phone plus this student's mark; the
		 // result arrives later through the callback.
		 ApiRequest.getQuestionnaireList(getContext(), session.getUserId(),
		 session.getUserPhone(), studentMark, new HttpCallback.ResultCallback<String>() {
		
		 @Override
		 public void onNetworkError() {
		 Toast.makeText(getContext(), R.string.network_error,
		 Toast.LENGTH_LONG).show();
		 }
		
		 @Override
		 public void onSuccess(String resultStr) {
			 Map<String, Object> map=ResponseParser.parseQuestionnaires(resultStr);
			 // Only resultCode 1 counts as success; any other code shows data_parse_error and
			 // keeps whatever was bound before.
			 if ((Integer) map.get("resultCode") == 1) {
				 currentQuestionnaire = (Questionnaire) map.get("current");
				 previousList = (List<Questionnaire>) map.get("previous");
				 bindData();
			 }else {
					Toast.makeText(getContext(),getText(R.string.data_parse_error),
							Toast.LENGTH_LONG).show();
			 }
		 }
		
		 @Override
		 public void onFailure(String errorMessage) {
		 Toast.makeText(getContext(), R.string.request_failed,
		 Toast.LENGTH_LONG).show();
		 }
		 });
	}

	private void bindData() {
		// Removing the header first keeps repeated binds from stacking headers, and leaves it
		// removed when there is no current questionnaire.
		listView.removeHeaderView(headerView);
		// 显示当前已发布但是未过时的问卷
		if (currentQuestionnaire != null) {
			// 如果当前问卷未回复
			if (currentQuestionnaire.getHasanswer().equals("0")) {
				titleView.setText(currentQuestionnaire.getName() + "  "
						+ getResources().getString(R.string.end_before, currentQuestionnaire.getAnswerlimittime()));
				lookupButton.setVisibility(View.GONE);
				notFilledView.setVisibility(View.VISIBLE);
			} else {
				titleView.setText(currentQuestionnaire.getName());
				lookupButton.setVisibility(View.VISIBLE);
				notFilledView.setVisibility(View.GONE);
				// 设置查看反馈的键的点击事件
				lookupButton.setOnClickListener(this);
			}
			listView.addHeaderView(headerView);
		}
		// 显示全部已经发布过了的问卷列表
		if (adapter == null)
			adapter = new QuestionnaireListAdapter(getContext());
		adapter.setQuestionnaires(previousList);
		// Setting the adapter again after addHeaderView lets the ListView wrap it together with
		// the newly added header.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The student mark travels in the arguments bundle, where readArguments later reads it back.
	 */
	public static final StudentDetailQuesListFragment newInstance(String studentMark) {
		StudentDetailQuesListFragment fragment = new StudentDetailQuesListFragment();
		Bundle args = new Bundle();
		args.putString("studentMark", studentMark);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.fragment_student_detail_queslist);
		readArguments();
		initViews();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_lookup:
			Bundle bundle = new Bundle();
			// The button is visible only when the current questionnaire has been answered, so its
			// id is passed to the feedback page.
			bundle.putString("questionnaireId", currentQuestionnaire.getId());
			IOCFragmentActivity.startFragmentByClass(getContext(),
					QuestionnaireFeedbackFragment.class, bundle);
			break;
		}
	}
}
