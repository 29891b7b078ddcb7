/*
 * Adapts a list of Article beans to list rows, each showing the title, insert time and title
 * image. The list is handed in with setArticles and read directly on every bind.
 */
package com.cmcc.childweightmanagement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.bean.Article;
import com.cmcc.childweightmanagement.util.ViewHolder;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.List;

/**
 * 资料列表
 */
public class ArticleListAdapter extends BaseAdapter {

    private List<Article> articles;

    /**
     * Stores the reference as given without notifying the view; call notifyDataSetChanged
     * afterwards to redraw.
     */
    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return articles == null ? 0 : articles.size();
    }

    public Object getItem(int position) {
        return articles.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        // Inflates a new row only when no recycled view is offered; recycled rows are rebound
        // below.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resource_list, null);
        }
        TextView tvTitle = ViewHolder.get(view, R.id.tv_title);
        TextView tvTime = ViewHolder.get(view, R.id.tv_time);
        ImageView imageView = ViewHolder.get(view, R.id.image_view);
        Article article = articles.get(position);
        tvTitle.setText(article.getTitle());
        tvTime.setText(article.getInserttime());
        ViewUtils.loadImageWithListener(article.getTitleimage(), imageView);
        return view;
    }
}
