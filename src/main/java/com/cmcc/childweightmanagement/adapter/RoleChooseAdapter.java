/*
 * Lets a logged-in account switch between its roles by listing each role with a label and a choose
 * button. getView compares every role against the role saved in AppPreferences and marks the
 * current one as chosen. Choosing another role asks for confirmation. It then saves that role,
 * sets or deletes the push alias, and restarts MainActivity in a cleared task so the app reloads
 * under the new role.
 */
package com.cmcc.childweightmanagement.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ViewHolder;
import com.cmcc.childweightmanagement.widget.CustomDialog;

import java.util.List;

public class RoleChooseAdapter extends BaseAdapter {

	private Activity activity;
	private List<UserInfo> users;
	/**
	 * The current session, read to find the active role and written when a new role is confirmed.
	 */
	private AppPreferences userSession;

	public RoleChooseAdapter(Activity activity) {
		this.activity = activity;
		userSession = AppPreferences.getInstance(activity);
	}

	public UserInfo getUser(int i) {
		return users.get(i);
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int i) {
		return getUser(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_role_choose_list, null);
		}

		final UserInfo user = users.get(position);
		TextView roleTextView = ViewHolder.get(convertView, R.id.tv_role);
		final TextView chooseTextView = ViewHolder.get(convertView, R.id.btn_choose);

		/** 判断角色类型 **/
		if (user.getType().equals("parent")) {
			// Parent roles also name the student: user "A" with student "B" shows "A B" followed
			// directly by the parent label.
			roleTextView.setText(user.getName() + " " + user.getStudent().getName() + activity.getString(R.string.role_parent));
		} else if (user.getType().equals("class")) {
			roleTextView.setText(user.getName() + " " + activity.getString(R.string.role_teacher));
		} else if (user.getType().equals("school")) {
			roleTextView.setText(user.getName() + " " + activity.getString(R.string.role_school));
		} else if (user.getType().equals("area")) {
			roleTextView.setText(user.getName() + " " + activity.getString(R.string.role_area));
		} else {
			roleTextView.setText(user.getName());
		}

		/** 判断用户是否已经被选择或登陆用户的状态 **/
		final boolean chosen;
		// A parent session matches a role by student mark alone, and only parent roles can match.
		// Other sessions match on both role type and organization mark.
		if (userSession.getUserType().equals("parent")) {
			// 判断用户类型, 选择极别
			if (user.getType().equals("parent") && user.getStudent().getStudentmark().equals(userSession.getStudentMark())) {
				chooseTextView.setText(activity.getText(R.string.have_chosen));
				chooseTextView.setSelected(true);
				chosen = true;
			} else {
				chooseTextView.setText(activity.getText(R.string.choose));
				chooseTextView.setSelected(false);
				chosen = false;
			}
		} else {
			if (user.getType().equals(userSession.getUserType()) && user.getOrgmark().equals(userSession.getUserOrgMark())) {
				chooseTextView.setText(activity.getText(R.string.have_chosen));
				chooseTextView.setSelected(true);
				chosen = true;
			} else {
				chooseTextView.setText(activity.getText(R.string.choose));
				chooseTextView.setSelected(false);
				chosen = false;
			}
		}

		/** 选择点击 **/
		chooseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the role that is already chosen does nothing.
				if (!chosen) {
					CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(activity);
					dialogBuilder.setMessage(activity.getResources().getString(R.string.sure_to_change_role));
					dialogBuilder.setTitle(activity.getResources().getString(R.string.title_alert));
					dialogBuilder.setPositiveButton(activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The session is fully updated, including student and alias, before
							// MainActivity starts, so the new screen reads the new role.
							userSession.saveUserInfo(user);
							if (user.getType().equals("parent")) {
								userSession.saveStudent(user.getStudent());
								// The alias joins the user id and student mark with an underscore,
								// so id "7" and mark "S3" give "7_S3".
								JPushInterface.setAlias(activity, 111, user.getId() + "_"
										+ user.getStudent().getStudentmark());
							} else {
								// Non-parent roles keep no student and have their alias removed.
								userSession.clearStudent();
								JPushInterface.deleteAlias(activity, 111);
							}
							Intent intent = new Intent(activity, MainActivity.class);
							// NEW_TASK with CLEAR_TASK drops every activity of the old task, so
							// back navigation cannot return to screens built for the previous
							// role.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.in_from_right,
									R.anim.still);
							activity.finish();
						}
					});
					dialogBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialogBuilder.create().show();
				}
			}
		});

		return convertView;
	}

}
