/*
 * Lists the students handed in through the "studentList" argument and, on a tap, opens
 * StudentDetailFragment with that row's ScoreOrderItem under the key "student".
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.StudentScoreAdapter;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.ScoreOrderItem;

import java.util.ArrayList;

@Options(leftText = R.string.back, titleText = R.string.student_list)
public class StudentListFragment extends IOCFragment {
	private ListView listView;
	private StudentScoreAdapter adapter;
	/**
	 * Replaced wholesale in loadStudents; the initial empty list only matters before that runs.
	 */
	private ArrayList<ScoreOrderItem> students=new ArrayList<ScoreOrderItem>();

	private void initViews() {
		listView = (ListView) findView(R.id.listview);
		// 传过去的是几个学生的列表信息
		adapter = new StudentScoreAdapter(getContext(),
				StudentScoreAdapter.TYPE_ALTERNATE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Bundle bundle = new Bundle();
				// 绑定单个的学生信息数据与页面
				bundle.putParcelable("student", students.get(position));
				IOCFragmentActivity.startFragmentByClass(getContext(),
						StudentDetailFragment.class, bundle);
			}
		});
		// Runs after the adapter exists, because loadStudents hands the students to it.
		loadStudents();
	}

	/** 获取学生列表 */
	private void loadStudents() {
		// Assigning the field keeps the click handler and the adapter on the same list; arguments
		// must be present or this throws.
		students=getArguments().getParcelableArrayList("studentList");
		adapter.setItems(students);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.fragment_student_list);
		initViews();
	}
}
