/*
 * Feeds a view pager from a list of fragments and a parallel list of page titles, both of which
 * the caller sets after construction.
 */
package com.cmcc.childweightmanagement.adapter;

import android.support.v4.app.Fragment;

import com.cmcc.childweightmanagement.base.BaseFragment;

import java.util.List;

public class BaseFragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private List<BaseFragment> fragments;
	private List<String> titles;
	
    public BaseFragmentPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }
    
    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

	public void setFragments(List<BaseFragment> fragments) {
		this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // Until setFragments is called the pager sees zero pages, so no page or title is
        // requested.
        return fragments == null ? 0 : fragments.size();
    }

    public void setTitles(List<String> titles) {
		this.titles = titles;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles share positions with the fragments, so the title list must be set and at least as
        // long as the fragment list before the pager asks for a title.
        return titles.get(position);
    }

	public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }
}
