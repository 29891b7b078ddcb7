/*
 * Builds the settings tab. initViews wires eight buttons to onClick, which opens the matching
 * screen through IOCFragmentActivity or, for logout, a confirm dialog. The information section is
 * shown only to "parent" users, and the my-info button uses the same type check to pick a parent
 * or general info screen. Confirming logout clears the stored user and logs, starts LoginActivity
 * and finishes the host activity, while cancel only dismisses the dialog.
 */
package com.cmcc.childweightmanagement.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.LoginActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.fragment.parent.EvaluationListFragment;
import com.cmcc.childweightmanagement.fragment.parent.MyInfoParentFragment;
import com.cmcc.childweightmanagement.fragment.parent.NoticeForParentFragment;
import com.cmcc.childweightmanagement.fragment.parent.QuestionnaireListFragment;
import com.cmcc.childweightmanagement.widget.CustomDialog;

public class TabSettingFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in onCreate before initViews; its user type decides the parent-only layout and the
	 * my-info target.
	 */
	private AppPreferences userSession;
	
	private void initViews() {
		findView(R.id.btn_service).setOnClickListener(this);
		findView(R.id.btn_myinfo_lookup).setOnClickListener(this);
		findView(R.id.btn_change_role_choose).setOnClickListener(this);
		findView(R.id.btn_questionnaire_lookup).setOnClickListener(this);
		findView(R.id.btn_feedback_lookup).setOnClickListener(this);
		findView(R.id.btn_teacher_remind_lookup).setOnClickListener(this);
		findView(R.id.btn_about).setOnClickListener(this);
		findView(R.id.btn_log_out).setOnClickListener(this);
		
		// Only a "parent" user sees the information block; for others it is GONE, so it also takes
		// no space.
		if (userSession.getUserType().equals("parent")) {
			findView(R.id.layout_information).setVisibility(View.VISIBLE);
		} else {
			findView(R.id.layout_information).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a two-button confirm dialog from string resources; nothing is cleared unless the
	 * positive button is pressed.
	 */
	private void showLogoutDialog() {
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getContext());
		builder.setMessage(getResources().getString(R.string.log_out_note));
		builder.setTitle(getResources().getString(R.string.title_alert));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed first, before the activity hosting it is
						// finished below.
						dialog.dismiss();
						// The user and logs are cleared before the LoginActivity intent is built.
						// The host returned by getActivity() is then finished, so going back cannot land on
						// this signed-in screen.
						userSession.clearUser();
						userSession.clearLogs();
						Intent intent = new Intent (getActivity(), LoginActivity.class);
						startActivity(intent);
						// Applied right after startActivity, so the login screen slides in from
						// the right while the old screen stays still.
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.still);
						getActivity().finish();
						
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Cancel only dismisses, leaving the session as it was.
		builder.create().show();
	}
	
	@Override
	public void logEnter() {
		super.logEnter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.fragment_tab_setting);
		// Must be set before initViews, whose user type check reads from it.
		userSession = AppPreferences.getInstance(getContext());
		initViews();
	}

	@Override
	public void logExit() {
		super.logExit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_service:
			IOCFragmentActivity.startFragmentByClass(getContext(),
					CustomServiceFragment.class, null);
			break;
		case R.id.btn_myinfo_lookup:
			// The same "parent" check as in initViews, so each role opens its own info screen.
			if (userSession.getUserType().equals("parent")) {
				IOCFragmentActivity.startFragmentByClass(getContext(),
						MyInfoParentFragment.class, null);
			} else {
				IOCFragmentActivity.startFragmentByClass(getContext(),
						MyInfoFragment.class, null);
			}
			break;
		case R.id.btn_change_role_choose:
			IOCFragmentActivity.startFragmentByClass(getContext(),
					ChangeRoleFragment.class, null);
			break;
		case R.id.btn_questionnaire_lookup:
			IOCFragmentActivity.startFragmentByClass(getContext(),
					QuestionnaireListFragment.class, null);
			break;
		case R.id.btn_feedback_lookup:
			IOCFragmentActivity.startFragmentByClass(getContext(),
					EvaluationListFragment.class, null);
			break;
		case R.id.btn_teacher_remind_lookup:
			IOCFragmentActivity.startFragmentByClass(getContext(),
					NoticeForParentFragment.class, null);
			break;
		case R.id.btn_about:
			IOCFragmentActivity.startFragmentByClass(getContext(),
					AboutFragment.class, null);
			break;
		// Logout goes through the confirm dialog rather than clearing at once.
		case R.id.btn_log_out:
			showLogoutDialog();
			break;
		}
	}

}
