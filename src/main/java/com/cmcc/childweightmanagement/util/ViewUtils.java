/*
 * Converts dp to pixels, reads the screen size, shows or hides the soft keyboard and loads images
 * into ImageViews with Glide. The conversions share two static density fields. dpToPx fills them
 * from the system display metrics and ensureDensity from a context's resources. The screen size
 * methods overwrite them on every call.
 */
package com.cmcc.childweightmanagement.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.cmcc.childweightmanagement.R;

/**
 * DIP与PX单位转换，view辅助
 *
 */

public class ViewUtils {
    /**
     * Zero until first filled, which is why the checks test for a value not above 0.
     */
    private static float density;
    private static float scaledDensity;
    public static int dpToPx(int dpValue) {
        // Metrics are read only while density is still not positive. Density is device-wide, so
        // the system resources give the same metrics without a context.
        if (density <= 0) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            density = dm.density;
            scaledDensity = dm.scaledDensity;
        }
        // Adds 0.5 away from zero before truncating, so results round to nearest: at density 1.5,
        // 3 dp gives 4.5 + 0.5 = 5 and -3 dp gives -5.
        return (int) (dpValue * density + 0.5f * (dpValue >= 0 ? 1 : -1));
    }

    /**
     * Also refreshes the cached density values from the context's metrics.
     */
    public static int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        return dm.widthPixels;
    }
    /**
     * Same rounding as dpToPx, but fills the cache from the context when it is empty.
     */
    public static int dpToPxWithContext(Context context, int dpValue) {
        ensureDensity(context);
        return (int) (dpValue * density + 0.5f * (dpValue >= 0 ? 1 : -1));
    }

    /**
     * An EditText also has its cursor hidden; any exception from the service lookup or the call is
     * printed and swallowed.
     */
    public static void hideKeyboard(View v) {
        if (v instanceof EditText) {
            ((EditText) v).setCursorVisible(false);
        }
        try {
            ((InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the URL as a bitmap cropped to fill the view, showing the loading drawable meanwhile
     * and the failure drawable if loading fails.
     */
    public static void loadPlaceholderImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url)
                .asBitmap()
                .centerCrop()
                 .placeholder(R.drawable.image_loading)
                .error(R.drawable.image_failed)
                .into(imageView);
    }
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        return dm.heightPixels;
    }

    /**
     * The EditText is focused and its cursor shown before the soft keyboard is asked for; failures
     * are printed, not thrown.
     */
    public static void showKeyboard(View v) {
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            editText.requestFocus();
            editText.setCursorVisible(true);
        }
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fits the bitmap inside the view, skips the memory cache and keeps only the transformed
     * result on disk. Both listener methods return false, so Glide still sets the bitmap or the
     * error drawable itself.
     */
    public static void loadImageWithListener(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url)
                .asBitmap()

                .fitCenter()
                .placeholder(R.drawable.image_loading)    //占位图
                .error(R.drawable.image_failed) //错误图
                .skipMemoryCache(true)    //跳过内存缓存

                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>(){
                    @Override
                    public boolean onException(Exception exception, String model,
                                      Target<Bitmap> target, boolean
                                              isFirstResource) {
                        //可加载失败的原因。
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model,
                                      Target<Bitmap> target, boolean
                                              isFromMemoryCache,
                                      boolean isFirstResource) {
                        return false;
                    }

                })

                .into(imageView);
    }

    /**
     * Refills both values if either is not yet above 0.
     */
    private static void ensureDensity(Context context) {
        if (scaledDensity <= 0 || density <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
            scaledDensity = dm.scaledDensity;
        }
    }

    /**
     * 加载图片
     */
    public static void loadImage(String url, ImageView imageView) {
        // Uses Glide's default options, with no placeholder or error drawable.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
