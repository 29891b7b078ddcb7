/*
 * Feeds a ViewPager banner with one page per Article, each page showing its title image; tapping
 * the image opens ArticleFragment through IOCFragmentActivity with the article's title and url.
 * Each page view is added to the container in instantiateItem, returned as the page key, matched
 * by identity in isViewFromObject and removed in destroyItem.
 */
package com.cmcc.childweightmanagement.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.bean.Article;
import com.cmcc.childweightmanagement.fragment.ArticleFragment;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.List;

public class BannerPagerAdapter extends android.support.v4.view.PagerAdapter {
    private List<Article> articles;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Kept final so the click listener can use it to start the article screen.
        final Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_page, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ViewUtils.loadPlaceholderImage(articles.get(position).getTitleimage(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转资料文章
                Bundle bundle = new Bundle();
                // The article is looked up again at tap time, so it comes from whatever list is
                // set when the user taps.
                bundle.putString("title", articles.get(position).getTitle());
                bundle.putString("url", articles.get(position).getUrl());
                IOCFragmentActivity.startFragmentByClass(context, ArticleFragment.class, bundle);
            }
        });
        container.addView(view);
        // The view itself serves as the page key, which is why isViewFromObject compares by
        // identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug("destroyItem: + position = " + position);
        container.removeView((View) object);
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    @Override
    public int getCount() {
        return articles == null ? 0 : articles.size();
    }
}
