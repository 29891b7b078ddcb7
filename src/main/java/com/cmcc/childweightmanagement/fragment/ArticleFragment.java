/*
 * Displays a web article from the "url" argument and records how long it stays in the foreground.
 * initWebView configures the WebView and loads the page only when arguments exist. onResume stamps
 * startTime, and onPause reports the span from that stamp to now through UsageTracker, so each
 * resume and pause pair gives one record.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.util.UsageTracker;

@Options(leftText = R.string.back,titleText = R.string.article)
public class ArticleFragment extends IOCFragment {
    /**
     * 文章url
     */
    private String url;
    private String title;
    private WebView webView;

    /**
     * Zero until the first onResume; the lifecycle runs onResume before every onPause, so the
     * recorded start is always a real stamp.
     */
    private long startTime = 0;

    private void initWebView() {
        webView = (WebView) findView(R.id.webview);
        Bundle args = getArguments();
        // With no arguments nothing is configured or loaded, and the WebView stays blank.
        if (null != args) {
            // Falls back to "文章" when the key is missing, so the page's own title only replaces
            // the header when an empty "title" string is passed.
            title = args.getString("title", "文章");
            url = args.getString("url");

            // Keeps followed links inside this WebView; returning true marks the load as handled
            // here.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (TextUtils.isEmpty(ArticleFragment.this.title) && !TextUtils.isEmpty(title)) {
                        showMessage(title);
                    }
                }
            });

            webView.getSettings().setJavaScriptEnabled(true);
            // Allows images to be fetched from the network.
            webView.getSettings().setBlockNetworkImage(false);

            //5.0及以上版本允许加载混合内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            //加载页面
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_article);
        initWebView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the argument title, or null when no arguments were given.
        showMessage(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the foreground span, for example from a resume at 10000 ms to a pause at 25000
        // ms.
        UsageTracker.record(getContext(), UsageTracker.ARTICLE,
                startTime, System.currentTimeMillis());
    }
}
