/*
 * Renders teacher notices as rows of time, teacher name, title and content, taken from a list the
 * caller sets.
 */
package com.cmcc.childweightmanagement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.TeacherNotice;
import com.cmcc.childweightmanagement.util.ViewHolder;

import java.util.List;

public class TeacherNoticeAdapter extends BaseAdapter{
	/**
	 * Set through setNotices; while it is null the adapter reports no rows.
	 */
	List<TeacherNotice> notices;

	/**
	 * Assumes setNotices has run; the index goes straight into that list.
	 */
	public TeacherNotice getNotice(int i) {
		return notices.get(i);
	}

	public void setNotices(List<TeacherNotice> notices) {
		this.notices = notices;
	}
	@Override
	public int getCount() {
		return notices==null?0:notices.size();
	}

	@Override
	public Object getItem(int position) {
		return getNotice(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null==convertView){
			// Inflates with the parent's context because the adapter holds no context of its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_for_parent, null);
		}
		// All four texts are overwritten on every bind, so a reused row shows no values from an
		// earlier notice.
		TeacherNotice n = notices.get(position);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_teacher = ViewHolder.get(convertView, R.id.tv_teacher);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		tv_time.setText(n.getInserttime());
		tv_teacher.setText(n.getAdminname());
		tv_title.setText(n.getTitle());
		tv_content.setText(n.getContent());
		return convertView;
	}
}
