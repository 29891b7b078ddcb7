/*
 * Ends a training run without a grade: when the back-to-first button is tapped, it checks the plan
 * from the arguments and, if its collected flag is "0", asks whether to collect it. Yes sends the
 * collect request behind a loading indicator and closes the activity once any response or error
 * arrives, with a toast for each outcome. No, a null plan or an already collected plan closes the
 * activity at once.
 */
package com.cmcc.childweightmanagement.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.TrainingPlan;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.widget.CustomDialog;

import java.util.Map;

/***
 * 课程，训练完成
 */
public class TrainingEndingFragment extends IOCFragment implements View.OnClickListener {

	/**
	 * The training plan is read from getArguments() in initView. showAddPlanDialog uses it to decide whether
	 * to offer collecting.
	 */
	private AppPreferences session;
	/**
	 * 训练组
	 */
	private TrainingPlan trainingPlan;



	private void initView() {
		findView(R.id.btn_back_to_first).setOnClickListener(this);
		// May be null when the argument is absent; showAddPlanDialog then skips the dialog.
		trainingPlan = getArguments().getParcelable("trainingPlan");

	}

	private void showAddPlanDialog() {
		// Only the exact flag "0" leads to the dialog; every other case finishes the activity.
		if (trainingPlan != null && trainingPlan.getCollectedflag().equals("0")) {// 未收藏
			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getContext());
			builder.setTitle(R.string.title_alert);
			builder.setMessage(R.string.dialog_add_training_plan);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					addTrainingPlan();// 本系列课程
					// addTrainingPlan only sends the request here; the loading indicator stays
					// until one of its callbacks hides it.
					showLoading();
				}
			});
			builder.setNegativeButton(R.string.no, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finishActivity();
				}
			});
			builder.create().show();
		} else {
			finishActivity();
		}
	}

	private void addTrainingPlan() {
		// trainingPlan is non-null here because this runs only from the yes button, which
		// showAddPlanDialog creates after its null check.
		ApiRequest.collectVideoGroup(getContext(), session.getUserId(), session.getUserPhone(), session.getStudentMark(), trainingPlan.getId(), "1",
				new HttpCallback.ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						Map<String, Object> resultMap = ResponseParser.parseMessage(response);
						// Success depends only on resultCode equal to 1; either way the loading
						// indicator is hidden and the activity closes.
						if ((Integer) resultMap.get("resultCode") == 1) {
							Toast.makeText(getContext(), getString(R.string.add_training_plan_success), Toast.LENGTH_LONG).show();

						} else {
							Toast.makeText(getContext(), getString(R.string.add_training_plan_failed), Toast.LENGTH_LONG).show();
						}

						hideLoading();
						finishActivity();
					}

					@Override
					public void onNetworkError() {
						Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
						hideLoading();
						finishActivity();
					}

					@Override
					public void onFailure(String response) {
						Toast.makeText(getContext(), getString(R.string.add_training_plan_failed), Toast.LENGTH_LONG).show();
						hideLoading();
						finishActivity();
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.fragment_training_ending);
		session = AppPreferences.getInstance(getContext());
		initView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_to_first:
			showAddPlanDialog();
			break;

		default:
			break;
		}
	}
}
