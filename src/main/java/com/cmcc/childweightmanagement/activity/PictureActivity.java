/*
 * Full-screen pager of pictures with a row of dots, one per picture, marking the current page. The
 * Intent's "type" extra picks the source: 2, also the default, gives a list of URL strings wrapped
 * as network pictures, and any other value gives a Parcelable Picture list. Only type 1 shows the
 * title bar with back and delete. Back in type 1, or deleting the last picture, returns the
 * remaining list with result code 2010.
 */
package com.cmcc.childweightmanagement.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.PictureViewPagerAdapter;
import com.cmcc.childweightmanagement.base.BaseActivity;
import com.cmcc.childweightmanagement.bean.Picture;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout titleLayout;
    private TextView backButton;
    private ImageView deleteButton;
    private ViewPager viewPager;
    private PictureViewPagerAdapter adapter;
    private LinearLayout dotGroup;
    /**
     * Holds one dot per picture, at the same index as pictures, and is rebuilt after each delete.
     */
    private List<View> dots;
    private int currentPosition = 0;
    private List<Picture> pictures = new ArrayList<>();
    private int pictureType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture);
        // readIntent must run first, since initViews builds the adapter with pictureType.
        readIntent();
        initViews();
        setupPager();
    }

    private void initViews() {
        titleLayout = (FrameLayout) findViewById(R.id.layout_top_title);
        backButton = (TextView) findViewById(R.id.btn_back);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new PictureViewPagerAdapter(this, pictureType, titleLayout);
        viewPager.setAdapter(adapter);
        dotGroup = (LinearLayout) findViewById(R.id.layout_point_group);
    }

    private void readIntent() {
        pictureType = getIntent().getIntExtra("type", 2);
        if (pictureType == 2) {
            // For type 2 this extra must be present; a missing list would throw on size().
            ArrayList<String> urls = getIntent().getStringArrayListExtra("pictureList");
            for (int i = 0; i < urls.size(); i++) {
                pictures.add(new Picture(Picture.TYPE_NET, urls.get(i)));
            }
        } else {
            pictures = getIntent().getParcelableArrayListExtra("pictureList");
        }
        // Must be a valid index into pictures, since setupPager uses it on dots right away.
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
    }

    private void setupPager() {
        if (pictureType == 1) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        adapter.setPictures(pictures);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dots = addDots(dotGroup, getResources().getDrawable(R.drawable.shape_dot_normal), pictures.size());
        dots.get(currentPosition).setBackground(getResources().getDrawable(R.drawable.shape_dot_selected));
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marks the new dot, clears the one at the previously stored position, then stores
                // the new position for the next change.
                dots.get(position).setBackground(getResources().getDrawable(R.drawable.shape_dot_selected));
                dots.get(currentPosition).setBackground(getResources().getDrawable(R.drawable.shape_dot_normal));
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Example: deleting position 2 of 3 leaves 2 pictures, and 2 >= 1 moves the position to 1.
     * Deleting position 0 of 3 keeps 0, which now shows the former second picture. Deleting the
     * only picture gives -1, so the empty list is returned with 2010 and the activity finishes.
     */
    private void deletePicture() {
        pictures.remove(currentPosition);
        if (currentPosition >= pictures.size() - 1) {
            currentPosition = pictures.size() - 1;
        }

        if (currentPosition < 0) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("pictureList", (ArrayList<? extends Parcelable>) pictures);
            setResult(2010, intent);
            finish();
        } else {
            adapter.setPictures(pictures);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);
            // Old dots are removed before new ones are added, or the row would keep the dots of
            // the earlier list.
            dotGroup.removeAllViews();
            dots = addDots(dotGroup, getResources().getDrawable(R.drawable.shape_dot_normal), pictures.size());
            dots.get(currentPosition).setBackground(getResources().getDrawable(R.drawable.shape_dot_selected));
        }
    }

    /**
     * Adds a 26 by 26 pixel dot with 10 pixel side margins and gives it a generated id. addDots
     * then finds the view by that id, which works because the row is part of this activity's
     * layout.
     */
    public int addDot(LinearLayout ll, Drawable shape) {

        LinearLayout.LayoutParams lp;
        final View v = new View(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = 26;
        lp.height = 26;
        lp.setMargins(10, 0, 10, 0);
        v.setLayoutParams(lp);
        v.setBackground(shape);
        v.setId(View.generateViewId());
        ll.addView(v);
        return v.getId();
    }

    public List<View> addDots(LinearLayout ll, Drawable shape, int size) {
        List<View> dots = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            dots.add(findViewById(addDot(ll, shape)));
        }
        return dots;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Only type 1 can delete, so only then is the edited list sent back; type 2
                // finishes with no result data.
                if (pictureType == 1) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("pictureList", (ArrayList<? extends Parcelable>) pictures);
                    setResult(2010, intent);
                }
                finish();
                overridePendingTransition(R.anim.still, R.anim.fade_out);
                break;
            case R.id.btn_delete:
                deletePicture();
                break;
        }
    }
}
