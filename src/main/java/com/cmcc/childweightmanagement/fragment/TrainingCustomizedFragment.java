/*
 * Fetches the user's collected training plans ("collected") and lists them, swapping in an
 * empty-state layout when there are none. Tapping a row opens TrainingPlanFragment with that plan
 * under "trainingPlan". Loading runs once from onCreate and again on each onResume, with ids read
 * from AppPreferences.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

public class TrainingCustomizedFragment extends BaseFragment {

	private AppPreferences session;


	private ListView listView;
	private TrainingPlanAdapter trainingPlanAdapter;
	private LinearLayout layoutNull;// 没有训练组的控件
	/**
	 * Set from the parsed response on success; item clicks read the plan at the row position from
	 * it.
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

				// The rows come from the same list stored in trainingPlans, so the position
				// indexes it directly.
				bundle.putParcelable("trainingPlan", trainingPlans.get(position));

				IOCFragmentActivity.startFragmentByClass(getContext(), TrainingPlanFragment.class, bundle);
			}
		});
		// Found before loadTrainingPlans runs, because its success callback toggles this layout.
		layoutNull = (LinearLayout) findView(R.id.layout_null);
		loadTrainingPlans();
	}

	private void loadTrainingPlans() {
		// Called from initView and again on every onResume(). A failed request leaves both the list and
		// the visibility unchanged.
		ApiRequest.getVideoGroupList(getContext(), session.getUserId(), session.getUserPhone(), session.getStudentMark(), "collected", new HttpCallback.ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {
				Map<String, Object> map = ResponseParser.parseTrainingPlans(response);
				if ((Integer) map.get("resultCode") == 1) {
					trainingPlans = (List<TrainingPlan>) map.get("trainingPlanList");
					trainingPlanAdapter.setPlans(trainingPlans);
					listView.setAdapter(trainingPlanAdapter);
					trainingPlanAdapter.notifyDataSetChanged();
					// A null or empty list hides the ListView and shows the empty layout; any
					// other list reverses that, so a later non-empty load brings the list back.
					if (trainingPlans == null || trainingPlans.size()==0) {

						listView.setVisibility(View.GONE);
						layoutNull.setVisibility(View.VISIBLE);

					} else {

						listView.setVisibility(View.VISIBLE);
						layoutNull.setVisibility(View.GONE);
					}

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

		setLayout(R.layout.fragment_home_training_customized);

		// Must be set before initView, whose load reads the user id, phone and student mark from
		// it.
		session = AppPreferences.getInstance(getContext());

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads each time the fragment resumes, so the list follows the server's current answer;
		// on first display this repeats the request made from onCreate.
		loadTrainingPlans();
	}
}
