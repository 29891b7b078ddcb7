/*
 * Shows a paged list of articles on the resource tab and opens a tapped article by its title and
 * URL. initViews sets up an XListView with load-more on and pull-refresh off, then requests the
 * first batch. Each load-more calls loadArticles again, which appends the results to articles,
 * rebinds the adapter and advances pageIndex. Every callback path ends with stopLoading, so the
 * list leaves its loading state. A service button opens CustomServiceFragment.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.adapter.ArticleListAdapter;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.Article;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabResourceFragment extends BaseFragment implements View.OnClickListener {

	private AppPreferences userSession;
	private ArticleListAdapter adapter;
	/**
	 * Starts at 1 and grows by the number of articles received, not by one per page: after a first
	 * batch of 10 it is 11. It is sent as the paging argument with a size of 10 and also serves as
	 * the scroll target.
	 */
	private int pageIndex = 1;
	private XListView listView;
	/**
	 * Collects all batches; the adapter is given this same list after every load.
	 */
	private List<Article> articles = new ArrayList<Article>();
	
	private void initViews() {
		findView(R.id.btn_service).setOnClickListener(this);
		
		listView = (XListView) findView(R.id.listview);
		
		adapter = new ArticleListAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// pull-to-refresh is disabled for this list
			}

			@Override
			public void onLoadMore() {
				loadArticles();
			}
		});

		// The click position is one above the index in articles, so position - 1 maps the first
		// article row to index 0.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("title", articles.get(position - 1).getTitle());
				bundle.putString("url", articles.get(position - 1).getUrl());
				IOCFragmentActivity.startFragmentByClass(getContext(),
						ArticleFragment.class, bundle);
			}
		});
		// The first batch is requested as soon as the views are set up.
		loadArticles();
	}

	private void loadArticles() {
		ApiRequest.getArticleList(getContext(), userSession.getUserId(),
				userSession.getUserPhone(), pageIndex, 10, new HttpCallback.ResultCallback<String>() {

					@Override
					public void onFailure(String response) {
						Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
						listView.stopLoading();
					}

					@Override
					public void onSuccess(String response) {
						Map<String, Object> map = ResponseParser.parseArticles(response);
						int resultCode = (Integer) map.get("resultCode");
						if (resultCode == 1) {
							List<Article> articleList = (List<Article>) map.get("articleList");
							// A null or empty batch adds nothing and tells the user there is no
							// more to load; the list is still rebound and loading is stopped.
							if (articleList != null && articleList.size() != 0) {
								for (int i = 0; i < articleList.size(); i ++) {
									articles.add(articleList.get(i));
								}
							} else {
								Toast.makeText(getContext(), R.string.no_more_resource, Toast.LENGTH_LONG).show();
							}
							adapter.setArticles(articles);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							// Uses pageIndex before it advances, e.g. 11 when a second batch of 10
							// arrives, which with the one-row offset is the first new article.
							listView.setSelection(pageIndex);
							if (articleList != null) {
								pageIndex += articleList.size();
							}
							// Called on every path, success or not, so the load-more footer does
							// not stay busy.
							listView.stopLoading();
						} else {
							Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
							listView.stopLoading();
						}
					}

					@Override
					public void onNetworkError() {
						Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
						listView.stopLoading();						
					}
					
				});		
	}
		
	@Override
	public void logEnter() {
		super.logEnter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.fragment_tab_resource);
		userSession = AppPreferences.getInstance(getContext());
		initViews();
	}

	@Override
	public void logExit() {
		super.logExit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_service:
			IOCFragmentActivity.startFragmentByClass(getContext(),
					CustomServiceFragment.class, null);
			break;
		}
	}
	
}
