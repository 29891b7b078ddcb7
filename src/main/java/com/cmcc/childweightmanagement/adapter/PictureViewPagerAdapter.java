/*
 * Shows a list of pictures in a ViewPager as zoomable SubsamplingScaleImageView pages, one page
 * per position. Local pictures open straight from their file path. Any other type is first
 * downloaded by Glide into a file, and the page is filled when that download completes.
 * setPictures must supply the list before the pager builds pages, since getCount reports zero
 * while it is null. Tapping a page either closes the hosting activity or toggles the shared
 * controls overlay, depending on finishMode.
 */
package com.cmcc.childweightmanagement.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.Picture;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.StorageUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.List;

public class PictureViewPagerAdapter extends PagerAdapter
{
    private List<Picture> pictures;
    private Activity activity;
    /**
     * When this equals 2, a tap on any page finishes the activity; any other value makes taps
     * toggle the controls.
     */
    private int finishMode;
    /**
     * One overlay shared by every page; each page's tap listener flips this same view between
     * VISIBLE and GONE.
     */
    private FrameLayout controls;

    public PictureViewPagerAdapter(Activity activity, int finishMode, FrameLayout controls)
    {
        this.activity = activity;
        this.finishMode = finishMode;
        this.controls = controls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_picture, null);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.image_view);
        // A custom minimum scale of 1 holds until a source is set; both branches below switch to
        // center-inside once an image is assigned.
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        imageView.setMinScale(1);

        if (pictures.get(position).getType() == Picture.TYPE_LOCAL)
        {
            imageView.setImage(ImageSource.uri(Uri.fromFile(new File(pictures.get(position).getPath()))));
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        }
        else
        {
            // Remote paths are fetched as a file rather than a bitmap because the scale view
            // decodes from a file URI; the page stays blank until onResourceReady runs.
            Glide.with(imageView.getContext()).load(pictures.get(position).getPath()).downloadOnly(new com.bumptech.glide.request.target.SimpleTarget<File>()
            {
                @Override
                public void onResourceReady(File file, com.bumptech.glide.request.animation.GlideAnimation<? super File> animation)
                {
                    Logger.debug("resource:" + file.getAbsolutePath());
                    Logger.debug("resource:" + StorageUtils.getImageCachePath(activity));
                    imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                    imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                }
            });
        }

        imageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (finishMode == 2)
                {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.still, R.anim.fade_out);
                }
                else
                {
                    // The first tap hides visible controls and the next tap shows them again.
                    if (controls.getVisibility() == View.VISIBLE)
                    {
                        controls.setVisibility(View.GONE);
                    }
                    else
                    {
                        controls.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The page must be attached here, and the returned view is the key that isViewFromObject
        // compares and destroyItem removes.
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        Logger.debug("destroyItem: + position = " + position);
        container.removeView((View) object);
    }

    public void setPictures(List<Picture> pictures)
    {
        this.pictures = pictures;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public int getCount()
    {
        return pictures == null ? 0 : pictures.size();
    }
}
