/*
 * Shows a two-tab pager of training lists under a tab strip. The customized list comes first and
 * the full list second. Tab titles come from a string array. The strip is bound to the pager once
 * the adapter is set, and then it is styled.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.BaseFragmentPagerAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Options(leftText = R.string.back, titleText = R.string.home_training)
public class TrainingFragment extends IOCFragment{

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private BaseFragmentPagerAdapter adapter;
    private TrainingAllListFragment allListFragment;
    private TrainingCustomizedFragment customizedFragment;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_home_training);

        initViews();
    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.viewpager);

        // Child fragments of this fragment go through the child manager, so the pager's pages stay
        // tied to this fragment's lifecycle.
        adapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.home_training_tab));
        List<BaseFragment> fragments = new ArrayList<>();
        allListFragment = new TrainingAllListFragment();
        customizedFragment = new TrainingCustomizedFragment();

        fragments.add(customizedFragment);
        fragments.add(allListFragment);
        // Titles and fragments reach the adapter as two separate lists, so keep the string array's
        // entry order matched to the customized-then-all order here.
        adapter.setFragments(fragments);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        // Binding needs the pager to already hold its adapter, which is why this follows
        // setAdapter.
        tabStrip.setViewPager(viewPager);

        applyTabStyle();
    }

    /**
     * Selected and unselected text are both white, so the active tab is marked only by the light
     * blue indicator. Text size (16) and indicator height (5) are dp values converted to pixels
     * for the current context.
     */
    private void applyTabStyle() {
        tabStrip.setTextColor(getColor(R.color.white));
        tabStrip.setSelectedTextColor(getColor(R.color.white));
        tabStrip.setTextSize(ViewUtils.dpToPxWithContext(getContext(), 16));
        tabStrip.setIndicatorHeight(ViewUtils.dpToPxWithContext(getContext(), 5));
        tabStrip.setIndicatorColor(getColor(R.color.light_blue));
        tabStrip.setUnderlineColor(getColor(R.color.basic_green));
    }

}
