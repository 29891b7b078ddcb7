/*
 * Lists notice templates with a footer row for a custom notice, and opens NoticeEditFragment with
 * a title and body chosen from them. The footer's checkmark ImageView is shared with
 * NoticeTemplateAdapter through setPreviousIcon. Its visibility is the only thing goToEditNotice
 * checks to choose between custom and template mode. Pressing the footer's select button shows the
 * mark, and pressing next launches the editor.
 */
package com.cmcc.childweightmanagement.fragment.teacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.NoticeTemplateAdapter;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.util.Logger;

@Options(leftText = R.string.back, titleText = R.string.send_notice)
public class NoticeTemplateChooseFragment extends IOCFragment implements View.OnClickListener {

    private ListView listView;
    private NoticeTemplateAdapter templateAdapter;

    private ImageView chosenImage;       //定制通知中的对钩

    private void initViews() {
        listView = (ListView) findView(R.id.listview);

        //list
        templateAdapter = new NoticeTemplateAdapter(getContext());
        listView.setAdapter(templateAdapter);

        //footer
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_notice_template_list, null);
        footer.findViewById(R.id.btn_select).setOnClickListener(this);
        chosenImage = (ImageView) footer.findViewById(R.id.image_choosen);
        // Hidden at start, so pressing next without touching the footer takes the template branch,
        // using the adapter's selected position.
        chosenImage.setVisibility(View.GONE);
        listView.addFooterView(footer);

        templateAdapter.setPreviousIcon(chosenImage);
        findView(R.id.btn_next).setOnClickListener(this);
    }

    private void showChosenMark() {
        chosenImage.setVisibility(View.VISIBLE);
        templateAdapter.notifyDataSetChanged();
    }

    private void goToEditNotice() {
        Bundle bundle = new Bundle();
        if (chosenImage.getVisibility() == View.VISIBLE) {
            //自定义通知
            bundle.putString("title", getString(R.string.custom_notice));
            Logger.info("custom");
        } else {
            // Title and body come from two parallel string arrays read at the same index, so both
            // arrays must keep the same order. For example, selected position 2 sends element 2 of
            // notice_template_name as the title and element 2 of notice_template as the content.
            bundle.putString("title", getResources().getStringArray(R.array.notice_template_name)[templateAdapter.getSelectedPosition()]);
            bundle.putString("content", getResources().getStringArray(R.array.notice_template)[templateAdapter.getSelectedPosition()]);
        }
        IOCFragmentActivity.startFragmentByClass(getContext(), NoticeEditFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_notice_template_choose);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                showChosenMark();
                break;
            case R.id.btn_next:
                goToEditNotice();
                break;
        }
    }
}
