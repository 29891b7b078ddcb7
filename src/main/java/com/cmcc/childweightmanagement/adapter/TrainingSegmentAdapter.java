/*
 * Lists the segments of a training plan, showing each segment's name, group count and thumbnail.
 * The adapter holds no context of its own; strings come from the parent's context at bind time.
 */
package com.cmcc.childweightmanagement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.TrainingSegment;
import com.cmcc.childweightmanagement.util.ViewHolder;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingSegmentAdapter extends BaseAdapter
{
    /**
     * Starts as an empty list, so nothing shows until setSegments is called; a null list also
     * counts as zero rows.
     */
    private List<TrainingSegment> segments = new ArrayList<TrainingSegment>();

    public void setSegments(List<TrainingSegment> segments)
    {
        this.segments = segments;
    }

    public int getCount()
    {
        return segments == null ? 0 : segments.size();
    }

    public Object getItem(int i)
    {
        return segments.get(i);
    }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_training_segment, null);
        }

        TextView nameTextView = ViewHolder.get(convertView, R.id.tv_name);
        TextView describeTextView = ViewHolder.get(convertView, R.id.tv_describe);
        ImageView thumbnail = ViewHolder.get(convertView, R.id.image_view);

        TrainingSegment segment = segments.get(position);
        nameTextView.setText(segment.getName());
        // The description fills training_segment_describe with the segment's group number.
        describeTextView.setText(parent.getContext().getString(R.string.training_segment_describe, segment.getGroup_num()));
        ViewUtils.loadImageWithListener(segment.getThumbnail(), thumbnail);

        return convertView;
    }
}
