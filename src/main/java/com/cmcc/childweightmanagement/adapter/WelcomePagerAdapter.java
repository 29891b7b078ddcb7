/*
 * Supplies the welcome ViewPager with image pages and a final statement page. With three names,
 * getCount gives 3 + 1 = 4. Each page inflates the same layout. The last page loads the bundled
 * statement into the web view and shows the enter row; the others show an image. Entering the app
 * needs the agreement checkbox, whose state lives in the adapter.
 */
package com.cmcc.childweightmanagement.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.LoginActivity;
import com.cmcc.childweightmanagement.util.UiUtils;

public class WelcomePagerAdapter extends PagerAdapter {

    private static final String[] welcomePageNames = new String[] {
            "welcome_1","welcome_2","welcome_3"};
    /**
     * Held by the adapter rather than a page view, so it outlives a page being destroyed and
     * rebuilt.
     */
    private boolean agreed = false;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.item_welcome_page,null);
        ImageView iv_welcome = (ImageView) view.findViewById(R.id.welcome_image);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_enter_app);
        final ImageView iv_agree = (ImageView) view.findViewById(R.id.checkbox_declaration);

        TextView tv_enter = (TextView) view.findViewById(R.id.button_enter_app);

        // Example: position 3 of 4 is the statement page; positions 0 to 2 index welcomePageNames.
        if (position == this.getCount() -1){
            webView.loadUrl("file:///android_asset/statement.html");
            webView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
            // The drawable is looked up by its resource name.
            iv_welcome.setImageResource(UiUtils.getDrawableId(context, welcomePageNames[position]));
            // INVISIBLE still keeps the row's space in the layout, unlike GONE.
            layout.setVisibility(View.INVISIBLE);
        }

        //对勾状态的改变
        iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the checkbox image to match.
                if (!agreed){
                    agreed = true;
                    iv_agree.setImageResource(R.drawable.declaration_on);
                }else {
                    agreed = false;
                    iv_agree.setImageResource(R.drawable.declaration_off);
                }
            }
        });
        //进入应用
        tv_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //必须通过声明才能进入app
                if (!agreed){
                    Toast.makeText(context,R.string.not_agree_declaration_note,Toast.LENGTH_SHORT).show();
                }else {
                    // The page context is cast to an Activity, so this needs a pager placed in an
                    // activity. Finishing it removes the welcome screen from the back stack.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    ((Activity)context).finish();
                }
            }
        });
        // PagerAdapter needs the page added to the container here. The returned view is also the
        // key that isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // The extra page is the statement page.
        return welcomePageNames.length + 1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
