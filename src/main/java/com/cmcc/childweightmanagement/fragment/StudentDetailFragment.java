/*
 * Shows one student's details: onCreate sets the layout, reads a ScoreOrderItem from the host
 * activity's intent, fills the header views from it, then builds a two-page ViewPager with a
 * PagerSlidingTabStrip whose titles come from the student_detail_tab string array. Both pages are
 * created with the student's studentmark, so each fetches its own list for that student. The call
 * order in onCreate matters: loadStudent must run before bindViews, because bindViews dereferences
 * student at once.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.BaseFragmentPagerAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.ScoreOrderItem;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Options(leftText = R.string.back, titleText = R.string.student_detail)
public class StudentDetailFragment extends IOCFragment {
	private ImageView userImage;
	private TextView userNameView;
	private TextView weightView;
	private TextView bmiView;
	private TextView scoreView;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private BaseFragmentPagerAdapter adapter;
	private ScoreOrderItem student;

	private void loadStudent() {
		// The student comes from the activity's intent under the key "student", not from fragment
		// arguments; if that extra is absent, student stays null and bindViews throws.
		student=getActivity().getIntent().getParcelableExtra("student");
	}

	private void bindViews() {
		userImage = (ImageView) findView(R.id.image_user);
		userNameView = (TextView) findView(R.id.tv_user_name);
		weightView = (TextView) findView(R.id.tv_student_weight);
		bmiView = (TextView) findView(R.id.tv_student_bmi);
		scoreView = (TextView) findView(R.id.tv_student_score);
		//生理数据
		if (student.getSex().equals("1")) {
			userImage.setImageResource(R.drawable.user_image_boy);
		} else {
			userImage.setImageResource(R.drawable.user_image_girl);
		}
		userNameView.setText(student.getName());
		weightView.setText(student.getWeight());
		bmiView.setText(student.getBmi());
		scoreView.setText(student.getAllscore());

		tabStrip = (PagerSlidingTabStrip) findView(R.id.tab_layout);
        viewPager=(ViewPager) findView(R.id.viewpager);
        adapter=new BaseFragmentPagerAdapter(getFragmentManager());
        
        // The order of the add calls below fixes page order: questionnaire page first, evaluation
        // page second, matched against the titles in array order.
        List<String> tabTitles = Arrays.asList(getResources()
				.getStringArray(R.array.student_detail_tab));
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(StudentDetailQuesListFragment.newInstance(student.getStudentmark()));
        fragments.add(StudentDetailEvalListFragment.newInstance(student.getStudentmark()));
        
		adapter.setFragments(fragments);
		adapter.setTitles(tabTitles);
		viewPager.setAdapter(adapter);// 设置适配器
		tabStrip.setViewPager(viewPager);// 设置PagerSlidingTabStrip 与 ViewPager建立关系
		// Styling is applied last, after the strip has been attached to the pager.
		styleTabStrip();
	}

	private void styleTabStrip() {// 调整 tab 的样式
		tabStrip.setTextColor(getColor(R.color.white));
		tabStrip.setSelectedTextColor(getColor(R.color.white));
		tabStrip.setTextSize(ViewUtils.dpToPxWithContext(getContext(), 16));
		tabStrip.setIndicatorHeight(ViewUtils.dpToPxWithContext(getContext(), 5));
		tabStrip.setIndicatorColor(getColor(R.color.light_blue));
		tabStrip.setUnderlineColor(getColor(R.color.basic_green));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before anything calls findView, and loadStudent precedes bindViews so
		// the views have data to show.
		setLayout(R.layout.fragment_student_detail);
		loadStudent();
		bindViews();
	}
}
