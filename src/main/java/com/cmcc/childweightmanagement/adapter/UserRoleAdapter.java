/*
 * Shows one text row per user entry, labelling each with the entry's name and a role word chosen
 * by its type. The list comes from setUsers, and the activity supplies the role strings.
 */
package com.cmcc.childweightmanagement.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.util.ViewHolder;

import java.util.List;

/**
 * <p>
 * 用户角色适配器
 */
public class UserRoleAdapter extends BaseAdapter {

    private Activity activity;
    private List<UserInfo> users;

    public UserRoleAdapter(Activity activity) {
        this.activity = activity;
    }

    public UserInfo getUser(int position) {
        // Returns null rather than failing when no list has been set; with a list set, the index
        // goes straight into it.
        return users == null ? null : users.get(position);
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_role_layout, null);
        }
        UserInfo user = users.get(position);
        TextView tv_role = ViewHolder.get(convertView, R.id.tv_role);
        // Type "parent" also shows the linked student's name, so such entries need a non-null
        // student. "class", "school" and "area" append their role string after a space, for
        // example the name plus the teacher role. Any other type shows the name alone.
        if (user.getType().equals("parent")) {
            tv_role.setText(user.getName() + " " + user.getStudent().getName() + activity.getString(R.string.role_parent));
        } else if (user.getType().equals("class")) {
            tv_role.setText(user.getName() + " " + activity.getString(R.string.role_teacher));
        } else if (user.getType().equals("school")) {
            tv_role.setText(user.getName() + " " + activity.getString(R.string.role_school));
        } else if (user.getType().equals("area")) {
            tv_role.setText(user.getName() + " " + activity.getString(R.string.role_area));
        } else {
            tv_role.setText(user.getName());
        }
        return convertView;
    }
}
