/*
 * Shows a weight management screen with three tabs (weight, BMI and score) in a pager with a
 * styled tab strip. During onCreate it builds the tabs and requests the student's exam and chart
 * data, then hands a successful result to the weight and BMI tabs. userHelper must be set before
 * initViews, because initViews sends that request. Each resume-to-pause period is timed and
 * reported to UsageTracker.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.BaseFragmentPagerAdapter;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.ChartInfo;
import com.cmcc.childweightmanagement.bean.ExamInfo;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.UsageTracker;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The annotation supplies the resource ids for the back label and the screen title.
 */
@Options(leftText = R.string.back, titleText = R.string.weight_management)
public class WeightManagementFragment extends IOCFragment
{

    private ViewPager viewPager;
    // tab组件
    private PagerSlidingTabStrip tabStrip;
    // ViewPager适配器
    private BaseFragmentPagerAdapter tabAdapter;

    private AppPreferences userHelper;

    /**
     * Kept as fields so the request callback can pass data to them. The score tab is not kept,
     * because it receives nothing here.
     */
    private StudentWeightFragment weightFragment;
    private StudentBMIFragment bmiFragment;

    private ExamInfo examInfo;
    private ChartInfo chartInfo;

    /**
     * Milliseconds taken at onResume and read at onPause to measure how long the screen was shown.
     */
    private long startTime = 0L;

    private void initViews()
    {
        tabStrip = (PagerSlidingTabStrip) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.viewpager);

        tabAdapter = new BaseFragmentPagerAdapter(getFragmentManager());
        // Titles pair with fragments by index, so the array order must follow weight, BMI, score.
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.weight_management_tab));
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        weightFragment = new StudentWeightFragment();
        bmiFragment = new StudentBMIFragment();
        StudentScoreFragment scoreFragment = new StudentScoreFragment();
        fragments.add(weightFragment);
        fragments.add(bmiFragment);
        fragments.add(scoreFragment);
        tabAdapter.setFragments(fragments);
        tabAdapter.setTitles(titles);

        viewPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(viewPager);
        // Styling is applied after the strip is bound to the pager.
        styleTabs();

        // The data request goes out as part of onCreate, before the tabs are first shown.
        loadExamData();
    }

    private void styleTabs()
    {
        tabStrip.setTextColor(getColor(R.color.white));
        tabStrip.setSelectedTextColor(getColor(R.color.white));
        // Text size and indicator height are converted from dp to pixels: 16 dp for text and 5 dp
        // for the indicator.
        tabStrip.setTextSize(ViewUtils.dpToPxWithContext(getContext(), 16));
        tabStrip.setIndicatorHeight(ViewUtils.dpToPxWithContext(getContext(), 5));
        tabStrip.setIndicatorColor(getColor(R.color.light_blue));
        tabStrip.setUnderlineColor(getColor(R.color.basic_green));
    }

    // 获取数据
    private void loadExamData()
    {
        // 与服务器进行交互获取学生体检信息
        ApiRequest.getPhysicalExamChart(getContext(), userHelper.getUserId(), userHelper.getUserPhone(), userHelper.getStudentMark(),
                new HttpCallback.ResultCallback<String>()
        {

            @Override
            public void onNetworkError()
            {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response)
            {
                Map<String, Object> map = ResponseParser.parseExamAndChart(response);
                int resultCode = (Integer) map.get("resultCode");
                // With resultCode 1 both tabs receive the same exam and chart objects. Any other
                // code is ignored without a message.
                if (resultCode == 1)
                {
                    examInfo = (ExamInfo) map.get("examInfo");
                    chartInfo = (ChartInfo) map.get("chartInfo");
                    weightFragment.setData(examInfo, chartInfo);
                    bmiFragment.setData(examInfo, chartInfo);
                }
            }

            @Override
            public void onFailure(String errorMsg)
            {
                Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.fragment_weight_management);

        userHelper = AppPreferences.getInstance(getContext());

        initViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Each resume-to-pause period is recorded separately under the WEIGHT category.
        UsageTracker.record(getContext(), UsageTracker.WEIGHT, startTime, System.currentTimeMillis());
    }
}
