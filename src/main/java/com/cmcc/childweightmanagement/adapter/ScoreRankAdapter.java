/*
 * Shows a ranked score list in which row order is the rank. Position 0 is shown as 1, the first
 * three places are coloured orange and the rest green. setItems supplies the list; getView reads
 * each item's name and total score.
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

public class ScoreRankAdapter extends BaseAdapter {

	private Context context;
	private List<ScoreOrderItem> items;

	public ScoreRankAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<ScoreOrderItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_score_rank_list, null);
		}

		TextView numberTextView = ViewHolder.get(convertView, R.id.tv_number);
		TextView nameTextView = ViewHolder.get(convertView, R.id.tv_name);
		TextView scoreTextView = ViewHolder.get(convertView, R.id.tv_score);

		final ScoreOrderItem item = items.get(position);

		/** 名次显示 **/
		numberTextView.setText(position + 1 + "");
		nameTextView.setText(item.getName());
		scoreTextView.setText(item.getAllscore());

		/** 名次颜色 **/
		if (position < 3) {
			// The colour is set in both branches because recycled rows keep the colour from their
			// previous position.
			numberTextView.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			numberTextView.setTextColor(context.getResources().getColor(R.color.basic_text_green));
		}

		return convertView;
	}
}
