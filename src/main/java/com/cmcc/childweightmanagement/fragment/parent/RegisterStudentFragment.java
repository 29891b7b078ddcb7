/*
 * Collects a student's school, name, gender and birth date and, on the verify button, takes one of
 * two paths depending on whether the host already holds parent info. With parent info, the student
 * is linked to that parent at once, parent and student are saved, and the main screen opens one
 * second after a success dialog. Without it, the student is checked against the registering phone
 * number; on success the student is stored in the host, which moves on to the parent step. Pickers
 * write into text views and into the gender and schoolCode fields, which validateInputs reads
 * before either request. Any result code other than 1 opens a failure dialog offering retry or
 * appeal.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.activity.RegisterActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.Student;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.DateUtils;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.fragment.AppealFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.widget.BindSuccessDialog;
import com.cmcc.childweightmanagement.widget.CustomDialog;
import com.cmcc.childweightmanagement.widget.DateChooseDialog;
import com.cmcc.childweightmanagement.widget.SchoolInfoChooseDialog;

import java.util.Map;

public class RegisterStudentFragment extends BaseFragment implements
		OnClickListener, SchoolInfoChooseDialog.OnSchoolSelectedListener,
		DateChooseDialog.OnDateChosenListener {
	/**
	 * Host activity captured in onCreate and used for toasts from the network callbacks.
	 */
	private Context context;
	private TextView schoolButton;
	private TextView nameButton;
	private TextView maleButton;
	private TextView femaleButton;
	private EditText nameInput;
	private TextView birthDateButton;
	private TextView schoolInfoText;
	private TextView birthDateText;
	// "1" for male, "0" for female, empty until chosen
	private String gender = "";
	/**
	 * Set only in onSelected, so it stays empty until a school is picked; both requests send it,
	 * while validation checks the school text instead.
	 */
	private String schoolCode = "";

	@Override
	public void logEnter() {
		super.logEnter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLayout(R.layout.fragment_register_student);
		context = getActivity();
		initViews();
	}

	@Override
	public void logExit() {
		super.logExit();
	}

	private void initViews() {
		schoolInfoText = (TextView) findView(R.id.text_school_info);
		schoolButton = (TextView) findView(R.id.btn_school_choose);
		nameButton = (TextView) findView(R.id.btn_input_name);
		nameInput = (EditText) findView(R.id.edittext_input_name);
		maleButton = (TextView) findView(R.id.btn_gender_male);
		femaleButton = (TextView) findView(R.id.btn_gender_female);
		birthDateButton = (TextView) findView(R.id.btn_birth_date_choose);
		birthDateText = (TextView) findView(R.id.tv_birth_date);

		schoolButton.setOnClickListener(this);
		// Both the placeholder button and the school text reopen the picker, so a chosen school
		// can be changed.
		schoolInfoText.setOnClickListener(this);
		nameButton.setOnClickListener(this);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		birthDateButton.setOnClickListener(this);
		birthDateText.setOnClickListener(this);

		findView(R.id.btn_verify_info).setOnClickListener(this);

		// On finger lift the cursor is shown at the end of the text; returning false keeps the
		// EditText's normal touch handling.
		nameInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					nameInput.setCursorVisible(true);
					nameInput.setSelection(nameInput.getText().toString()
							.length());
				}
				return false;
			}
		});
	}

	private void showSchoolPicker() {
		hideNameInput();
		SchoolInfoChooseDialog.newInstance("all", null, this).show(
				getFragmentManager(), "school_choose");
	}

	@Override
	public void onSelected(String areaName, String schoolName,
			String className, String code) {
		Logger.debug(areaName + "   " + schoolName + "   "
				+ className);
		schoolButton.setVisibility(View.GONE);
		// The three parts are shown one per line, e.g. area "A", school "B", class "C" display as
		// "A\nB\nC".
		schoolInfoText.setText(areaName + "\n" + schoolName
				+ "\n" + className);
		schoolInfoText.setVisibility(View.VISIBLE);
		schoolCode = code;
	}

	private void showNameInput() {
		nameButton.setVisibility(View.GONE);
		nameInput.setVisibility(View.VISIBLE);
		ViewUtils.showKeyboard(nameInput);
	}

	private void hideNameInput() {
		ViewUtils.hideKeyboard(nameInput);
		// An empty field collapses back to its button, while a typed name stays visible.
		if (nameInput.getText().toString().length() == 0) {
			nameInput.setVisibility(View.GONE);
			nameButton.setVisibility(View.VISIBLE);
		}
	}

	private void showDatePicker(long date) {
		DateChooseDialog.newInstance(date, this).show(getFragmentManager(),
				"dateChoose");
	}

	@Override
	public void onDateChosen(long value) {
		birthDateButton.setVisibility(View.GONE);
		// Stored as yyyy-MM-dd text; the same pattern parses it back in onClick, and the
		// birth-date string is sent to the server as is.
		birthDateText.setText(DateUtils.formatTime(value,
				"yyyy-MM-dd"));
		birthDateText.setVisibility(View.VISIBLE);
	}

	private void selectMale() {
		hideNameInput();
		// Swaps drawables and text colors so only one gender button looks selected, and sets the
		// code that validation and both requests read.
		maleButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_male_on));
		maleButton.setTextColor(getResources().getColor(R.color.white));
		femaleButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_female_off));
		femaleButton.setTextColor(getResources().getColor(R.color.female_color));
		gender = "1";
	}

	private void selectFemale() {
		hideNameInput();
		maleButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_male_off));
		maleButton.setTextColor(getResources().getColor(R.color.male_color));
		femaleButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_female_on));
		femaleButton.setTextColor(getResources().getColor(R.color.white));
		gender = "0";
	}

	private void submitRegistration() {
		if (validateInputs()) {
			final String name = nameInput.getText().toString();
			String birthDate = birthDateText.getText().toString();
			final UserInfo info = ((RegisterActivity) getActivity())
					.getParentInfo();
			// Non-null parent info means the parent is already logged in.
			if (info != null) {
				// Already logged in: bind the student to the existing parent
				ApiRequest.linkStudentHasLogin(getContext(),
						info.getId(), name, schoolCode, birthDate,
						gender, new HttpCallback.ResultCallback<String>() {

							@Override
							public void onNetworkError() {
								Toast.makeText(context, R.string.network_error,
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(String result) {
								Map<String, Object> map = ResponseParser
										.parseStudentInfo(result);
								// Both branches read the result with parseStudentInfo; any code
								// other than 1 goes to showVerifyError.
								int resultCode = (Integer) map
										.get("resultCode");
								if (resultCode == 1) {
									Student student = (Student) map
											.get("studentInfo");
									// The parent's user info from login is saved with the student,
									// since nothing saved it before this branch.
									AppPreferences.getInstance(getContext()).saveUserInfo(info);
									AppPreferences
											.getInstance(getContext())
											.saveStudent(student);
									BindSuccessDialog.newInstance().show(
											getFragmentManager(),
											"bindSuccess");
									// After one second the success dialog gives way to
									// MainActivity, and the host is finished with the
									// right-to-left animation.
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											Intent intent = new Intent(
													getContext(),
													MainActivity.class);
											startActivity(intent);
											((Activity) getContext()).finish();
											((Activity) getContext())
													.overridePendingTransition(
															R.anim.in_from_right,
															R.anim.out_to_left);
										}

									}, 1000);
								} else {
									showVerifyError(resultCode);
								}
							}

							@Override
							public void onFailure(String result) {
								Toast.makeText(context, R.string.request_failed,
										Toast.LENGTH_LONG).show();
							}
						});
			} else {
				// Not registered yet: verify the student, then continue to the parent step
				ApiRequest.checkIsStudent(
						getContext(),
						((RegisterActivity) getActivity()).getUserPhone(),
						name, schoolCode, birthDate, gender,
						new HttpCallback.ResultCallback<String>() {

							@Override
							public void onNetworkError() {
								Toast.makeText(context, R.string.network_error,
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(String result) {
								Map<String, Object> map = ResponseParser
										.parseStudentInfo(result);
								int resultCode = (Integer) map
										.get("resultCode");
								if (resultCode == 1) {
									Student student = (Student) map
											.get("studentInfo");
									((RegisterActivity) getActivity())
											.setStudent(student);
									((RegisterActivity) getActivity())
											.goToParentStep();
								} else {
									showVerifyError(resultCode);
								}
							}

							@Override
							public void onFailure(String result) {
								Toast.makeText(context, R.string.request_failed,
										Toast.LENGTH_LONG).show();
							}
						});
			}
		}
	}

	private boolean validateInputs() {
		boolean result = false;
		// Checks school, name, gender and birth date in that order and toasts only the first gap,
		// so no request is sent until all four are set.
		if (StringUtils.isEmpty(schoolInfoText.getText().toString())) {
			Toast.makeText(context,
					getText(R.string.region_school_class_null),
					Toast.LENGTH_LONG).show();
		} else if (StringUtils.isEmpty(nameInput.getText().toString())) {
			Toast.makeText(context, getText(R.string.name_null),
					Toast.LENGTH_LONG).show();
		} else if (StringUtils.isEmpty(gender)) {
			Toast.makeText(context, getText(R.string.gender_null),
					Toast.LENGTH_LONG).show();
		} else if (StringUtils.isEmpty(birthDateText.getText().toString())) {
			Toast.makeText(context, getText(R.string.birth_date_null),
					Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_input_name:
			showNameInput();
			break;
		case R.id.btn_school_choose:
		case R.id.text_school_info:
			showSchoolPicker();
			break;
		case R.id.tv_birth_date:
			// tv_birth_date is only visible after onDateChosen, so its text matches the pattern
			// and parses back to milliseconds for the dialog's start value.
			showDatePicker(DateUtils.parseDate(birthDateText.getText()
					.toString(), "yyyy-MM-dd").getTime());
			break;
		case R.id.btn_birth_date_choose:
			showDatePicker(0);
			break;
		case R.id.btn_gender_male:
			selectMale();
			break;
		case R.id.btn_gender_female:
			selectFemale();
			break;
		case R.id.btn_verify_info:
			submitRegistration();
			break;
		}
	}

	/**
	 * msg starts as the code-11 text, so unlisted codes fall back to it, e.g. 13 shows the same
	 * message as 11. Retry only dismisses and leaves the form as it was; Appeal dismisses and
	 * opens AppealFragment with no arguments.
	 */
	private void showVerifyError(int code) {
		String msg = getString(R.string.verify_failed_msg_11);
		if (code == 11) {
			msg = getString(R.string.verify_failed_msg_11);
		} else if (code == 12) {
			msg = getString(R.string.verify_failed_msg_12);
		} else if (code == 14) {
			msg = getString(R.string.verify_failed_msg_14);
		} else if (code == 15) {
			msg = getString(R.string.verify_failed_msg_15);
		}
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getContext());
		builder.setTitle(R.string.bind_failed);
		builder.setMessage(msg);
		builder.setNegativeButton(R.string.retry,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.appeal,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						IOCFragmentActivity.startFragmentByClass(getContext(),
								AppealFragment.class, null);
					}
				});
		builder.create().show();
	}
}
