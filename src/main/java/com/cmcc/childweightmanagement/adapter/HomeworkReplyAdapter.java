/*
 * Renders homework replies as list rows, each showing the student's avatar, name, time, text, a
 * like counter and a grid of photos. The caller sets the reply list. Each row reads the logged-in
 * user's type, student mark, id and phone from the shared preferences object. Tapping the like
 * counter sends a request, and its callback updates both the reply object and the counter in
 * place. Tapping a photo opens a picture viewer over that reply's photo list.
 */
package com.cmcc.childweightmanagement.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.PictureActivity;
import com.cmcc.childweightmanagement.bean.HomeworkReply;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.ViewHolder;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 作业回复列表适配器
 */
public class HomeworkReplyAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read resources, show toasts and start the picture viewer.
     */
    private Activity activity;
    private List<HomeworkReply> replies;

    /**
     * Preferences of the logged-in user. Every row reads them to pick the name style, and every
     * like request sends the user id and phone from them.
     */
    private AppPreferences session;

    // 构造函数
    public HomeworkReplyAdapter(Activity activity) {
        this.activity = activity;
        session = AppPreferences.getInstance(activity);
    }

    /**
     * Requires setReplies to have run; positions index straight into that list.
     */
    public HomeworkReply getReply(int position) {
        return replies.get(position);
    }

    /**
     * The list is kept by reference, so the like callback's edits to reply objects land in the
     * caller's list too.
     */
    public void setReplies(List<HomeworkReply> replies) {
        this.replies = replies;
    }

    @Override
    public int getCount() {
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getItem(int position) {
        return getReply(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.debug("getView");
        // A reused row keeps the previous reply's state, so every view below is reset on each
        // bind.
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_homework_reply_list, null);
        }
        final HomeworkReply reply = replies.get(position);
        ImageView image_user = ViewHolder.get(convertView, R.id.image_user);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        final TextView tv_like = ViewHolder.get(convertView, R.id.tv_like);
        final ImageView image_check_flag = ViewHolder.get(convertView, R.id.image_check_flag);

        // Sex "0" picks the girl avatar; any other value picks the boy avatar.
        if (reply.getStudentsex().equals("0")) {
            image_user.setImageResource(R.drawable.small_girl_icon);
        } else {
            image_user.setImageResource(R.drawable.small_boy_icon);
        }

        // Only a parent viewing a reply by their own child, matched by student mark, gets the
        // green name, the author tag and the review badge. Every other row gets the gray name and
        // no badge.
        if (session.getUserType().equals("parent") && session.getStudentMark().equals(reply.getStudentmark())) {
            tv_name.setTextColor(activity.getResources().getColor(R.color.basic_text_green));
            tv_name.setText(reply.getStudentname() + " " + activity.getString(R.string.parent) + activity.getString(R.string.author));
            // Display "2" shows the under-review badge and "3" the rejected badge. Any other value
            // hides the badge, which also clears one left behind by a recycled row.
            if (reply.getDisplay().equals("2")) {
                image_check_flag.setVisibility(View.VISIBLE);
                image_check_flag.setImageResource(R.drawable.homework_checking);
            } else if (reply.getDisplay().equals("3")) {
                image_check_flag.setVisibility(View.VISIBLE);
                image_check_flag.setImageResource(R.drawable.homework_check_failed);
            } else {
                image_check_flag.setVisibility(View.GONE);
            }
        } else {
            tv_name.setTextColor(activity.getResources().getColor(R.color.gray_33));
            tv_name.setText(reply.getStudentname() + " " + activity.getString(R.string.parent));
            image_check_flag.setVisibility(View.GONE);
        }
        tv_time.setText(reply.getAnswertime());
        tv_content.setText(reply.getAnswer());
        // The count is inserted into a string resource and rendered through Html.fromHtml, so
        // markup in that resource takes effect.
        tv_like.setText(Html.fromHtml(activity.getString(R.string.like_number, reply.getThumbsup())));
        // Haslike "1" means the current user already liked this reply. The icon gets explicit
        // bounds because setCompoundDrawables requires bounds to be set already.
        if (reply.getHaslike().equals("1")) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.like_on);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_like.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.like_off);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_like.setCompoundDrawables(drawable, null, null, null);
        }
        // A new listener is set on every bind so that it captures this row's reply and counter,
        // not the ones a recycled view showed last.
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request goes the opposite way to the current flag: "-1" withdraws an
                // existing like and "1" adds one.
                String thumbsup = reply.getHaslike().equals("1") ? "-1" : "1";
                ApiRequest.thumbsUpHomeworkAnswer(activity, session.getUserId(), session.getUserPhone(), reply.getId(), thumbsup, new HttpCallback.ResultCallback<String>() {
                    @Override
                    public void onNetworkError() {
                        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        Map<String, Object> response = ResponseParser.parseMessage(responseStr);
                        // Only resultCode 1 counts as accepted; any other code shows the failure
                        // toast and leaves the row unchanged.
                        int resultCode = (Integer) response.get("resultCode");
                        if (resultCode == 1) {
                            // Local state changes only after the server accepts, so a failed
                            // request leaves the flag and the count untouched. It follows the
                            // direction sent, not the flag, which an earlier reply may have set.
                            if (thumbsup.equals("-1")) {
                                reply.setHaslike("0");
                                // The count is stored as a string, so it is parsed, shifted by one
                                // and written back. For example, "5" becomes "4" here and "6" in
                                // the branch below.
                                reply.setThumbsup("" + (Integer.parseInt(reply.getThumbsup()) - 1));
                                Drawable drawable = activity.getResources().getDrawable(R.drawable.like_off);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tv_like.setText(Html.fromHtml(activity.getString(R.string.like_number, reply.getThumbsup())));
                                tv_like.setCompoundDrawables(drawable, null, null, null);
                            } else {
                                reply.setHaslike("1");
                                reply.setThumbsup("" + (Integer.parseInt(reply.getThumbsup()) + 1));
                                Drawable drawable = activity.getResources().getDrawable(R.drawable.like_on);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tv_like.setText(Html.fromHtml(activity.getString(R.string.like_number, reply.getThumbsup())));
                                tv_like.setCompoundDrawables(drawable, null, null, null);
                            }
                        } else {
                            Toast.makeText(activity, R.string.operate_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(activity, R.string.operate_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // The three photo rows are emptied first; otherwise a recycled row would keep the previous
        // reply's photos and add new ones after them.
        LinearLayout layout_picture_line_1 = ViewHolder.get(convertView, R.id.layout_picture_line_1);
        LinearLayout layout_picture_line_2 = ViewHolder.get(convertView, R.id.layout_picture_line_2);
        LinearLayout layout_picture_line_3 = ViewHolder.get(convertView, R.id.layout_picture_line_3);
        layout_picture_line_1.removeAllViews();
        layout_picture_line_2.removeAllViews();
        layout_picture_line_3.removeAllViews();

        for (int i = 0; i < reply.getImages().size(); i++) {
            // Each photo is a square sized so that three fit across the screen width minus 30dp: a
            // third of that width, less its two 4dp side margins. If 30dp is 90px and 4dp is 12px
            // on a 1080px screen, (1080 − 90) / 3 − 12 × 2 = 306px, and three cells of 306 + 24
            // fill the 990px exactly.
            int imageWidth = (ViewUtils.getScreenWidth(activity) - ViewUtils.dpToPxWithContext(activity, 30)) / 3 -
                    ViewUtils.dpToPxWithContext(activity, 4) * 2;
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            params.setMargins(ViewUtils.dpToPxWithContext(activity, 4),
                    ViewUtils.dpToPxWithContext(activity, 4),
                    ViewUtils.dpToPxWithContext(activity, 4),
                    ViewUtils.dpToPxWithContext(activity, 4));
            imageView.setLayoutParams(params);
            ViewUtils.loadPlaceholderImage(reply.getImages().get(i), imageView);
            // Indexes 0–2 fill the first row and 3–5 the second; index 6 and every later index go
            // to the third row.
            if (i < 3) {
                layout_picture_line_1.addView(imageView);
            } else if (i < 6) {
                layout_picture_line_2.addView(imageView);
            } else {
                layout_picture_line_3.addView(imageView);
            }

            // A final copy of the loop index lets the inner listener pass it as the starting
            // picture.
            final int this_i = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PictureActivity.class);
                    // Opens the viewer at the tapped photo with the reply's whole photo list,
                    // using the fade_in and still transitions.
                    intent.putExtra("type", 2);
                    intent.putExtra("currentPosition", this_i);
                    intent.putStringArrayListExtra("pictureList", (ArrayList) reply.getImages());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.still);
                }
            });
        }

        return convertView;
    }
}
