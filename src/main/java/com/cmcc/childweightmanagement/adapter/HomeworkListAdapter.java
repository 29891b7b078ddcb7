/*
 * Binds home-school homework items to list rows: a numbered title, author and creation time,
 * content, submission count, a participation label, and up to four preview tiles for attached
 * images. The participation label and new-work flag depend on the user type stored in
 * AppPreferences, and tapping a row opens HomeworkDetailFragment with the whole Homework passed as
 * a Parcelable. Rows are recycled, so every bind resets visibilities, clears the preview container
 * and sets a new click listener.
 */
package com.cmcc.childweightmanagement.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.bean.Homework;
import com.cmcc.childweightmanagement.fragment.parent.HomeworkDetailFragment;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.ViewHolder;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.List;

/**
 * 家园互动列表适配器
 */
public class HomeworkListAdapter extends BaseAdapter {
    private List<Homework> homeworks;
    private Context context;

    public HomeworkListAdapter(Context context) {
        this.context = context;
    }

    public void setHomeworks(List<Homework> homeworks) {
        this.homeworks = homeworks;
    }

    public int getCount() {
        return homeworks == null ? 0 : homeworks.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_list, null);
        }

        final Homework homework = homeworks.get(position);
        LinearLayout layout_item = ViewHolder.get(view, R.id.layout_item);
        TextView tv_title = ViewHolder.get(view, R.id.tv_title);
        TextView tv_time_teacher = ViewHolder.get(view, R.id.tv_time_teacher);
        TextView tv_content = ViewHolder.get(view, R.id.tv_content);
        TextView tv_commit_number = ViewHolder.get(view, R.id.tv_commit_number);
        TextView tv_participation = ViewHolder.get(view, R.id.tv_participation);//是否参与
        ImageView image_new_flag = ViewHolder.get(view, R.id.image_new_flag);//新作业标记

        tv_title.setText(context.getString(R.string.homework_title, homework.getNum()));
        tv_time_teacher.setText(homework.getAuthorname() + "  " + homework.getCreatetime());
        tv_content.setText(homework.getContent());
//      老师端不需要判断是否完成并显示
        if (AppPreferences.getInstance(context).getUserType().equals("parent")) {
            if (homework.getHasanswered().equals("1")) {
                tv_participation.setVisibility(View.VISIBLE);
                tv_participation.setText(context.getString(R.string.has_participated));
                image_new_flag.setVisibility(View.GONE);

            } else {
                if (homework.getInthisweek().equals("1")) {
                    tv_participation.setText(context.getString(R.string.not_participated));
                    tv_participation.setVisibility(View.VISIBLE);
                    image_new_flag.setVisibility(View.VISIBLE);

                } else {
                    tv_participation.setText(context.getString(R.string.not_participated_on_time));
                    tv_participation.setVisibility(View.VISIBLE);
                    image_new_flag.setVisibility(View.GONE);

                }
            }
        } else {
            // Non-parent users get neither view; every branch sets both visibilities so nothing
            // depends on the layout's defaults or a row's earlier bind.
            tv_participation.setVisibility(View.GONE);
            image_new_flag.setVisibility(View.GONE);
        }

        //图片或者视频的预览
        LinearLayout layoutImageContainer = ViewHolder.get(view, R.id.layout_image_container);
        // Clears tiles left from the row's previous bind before adding this homework's previews.
        layoutImageContainer.removeAllViews();
        // Fits four tiles per row: the width left after 30dp is split into quarters, then 4dp of
        // margin on each side is removed. Example: with a 1080px screen and 3px per dp, (1080 -
        // 90) / 4 = 247 by integer division, minus 24, gives 223px square tiles.
        int width = (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPxWithContext(context, 30)) / 4
                - ViewUtils.dpToPxWithContext(context, 4) * 2;
        int count = homework.getImages() == null ? 0 : homework.getImages().size();
        for (int i = 0; i < count; i++) {
            // The first three images get thumbnails; at the fourth position a gray summary tile
            // showing the total image count takes their place and the loop stops. Example: five
            // images give thumbnails for indexes 0 to 2 and a tile reading 5; four images give
            // three thumbnails and a tile reading 4.
            if (i < 3 || (i == 3 && homework.getImages().size() == 3)) {
                ImageView image = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(ViewUtils.dpToPxWithContext(context, 4), 0,
                        ViewUtils.dpToPxWithContext(context, 4), 0);
                image.setLayoutParams(params);
                image.setImageResource(R.drawable.test_resource_1);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewUtils.loadPlaceholderImage(homework.getImages().get(i), image);
                layoutImageContainer.addView(image);
            } else {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(ViewUtils.dpToPxWithContext(context, 4), 0,
                        ViewUtils.dpToPxWithContext(context, 4), 0);
                textView.setLayoutParams(params);
                textView.setBackgroundColor(context.getResources().getColor(R.color.gray_cd));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setTextSize(12);
                // The summary text uses the picture-and-video wording when the homework has a
                // non-empty video field, otherwise the pictures-only wording.
                if (StringUtils.isEmpty(homework.getVideo())){
                    textView.setText(context.getString(R.string.picture_num, homework.getImages().size() + ""));

                }else{
                    textView.setText(context.getString(R.string.picture_video_num, homework.getImages().size() + ""));
                }
                layoutImageContainer.addView(textView);
                // one summary tile is enough for the remaining images
                break;
            }
        }
        // The submission count is placed into the format string and rendered as HTML, so markup in
        // that resource shows as styling.
        tv_commit_number.setText(Html.fromHtml(context.getString(R.string.number_of_submission, homework.getAnswernum())));
        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("homework", homework);
                IOCFragmentActivity.startFragmentByClass(context, HomeworkDetailFragment.class, bundle);
            }
        });
        return view;
    }

}
