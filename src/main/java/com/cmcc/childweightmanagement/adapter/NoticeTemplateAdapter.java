/*
 * Lists notice template names from a string-array resource and lets the user mark one with a check
 * icon. This choice is shared with an outside icon supplied by the caller. The adapter remembers
 * the chosen position and the icon view showing it, so a tap can swap marks without redrawing the
 * list. A position of -1 means nothing is chosen.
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
import com.cmcc.childweightmanagement.util.ViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * @ Description 通告模板列表适配器
 */
public class NoticeTemplateAdapter extends BaseAdapter {

    private Context context;
    private List<String> templateNames;
    /**
     * -1 means no template is chosen; it is the starting state and the state getView restores
     * while the outside icon is visible.
     */
    private int selectedPosition = -1;
    /**
     * The check icon now showing the choice, kept so the next tap can hide it directly.
     */
    private ImageView selectedIcon;
    /**
     * An icon outside this list, set by the caller. A tap here hides it, and while it is visible
     * getView treats nothing as chosen.
     */
    private ImageView previousIcon;

    public NoticeTemplateAdapter(Context context) {
        this.context = context;
        // Names are read from the resource once, so getCount stays fixed at the array's length.
        templateNames = Arrays.asList(context.getResources().getStringArray(R.array.notice_template_name));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getTemplateName(int position) {
        return templateNames.get(position);
    }

    public void setPreviousIcon(ImageView previousIcon) {
        this.previousIcon = previousIcon;
    }

    @Override
    public int getCount() {
        return templateNames == null ? 0 : templateNames.size();
    }

    @Override
    public Object getItem(int position) {
        return getTemplateName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The choice is cleared only when the custom mark (previousIcon) is shown; otherwise a
        // redraw keeps it and the mark below follows it.
        if (null != previousIcon && previousIcon.getVisibility() == View.VISIBLE) {
            selectedPosition = -1;
        }
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_template_list, null);
        }
        TextView tv_template_name = ViewHolder.get(convertView, R.id.tv_template_name);
        tv_template_name.setText(templateNames.get(position));

        final ImageView image_choosen = ViewHolder.get(convertView, R.id.image_choosen);
        image_choosen.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        // Updated during binding so that, after scrolling, the tracked icon is the one now bound
        // to the chosen position.
        if (position == selectedPosition) {
            selectedIcon = image_choosen;
        }
        View btn_select = ViewHolder.get(convertView, R.id.btn_select);
        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows this row's mark, hides the old mark and the outside one, then records the
                // new choice. For example, tapping row 2 after row 0 hides row 0's mark and sets
                // selectedPosition to 2.
                image_choosen.setVisibility(View.VISIBLE);
                if (null != selectedIcon) {
                    selectedIcon.setVisibility(View.GONE);
                }
                if (null != previousIcon) {
                    previousIcon.setVisibility(View.GONE);
                }
                selectedIcon = image_choosen;
                selectedPosition = position;
            }
        });
        return convertView;
    }
}
