/*
 * Shows the declaration by loading the bundled statement.html asset into the layout's WebView.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.annotation.Options;

@Options(leftText=R.string.back, titleText=R.string.declaration)
public class DeclarationFragment extends IOCFragment {

    private void loadStatementPage() {
        WebView webView = (WebView) findView(R.id.webview);
        webView.loadUrl("file:///android_asset/statement.html");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadStatementPage looks up the WebView by id.
        setLayout(R.layout.fragment_declaration);
        loadStatementPage();
    }
}
