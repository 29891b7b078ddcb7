/*
 * Backs a picture-picker grid of at most nine cells: existing pictures first, then an add-photo
 * cell while there is room. The grid reads the list set through setPictures on every call.
 */
package com.cmcc.childweightmanagement.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.Picture;
import com.cmcc.childweightmanagement.util.ViewHolder;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.List;

/**
 * 图片九宫格
 */
public class PictureGridAdapter extends BaseAdapter {

    private List<Picture> pictures;//图片路径列表
    private Activity activity;

    public PictureGridAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public int getCount() {
        // Example: null or empty gives 1 (only the add cell), 5 pictures give 6, 8 give 9, and 9
        // or more give 9 with no add cell.
        return pictures != null && pictures.size() != 0 ? (pictures.size() < 9 ? (pictures.size() + 1) : 9) : 1;
    }

    public Object getItem(int position) {
        return (position < pictures.size() ? pictures.get(position) : null);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_grid, null);
        }

        ImageView imageView = ViewHolder.get(view, R.id.image_view);

        // The cell just past the last picture is the add cell; with nine or more pictures no
        // position reaches it.
        if (position == (pictures == null ? 0 : pictures.size())) {
            imageView.setImageResource(R.drawable.selector_add_photo);
        } else {
            ViewUtils.loadImage(pictures.get(position).getPath(), imageView);
        }

        return view;
    }
}
