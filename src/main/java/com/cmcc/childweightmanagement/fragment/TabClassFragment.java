/*
 * Shows the class homework list. onCreate reads the session and sets up views by user type:
 * "parent" uses the student's org mark, "class" uses the user's org mark and shows the assign
 * button, and any other type shows an org chooser whose picked class sets orgId. The list is
 * fetched on logEnter, onResume and after each chooser pick; a successful response rebinds the
 * list and, when quickEntry is set, opens a pending homework or shows an alert. quickEntry is read
 * once from the arguments and cleared after one use.
 */
package com.cmcc.childweightmanagement.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.HomeworkListAdapter;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.Homework;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.fragment.parent.HomeworkDetailFragment;
import com.cmcc.childweightmanagement.fragment.parent.HomeworkEditFragment;
import com.cmcc.childweightmanagement.widget.CustomDialog;
import com.cmcc.childweightmanagement.widget.SchoolInfoChooseDialog;

import java.util.List;
import java.util.Map;

public class TabClassFragment extends BaseFragment implements View.OnClickListener,
		SchoolInfoChooseDialog.OnSchoolSelectedListener {
	private ListView listView;
	private HomeworkListAdapter adapter;
	private TextView assignButton;
	private TextView orgLabel;
	private TextView orgButton;
	private FrameLayout orgChooseLayout;

	private AppPreferences session;
	private List<Homework> homeworkList;
	/**
	 * Stays "" for chooser users until a class is picked, so their loads before that send an empty
	 * org id.
	 */
	private String orgId = "";
	/** 是否快速切入作业 */
	private boolean quickEntry=false;

	private void initViews() {
		assignButton = (TextView) findView(R.id.btn_assign_homework);
		listView = (ListView) findView(R.id.listview);
		adapter = new HomeworkListAdapter(getContext());
		listView.setAdapter(adapter);
		orgChooseLayout = (FrameLayout) findView(R.id.layout_org_choose);
		orgLabel = (TextView) findView(R.id.tv_org);
		orgButton = (TextView) findView(R.id.btn_org);
		if (session.getUserType().equals("parent")) {
			orgId = session.getStudentOrgMark();
			assignButton.setVisibility(View.GONE);
			orgChooseLayout.setVisibility(View.GONE);
		} else if (session.getUserType().equals("class")) {
			orgId = session.getUserOrgMark();
			orgChooseLayout.setVisibility(View.GONE);
			assignButton.setVisibility(View.VISIBLE);
			assignButton.setOnClickListener(this);
		} else {
			// Label text by type: "school" shows class_c, "area" shows school_class, any other
			// value shows region_school_class.
			if (session.getUserType().equals("school"))
				orgLabel.setText(getString(R.string.class_c));
			else if (session.getUserType().equals("area"))
				orgLabel.setText(getString(R.string.school_class));
			else
				orgLabel.setText(getString(R.string.region_school_class));
			assignButton.setVisibility(View.GONE);
			orgChooseLayout.setVisibility(View.VISIBLE);
			orgButton.setOnClickListener(this);
		}
	}

	/** 获取作业列表 */
	private void loadHomeworks() {
		// The session's student mark is sent for every user type, together with the current orgId.
		ApiRequest.getHomeworkList(getContext(), session.getUserId(), session.getUserPhone(),
				session.getStudentMark(), orgId, new HttpCallback.ResultCallback<String>() {

					@Override
					public void onNetworkError() {
						Toast.makeText(getContext(), R.string.network_error,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(String resultStr) {
						Map<String, Object> map=ResponseParser.parseHomeworks(resultStr);
						// Any other resultCode leaves the list unchanged and shows no message.
						if ((Integer)map.get("resultCode")==1) {
							homeworkList=(List<Homework>) map.get("homeworkList");
							refreshList();
							// Runs after refreshList so the search works on the list just
							// received.
							openPendingHomework();
						}
					}

					@Override
					public void onFailure(String errorMessage) {
						Toast.makeText(getContext(), R.string.request_failed,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private void refreshList() {
		adapter.setHomeworks(homeworkList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void showOrgChooser() {
		SchoolInfoChooseDialog dialog = SchoolInfoChooseDialog.newInstance(
				session.getUserType(), session.getUserOrgMark(), this);
		// 打开dialog开窗
		dialog.show(getFragmentManager(), "school_choose");
		
	}

	@Override
	public void onSelected(String region,
			String school, String className,
			String classId) {
		Logger.debug(region + "   " + school + "   "
				+ className + " " + classId);
		// Empty parts are skipped: region "North", school "No.1", class "Class 3" gives
		// "North/No.1/Class 3"; with an empty region it gives "No.1/Class 3".
		StringBuilder labelBuilder = new StringBuilder();
		if (!StringUtils.isEmpty(region))
			labelBuilder.append(region + "/");
		if (!StringUtils.isEmpty(school))
			labelBuilder.append(school + "/");
		labelBuilder.append(className);
		orgButton.setText(labelBuilder.toString());
		// The picked classId becomes orgId for every later reload, including those
		// from onResume().
		orgId = classId;
		loadHomeworks();
	}

	/** 快速进入未回复作业 */
	private void openPendingHomework() {
		if (quickEntry) {
			Homework target = null;
			// 从后往前找，可能会几个未回复
			for (int i = homeworkList.size() - 1; i >= 0; i--) {
				if (homeworkList.get(i).getHasanswered().equals("0")
						&& homeworkList.get(i).getInthisweek().equals("1")) {
					target = homeworkList.get(i);
					break;
				}
			}
			if (target != null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("homework", target);
				IOCFragmentActivity.startFragmentByClass(getContext(),
						HomeworkDetailFragment.class, bundle);
			} else {
				// Both dialog buttons only dismiss the alert.
				CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getContext());
				builder.setTitle(R.string.title_alert);
				builder.setMessage(R.string.no_new_homework_to_hand);
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			// Cleared on both branches so later reloads, such as from onResume, do not reopen a
			// homework or repeat the alert.
			quickEntry = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.fragment_tab_class);
		session = AppPreferences.getInstance(getContext());
		initViews();
	}

	@Override
	public void logEnter() {
		super.logEnter();
		if (getArguments() != null)
			quickEntry = getArguments().getBoolean("isQuickEntry", false);
		// Clearing the arguments means later entries find none and leave quickEntry as it is.
		setArguments(null);
		// onResume() also reloads, and whichever response arrives first while quickEntry is set consumes
		// the flag.
		loadHomeworks();
		Logger.info("onPageStart");
	}
	
	@Override
	public void logExit() {
		super.logExit();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_assign_homework:
			Bundle bundle = new Bundle();
			bundle.putString("type", "assign_homework");
			IOCFragmentActivity.startFragmentByClass(getContext(),
					HomeworkEditFragment.class, bundle);
			break;
		case R.id.btn_org:
			showOrgChooser();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume fetches the list again after another page, such as the edit or
		// detail page, has been on top.
		loadHomeworks();
		Logger.info("onResume");
	}
}
