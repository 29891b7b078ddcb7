/*
 * Pages through training segments in a ViewPager, with each page showing the segment's thumbnail
 * and video info text. Pages are created in instantiateItem and removed in destroyItem, keyed by
 * their own root view.
 */
package com.cmcc.childweightmanagement.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.TrainingSegment;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.ArrayList;

public class TrainingSegmentPagerAdapter extends PagerAdapter
{
    /**
     * Empty until setSegments is called, so the pager has no pages at first; a null list also
     * counts as zero.
     */
    private ArrayList<TrainingSegment> segments = new ArrayList<TrainingSegment>();

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_train_segment_pager, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        TextView describeTextView = (TextView) view.findViewById(R.id.tv_describe);

        // Each page is filled once when it is created, so later changes to the list do not update
        // pages already built.
        describeTextView.setText(segments.get(position).getVideoinfo());
        ViewUtils.loadImageWithListener(segments.get(position).getThumbnail(), imageView);
        // Attaching the page here is required by PagerAdapter, and destroyItem removes this same
        // view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    public void setSegments(ArrayList<TrainingSegment> segments)
    {
        this.segments = segments;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public int getCount()
    {
        return segments == null ? 0 : segments.size();
    }
}
