/*
 * Collects the parent's relation, name, height and weight and binds that parent to the student
 * picked in the earlier registration step. Taps go through onClick either to a name field that
 * swaps places with its button, or to picker dialogs whose callbacks write the chosen value into a
 * text view and hide the matching button. Those text views are the form's only state.
 * submitBinding validates them, reads the student and phone from the host, and sends the bind
 * request. On resultCode 1, onBound saves the session, sets the push alias, shows a success dialog
 * and opens the main screen a second later; getStudent, getUserPhone and onBound are protected so
 * a subclass can supply them differently.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.app.Activity;
import android.content.Context;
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

import cn.jpush.android.api.JPushInterface;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.activity.RegisterActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.Student;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.widget.BindSuccessDialog;
import com.cmcc.childweightmanagement.widget.HeightEditDialog;
import com.cmcc.childweightmanagement.widget.OnePickerDialog;
import com.cmcc.childweightmanagement.widget.WeightEditDialog;

import java.util.Arrays;
import java.util.Map;

public class RegisterParentFragment extends BaseFragment implements
		OnClickListener, OnePickerDialog.OnValueChosenListener,
		HeightEditDialog.OnHeightChosenListener, WeightEditDialog.OnWeightSetListener {
	/**
	 * Host activity captured in onCreate; the network callbacks use it for toasts, so they never
	 * need getActivity() after the request returns.
	 */
	private Context context;
	private TextView nameButton;
	private EditText nameInput;
	private TextView relationButton;
	private TextView heightButton;
	private TextView weightButton;
	private TextView relationText;
	private TextView heightText;
	private TextView weightText;
	/**
	 * Preference store used only in onBound, to persist the bound user and student.
	 */
	private AppPreferences userSession;

	@Override
	public void logEnter() {
		super.logEnter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLayout(R.layout.fragment_register_parent);
		context = getActivity();
		userSession = AppPreferences.getInstance(context);
		// initViews runs after setLayout because every id it looks up belongs to
		// fragment_register_parent.
		initViews();
	}

	@Override
	public void logExit() {
		super.logExit();
	}

	private void initViews() {
		nameButton = (TextView) findView(R.id.btn_input_name);
		nameInput = (EditText) findView(R.id.edittext_input_name);
		relationButton = (TextView) findView(R.id.btn_relationship_choose);
		relationText = (TextView) findView(R.id.tv_relationship);
		heightButton = (TextView) findView(R.id.btn_height_choose);
		heightText = (TextView) findView(R.id.tv_height);
		weightButton = (TextView) findView(R.id.btn_weight_choose);
		weightText = (TextView) findView(R.id.tv_weight);

		nameButton.setOnClickListener(this);
		relationButton.setOnClickListener(this);
		// Both the placeholder button and the value text open the same picker, so a chosen
		// relation can be changed by tapping the value itself.
		relationText.setOnClickListener(this);
		heightButton.setOnClickListener(this);
		heightText.setOnClickListener(this);
		weightButton.setOnClickListener(this);
		weightText.setOnClickListener(this);

		findView(R.id.btn_bind_student).setOnClickListener(this);

		// On finger lift the cursor is shown and moved to the end of the current text; returning
		// false lets the EditText still handle the touch as usual.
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

	private void showNameInput() {
		nameButton.setVisibility(View.GONE);
		nameInput.setVisibility(View.VISIBLE);
		ViewUtils.showKeyboard(nameInput);
	}

	private void hideNameInput() {
		ViewUtils.hideKeyboard(nameInput);
		// Only an empty field collapses back to its button; once a name is typed the field stays
		// visible. Every picker and submit calls this first so the keyboard is dismissed before a
		// dialog opens.
		if (nameInput.getText().toString().length() == 0) {
			nameInput.setVisibility(View.GONE);
			nameButton.setVisibility(View.VISIBLE);
		}
	}

	private void showRelationPicker() {
		hideNameInput();
		OnePickerDialog
				.newInstance(
						Arrays.asList(getResources().getStringArray(
								R.array.relations)), this)
				.show(getFragmentManager(), "relationChoose");
	}

	@Override
	public void onValueChosen(String value) {
		relationButton.setVisibility(View.GONE);
		relationText.setText(value);
		relationText.setVisibility(View.VISIBLE);
	}

	private void showHeightPicker(float height) {
		hideNameInput();
		HeightEditDialog.newInstance(height, this).show(getFragmentManager(),
				"heightChoose");
	}

	@Override
	public void onHeightChosen(float value) {
		heightText.setVisibility(View.VISIBLE);
		heightButton.setVisibility(View.GONE);
		// value + "" gives Float's string form, e.g. 120.5f becomes "120.5"; a later tap on this
		// text parses it back with Float.valueOf to seed the dialog.
		heightText.setText(value + "");
	}

	private void showWeightPicker(float weight) {
		hideNameInput();
		WeightEditDialog.newInstance(weight, this).show(getFragmentManager(),
				"weightChoose");
	}

	@Override
	public void onWeightSet(float value) {
		weightText.setVisibility(View.VISIBLE);
		weightButton.setVisibility(View.GONE);
		weightText.setText(value + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_input_name:
			showNameInput();
			break;
		case R.id.tv_relationship:
		case R.id.btn_relationship_choose:
			showRelationPicker();
			break;
		case R.id.tv_height:
			// tv_height is only visible after onHeightChosen filled it, so its text parses as a
			// float here; the button path starts the dialog at 0 instead.
			showHeightPicker(Float.valueOf(heightText.getText().toString())
					.floatValue());
			break;
		case R.id.btn_height_choose:
			showHeightPicker(0);
			break;
		case R.id.tv_weight:
			showWeightPicker(Float.valueOf(weightText.getText().toString())
					.floatValue());
			break;
		case R.id.btn_weight_choose:
			showWeightPicker(0);
			break;
		case R.id.btn_bind_student:
			submitBinding();
			break;
		}
	}

	private void submitBinding() {
		hideNameInput();
		if (validateInputs()) {
			String relation = null;
			// Only an exact match with the mother resource string maps to "mother"; every other
			// picked relation is sent as "father".
			if (relationText.getText().toString()
					.equals(getString(R.string.mother))) {
				relation = "mother";
			} else {
				relation = "father";
			}
			String name = nameInput.getText().toString();
			String height = heightText.getText().toString();
			String weight = weightText.getText().toString();
			// Held as final so the success callback can hand the same student to onBound.
			final Student student = getStudent();
			ApiRequest.linkStudent(getContext(),
					getUserPhone(), student,
					relation, name, weight, height,
					new HttpCallback.ResultCallback<String>() {

						@Override
						public void onNetworkError() {
							Toast.makeText(context, R.string.network_error,
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(String result) {
							Map<String, Object> map = ResponseParser
									.parseUserInfo(result);
							// Any resultCode other than 1 ends in the generic request-failed
							// toast, with nothing saved.
							int resultCode = (Integer) map.get("resultCode");
							if (resultCode == 1) {
								onBound((UserInfo) map.get("userInfo"), student);
							} else {
								Toast.makeText(context,
										R.string.request_failed,
										Toast.LENGTH_LONG).show();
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

	/** The student from the student step; AddBindParentFragment takes it from its own host. */
	protected Student getStudent() {
		// Casts the host to RegisterActivity, so under any other host a subclass has to override
		// this.
		return ((RegisterActivity) getActivity()).getStudent();
	}

	protected String getUserPhone() {
		return ((RegisterActivity) getActivity()).getUserPhone();
	}

	/** Runs on a bind with resultCode 1. */
	protected void onBound(UserInfo info, Student student) {
		// User info and student are both stored before the dialog and navigation start.
		userSession.saveUserInfo(info);
		userSession.saveStudent(student);
		// Push alias is "<user id>_<student mark>"
		JPushInterface.setAlias(context, 111, info
				.getId() + "_" + student.getStudentmark());
		BindSuccessDialog.newInstance().show(
				getFragmentManager(),
				"bindSuccess");
		// The one-second delay keeps the success dialog visible before MainActivity starts; the
		// host activity is then finished and slides out with the right-to-left animation.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(
						getContext(), MainActivity.class);
				startActivity(intent);
				((Activity) getContext()).finish();
				((Activity) getContext())
						.overridePendingTransition(
								R.anim.in_from_right,
								R.anim.out_to_left);
			}

		}, 1000);
	}

	private boolean validateInputs() {
		boolean result = false;
		// Checks relation, height and weight in that order and toasts only the first gap; the name
		// is not checked, so an empty name can be sent.
		if (StringUtils.isEmpty(relationText.getText().toString())) {
			Toast.makeText(context,
					getText(R.string.relation_with_student_null),
					Toast.LENGTH_LONG).show();
		} else if (StringUtils.isEmpty(heightText.getText().toString())) {
			Toast.makeText(context, getText(R.string.height_null),
					Toast.LENGTH_LONG).show();
		} else if (StringUtils.isEmpty(weightText.getText().toString())) {
			Toast.makeText(context, getText(R.string.weight_null),
					Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}
}
