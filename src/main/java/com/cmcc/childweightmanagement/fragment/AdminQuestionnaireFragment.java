/*
 * Shows a web questionnaire in a WebView. initWebView picks the address from the user type stored
 * in AppPreferences: "school" users always get defaultUrl, and other users get the
 * questionnaireUrls entry indexed by the "type" argument. onViewCreated shows the title field in
 * the header, and the loaded page's own title replaces it while that field is empty.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.util.AppPreferences;

@Options(leftText = R.string.back,titleText = R.string.questionnaire)
public class AdminQuestionnaireFragment extends IOCFragment {
    private WebView webView;
    private String title;

    private String currentUrl = "";
    private static String defaultUrl = "https://www.wjx.top/jq/17094914.aspx";
    private static String[] questionnaireUrls = {
            "https://www.wjx.cn/jq/17831873.aspx",
            "https://www.wjx.top/jq/17432350.aspx",
            "https://www.wjx.top/jq/29011430.aspx",
            "https://www.wjx.top/jq/29011103.aspx",
            "https://www.wjx.top/jq/17094914.aspx",
    };

    /**
     * Indexes into questionnaireUrls, one per entry; TYPE_2, for example, selects the third
     * address.
     */
    public static int TYPE_0 = 0;
    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_article);
        initWebView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMessage(title);
    }

    private void initWebView() {
        webView = (WebView) findView(R.id.webview);
        // 学校用户固定使用默认问卷，其余用户按传入的类型选择问卷
        if (AppPreferences.getInstance(getContext()).getUserType().equals("school")) {
            currentUrl = defaultUrl;
        } else {
            // For non-school users the arguments must be present, and a type outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException; a missing key falls back to TYPE_0.
            currentUrl = questionnaireUrls[getArguments().getInt("type", TYPE_0)];
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps followed links inside this WebView; returning true marks the load as handled here.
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
                if (TextUtils.isEmpty(AdminQuestionnaireFragment.this.title) && !TextUtils.isEmpty(title)) {
                    showMessage(title);
                }
            }
        });
        webView.loadUrl(currentUrl);
    }
}
