/*
 * Shows a ranked list of student scores on the health tab, with a header and action buttons that
 * depend on the user type. initViews reads that type from AppPreferences to label the header,
 * decide whether the org chooser appears and which left and right buttons show. A "class" user
 * loads scores at once for its own org. Other roles load only after choosing in
 * SchoolInfoChooseDialog, whose onSelected sets orgId and calls loadScoreOrders. The loaded list
 * is kept in scoreOrderItems, which the item click and the "look all" button pass on to the detail
 * and list screens.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.StudentScoreAdapter;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.ScoreOrderItem;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.fragment.parent.HomeworkEditFragment;
import com.cmcc.childweightmanagement.fragment.teacher.NoticeTemplateChooseFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.widget.QuestionnaireChooseDialog;
import com.cmcc.childweightmanagement.widget.SchoolInfoChooseDialog;

import java.util.ArrayList;
import java.util.Map;

public class TabHealthFragment extends BaseFragment implements View.OnClickListener,
		SchoolInfoChooseDialog.OnSchoolSelectedListener {

	/**
	 * Session store set in onCreate; initViews and onClick call equals on getUserType(), so that
	 * value must be non-null.
	 */
	private AppPreferences userSession;
	private TextView nameText;
	private TextView orgText;
	private TextView orgButton;
	private FrameLayout orgChooseLayout;
	private LinearLayout classListLayout;
	private TextView classListText;
	private ListView listView;
	private StudentScoreAdapter adapter;
	private LinearLayout leftButton;
	private LinearLayout rightButton;
	private ImageView leftImage;
	private TextView leftText;
	private ImageView rightImage;
	private TextView rightText;

	/**
	 * Org or class id sent with each score request; empty until initViews copies a "class" user's
	 * org mark or onSelected stores the chosen class id.
	 */
	private String orgId = "";

	/**
	 * Replaced, not appended to, by each successful load; until then it is empty, so "look all"
	 * passes an empty list.
	 */
	private ArrayList<ScoreOrderItem> scoreOrderItems = new ArrayList<ScoreOrderItem>();
	
	private void initViews() {

		nameText = (TextView) findView(R.id.tv_name);
		orgChooseLayout = (FrameLayout) findView(R.id.layout_org_choose);
		orgText = (TextView) findView(R.id.tv_org);
		orgButton = (TextView) findView(R.id.btn_org);
		classListLayout = (LinearLayout) findView(R.id.layout_class_list);
		classListText = (TextView) findView(R.id.tv_class_list);
		// The list container stays hidden and the placeholder text shown until a successful load
		// swaps them in loadScoreOrders.
		classListLayout.setVisibility(View.GONE);
		classListText.setVisibility(View.VISIBLE);
		
		// A "class" user has a fixed org, so the chooser is hidden and scores are requested
		// straight away with the user's org mark.
		if (userSession.getUserType().equals("class")) {
			nameText.setText(getString(R.string.role_teacher) + " "
					+ userSession.getUserName());
			orgChooseLayout.setVisibility(View.GONE);
			orgId = userSession.getUserOrgMark();

			loadScoreOrders();
		} else {
			// Other roles pick a target in the chooser, and the label shows what they pick: school
			// users a class, area users a school and class, any other type a region, school and
			// class.
			orgChooseLayout.setVisibility(View.VISIBLE);
			if (userSession.getUserType().equals("school")) {
				nameText.setText(getString(R.string.role_school) + " "
						+ userSession.getUserName());
				orgText.setText(getString(R.string.class_c));
			} else if (userSession.getUserType().equals("area")) {
				nameText.setText(getString(R.string.role_area) + " "
						+ userSession.getUserName());
				orgText.setText(getString(R.string.school_class));
			} else {
				nameText.setText(userSession.getUserName());
				orgText.setText(getString(R.string.region_school_class));
			}
		}
		// Registered for every role, even when the chooser layout is hidden.
		orgButton.setOnClickListener(this);

		listView = (ListView) findView(R.id.listview);
		adapter = new StudentScoreAdapter(getContext(), StudentScoreAdapter.TYPE_DEFAULT);
		listView.setAdapter(adapter);
		findView(R.id.btn_look_all).setOnClickListener(this);

		leftButton = (LinearLayout) findView(R.id.btn_left);
		leftImage = (ImageView) findView(R.id.image_left);
		leftText = (TextView) findView(R.id.tv_left);

		rightButton = (LinearLayout) findView(R.id.btn_right);
		rightImage = (ImageView) findView(R.id.image_right);
		rightText = (TextView) findView(R.id.tv_right);

		// Buttons by role: "class" gets homework on the left and notice on the right, "school" has
		// both hidden, and any other type keeps only the left button, relabelled for
		// questionnaires.
		if (userSession.getUserType().equals("class")) {
			leftImage.setImageResource(R.drawable.homework_image);
			leftText.setText(getString(R.string.send_homework));
			rightImage.setImageResource(R.drawable.horn_image);
			rightText.setText(getString(R.string.send_notice));
		} else if (userSession.getUserType().equals("school")) {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		} else {
			leftImage.setImageResource(R.drawable.questionnaire_image);
			leftText.setText(getString(R.string.fill_in_questionnaire));
			rightButton.setVisibility(View.GONE);
		}
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// Position indexes scoreOrderItems directly; the tapped item goes to StudentDetailFragment
		// under the "student" key.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("student", scoreOrderItems.get(position));
				IOCFragmentActivity.startFragmentByClass(getContext(),
						StudentDetailFragment.class, bundle);
			}

		});
	}

	/**
	 * The dialog gets the user's type, the org mark and this fragment as listener, so the choice
	 * comes back through onSelected.
	 */
	private void showOrgChooser() {
		SchoolInfoChooseDialog dialog = SchoolInfoChooseDialog.newInstance(
				userSession.getUserType(), userSession.getUserOrgMark(), this);
		dialog.show(getFragmentManager(), "school_choose");
	}

	@Override
	public void onSelected(String regionName,
			String schoolName, String className, String classId) {
		Logger.debug(regionName + "   " + schoolName + "   "
				+ className + " " + classId);
		// Builds the label from the non-empty parts, each followed by "/", then the class name:
		// region "North", an empty school and class "Class 2" give "North/Class 2".
		StringBuilder text = new StringBuilder();
		if (!StringUtils.isEmpty(regionName)) {
			text.append(regionName + "/");
		}
		if (!StringUtils.isEmpty(schoolName)) {
			text.append(schoolName + "/");
		}
		text.append(className);
		orgButton.setText(text.toString());
		orgId = classId;
		loadScoreOrders();
	}

	/**
	 * Requests scores for orgId with an empty string as the third argument; user id and phone come
	 * from the session.
	 */
	private void loadScoreOrders() {
		ApiRequest.getScoreOrders(getContext(), userSession.getUserId(),
				userSession.getUserPhone(), "", orgId, new HttpCallback.ResultCallback<String>() {

					@Override
					public void onFailure(String errorResponse) {
						Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(String response) {
						Map<String, Object> map = ResponseParser.parseStudentScore(response);
						// Only result code 1 updates the list; any other code keeps the old list
						// and shows no message.
						int resultCode = (Integer) map.get("resultCode");
						if (resultCode == 1) {
							// The parsed list becomes the shared scoreOrderItems, so later clicks
							// index the new data, and the list container then replaces the
							// placeholder text.
							scoreOrderItems = (ArrayList<ScoreOrderItem>) map.get("scoreOrderItemList");
							adapter.setItems(scoreOrderItems);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							classListText.setVisibility(View.GONE);
							classListLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onNetworkError() {
						Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
					}
					
				});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.fragment_tab_health);
		// Must be set before initViews, which reads the user type and may start a request with the
		// user id and phone.
		userSession = AppPreferences.getInstance(getContext());
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_org:
			showOrgChooser();
			break;
		// The braces give this case its own scope for bundle, since the btn_left case declares
		// another one.
		case R.id.btn_look_all: {
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("studentList", scoreOrderItems);
			IOCFragmentActivity.startFragmentByClass(getContext(),
					StudentListFragment.class, bundle);
		}
			break;
		case R.id.btn_left:
			// Follows the same role split as the label set in initViews: "class" opens homework
			// editing in "assign_homework" mode, and the final branch shows the questionnaire
			// chooser dialog.
			if (userSession.getUserType().equals("class")) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "assign_homework");
				IOCFragmentActivity.startFragmentByClass(getContext(),
						HomeworkEditFragment.class, bundle);
			} else if (userSession.getUserType().equals("school")) {
				IOCFragmentActivity.startFragmentByClass(getContext(),
						AdminQuestionnaireFragment.class, null);
			} else {
				QuestionnaireChooseDialog.newInstance().show(getFragmentManager(), "questionnaireChooseDialog");
			}
			break;
		case R.id.btn_right:
			IOCFragmentActivity.startFragmentByClass(getContext(),
					NoticeTemplateChooseFragment.class, null);
			break;
		}
	}
	
}
