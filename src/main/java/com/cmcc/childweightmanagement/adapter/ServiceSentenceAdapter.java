/*
 * Renders a service conversation as chat bubbles, one row per message. Each row layout holds both
 * a left and a right bubble, and only one is shown. Messages that carry an admin id go on the
 * left; the rest go on the right next to the user's picture. setSentences supplies the messages in
 * display order.
 */
package com.cmcc.childweightmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.ServiceSentence;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ViewHolder;

import java.util.List;

public class ServiceSentenceAdapter extends BaseAdapter
{
    private Context context;
    private List<ServiceSentence> sentences;
    private AppPreferences userSession;

    public ServiceSentenceAdapter(Context context)
    {
        this.context = context;
        // The session is read on every right-hand row to pick the user picture.
        userSession = AppPreferences.getInstance(context);
    }

    public ServiceSentence getSentence(int i)
    {
        return sentences.get(i);
    }

    public void setSentences(List<ServiceSentence> sentences)
    {
        this.sentences = sentences;
    }

    public int getCount()
    {
        return sentences == null ? 0 : sentences.size();
    }

    public Object getItem(int position)
    {
        return getSentence(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ServiceSentence sentence = sentences.get(position);
        // A null or empty admin id puts the message on the right; any non-empty id puts it on the
        // left.
        int type = (sentence.getAdminid() == null || sentence.getAdminid().isEmpty()) ? ServiceSentence.TYPE_RIGHT : ServiceSentence.TYPE_LEFT;

        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_service_list, null);
        }

        LinearLayout leftLayout = ViewHolder.get(convertView, R.id.layout_left);
        TextView leftTimeTextView = ViewHolder.get(convertView, R.id.tv_time_left);
        TextView leftSentenceTextView = ViewHolder.get(convertView, R.id.tv_sentence_left);

        LinearLayout rightLayout = ViewHolder.get(convertView, R.id.layout_right);
        TextView rightTimeTextView = ViewHolder.get(convertView, R.id.tv_time_right);
        TextView rightSentenceTextView = ViewHolder.get(convertView, R.id.tv_sentence_right);

        ImageView userImageView = ViewHolder.get(convertView, R.id.image_user);

        // Both bubbles get their visibility set every time because a recycled row may have shown
        // the other side.
        if (type == ServiceSentence.TYPE_LEFT)
        {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);

            leftTimeTextView.setText(sentence.getInserttime());
            leftSentenceTextView.setText(sentence.getContent());
        }
        else
        {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);

            rightTimeTextView.setText(sentence.getInserttime());
            rightSentenceTextView.setText(sentence.getContent());

            // The boy picture appears only for a parent session whose student sex is "1"; every
            // other case, including non-parent sessions, gets the girl picture.
            if (userSession.getUserType().equals("parent") && userSession.getStudentSex().equals("1"))
            {
                userImageView.setImageResource(R.drawable.user_image_boy);
            }
            else
            {
                userImageView.setImageResource(R.drawable.user_image_girl);
            }
        }

        return convertView;
    }
}
