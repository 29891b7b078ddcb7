/*
 * Fetches the user's full list of training plans ("all") and shows it in a list; tapping a row
 * opens TrainingPlanFragment with that row's plan in a bundle under "trainingPlan". The request
 * runs when the view is set up in onCreate and again on each onResume, using ids read from
 * AppPreferences.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.adapter.TrainingPlanAdapter;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.TrainingPlan;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrainingAllListFragment extends BaseFragment {

	private AppPreferences session;

	private ListView listView;

	private TrainingPlanAdapter trainingPlanAdapter;

	/**
	 * Replaced by the parsed list on each successful load; row clicks index into it, so it must
	 * stay the same list the adapter holds.
	 */
	private List<TrainingPlan> trainingPlans = new ArrayList<TrainingPlan>();

	private void initView() {
		listView = (ListView) findView(R.id.listview);

		trainingPlanAdapter = new TrainingPlanAdapter(getContext());

		listView.setAdapter(trainingPlanAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();// 管理类给 TrainingPlanFragment 传值

				// position is valid here because the adapter and this field are set from the same
				// list in loadTrainingPlans.
				bundle.putParcelable("trainingPlan", trainingPlans.get(position));

				IOCFragmentActivity.startFragmentByClass(getContext(), TrainingPlanFragment.class, bundle);
			}
		});

		loadTrainingPlans();
	}

	/**
	 * Runs from initView and again on every onResume(). Only resultCode 1 replaces the list. Any other
	 * result keeps the previous list and shows a toast.
	 */
	private void loadTrainingPlans() {
		// The user id, phone and student mark come from session, which onCreate assigns before
		// initView runs.
		ApiRequest.getVideoGroupList(getContext(), session.getUserId(), session.getUserPhone(), session.getStudentMark(), "all", new HttpCallback.ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {
				Map<String, Object> map = ResponseParser.parseTrainingPlans(response);
				if ((Integer) map.get("resultCode") == 1) {
					trainingPlans = (List<TrainingPlan>) map.get("trainingPlanList");

					trainingPlanAdapter.setPlans(trainingPlans);
					listView.setAdapter(trainingPlanAdapter);
					trainingPlanAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onNetworkError() {
				Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(String response) {
				Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.fragment_home_training_all);

		// Assigned before initView because the first load in initView reads the session.
		session = AppPreferences.getInstance(getContext());

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// On first display this makes a second request right after the one from onCreate; later it
		// reloads the list each time the fragment resumes.
		loadTrainingPlans();
	}
}
