/*
 * Lists training plans, showing each plan's name, video count and thumbnail. The plan list starts
 * empty rather than null, so there are no rows before setPlans. Passing null to setPlans also
 * gives zero rows.
 */
package com.cmcc.childweightmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.TrainingPlan;
import com.cmcc.childweightmanagement.util.ViewHolder;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingPlanAdapter extends BaseAdapter
{
    private Context context;
    private List<TrainingPlan> plans = new ArrayList<TrainingPlan>();

    public TrainingPlanAdapter(Context context)
    {
        this.context = context;
    }

    public void setPlans(List<TrainingPlan> plans)
    {
        this.plans = plans;
    }

    public int getCount()
    {
        return plans == null ? 0 : plans.size();
    }

    public Object getItem(int i)
    {
        return plans.get(i);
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
            convertView = inflater.inflate(R.layout.item_training_plan_list, null);
        }

        TextView nameTextView = ViewHolder.get(convertView, R.id.tv_training_plan_name);
        TextView describeTextView = ViewHolder.get(convertView, R.id.tv_training_plan_describe);
        ImageView thumbnailImageView = ViewHolder.get(convertView, R.id.image_training_plan);

        TrainingPlan plan = plans.get(position);
        nameTextView.setText(plan.getName());
        // The description is the total_num_groups format string filled with the plan's video
        // count.
        describeTextView.setText(context.getString(R.string.total_num_groups, plans.get(position).getVideoNum()));
        // The thumbnail is loaded into the recycled image view through ViewUtils, using the plan's
        // thumbnail value.
        ViewUtils.loadPlaceholderImage(plan.getThumbnail(), thumbnailImageView);

        return convertView;
    }
}
