/*
 * Lists students ranked by score, showing rank number, name, weight in kilograms, BMI and total
 * score. Row order is the rank, and the first three ranks get an orange number while the rest are
 * green. setItems supplies the list in rank order.
 */
package com.cmcc.childweightmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.ScoreOrderItem;
import com.cmcc.childweightmanagement.util.ViewHolder;

import java.util.List;

public class StudentScoreAdapter extends BaseAdapter
{
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_ALTERNATE = 1;

    private Context context;
    private List<ScoreOrderItem> items;
    private int mode = TYPE_DEFAULT;

    public StudentScoreAdapter(Context context, int mode)
    {
        this.context = context;
        this.mode = mode;
    }

    public void setItems(List<ScoreOrderItem> items)
    {
        this.items = items;
    }

    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_student_list, null);
        }

        TextView numberTextView = ViewHolder.get(convertView, R.id.tv_number);
        TextView nameTextView = ViewHolder.get(convertView, R.id.tv_name);
        TextView weightTextView = ViewHolder.get(convertView, R.id.tv_weight);
        TextView bmiTextView = ViewHolder.get(convertView, R.id.tv_bim);
        TextView scoreTextView = ViewHolder.get(convertView, R.id.tv_score);
        // The rank is position plus one, so position 0 shows "1".
        numberTextView.setText(position + 1 + "");

        /** 前三名颜色 **/
        if (position < 3)
        {
            // Orange applies to positions 0 to 2. The colour is set on every bind because rows are
            // recycled.
            numberTextView.setTextColor(context.getResources().getColor(R.color.orange));
        }
        else
        {
            numberTextView.setTextColor(context.getResources().getColor(R.color.basic_text_green));
        }

        ScoreOrderItem item = items.get(position);
        nameTextView.setText(item.getName());
        // The weight is followed directly by the kilogram unit string, with no space added here.
        weightTextView.setText(item.getWeight() + context.getString(R.string.kg));
        bmiTextView.setText(item.getBmi());
        scoreTextView.setText(item.getAllscore());

        return convertView;
    }

}
