/*
 * Shows a web page whose title and address both come only from the launching intent. AdsDialog
 * opens ad links this way.
 */
package com.brivivan.wzxnld.activity;

import android.webkit.WebView;

import com.brivivan.wzxnld.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/** A web page: title from extra mytitle, URL from extra bundleData. */
@ContentView(R.layout.activity_instructions)
public class Instructions_Activity extends BaseFragmentActivity {

    @ViewInject(R.id.webview)
    WebView webview;

    @Override
    public void initView() {
        // Replaces the activity label set by TitleBar.
        mTitleBar.title.setText(getIntent().getStringExtra("mytitle"));
    }

    @Override
    public void initData() {
        webview.loadUrl(getIntent().getStringExtra("bundleData"));
    }
}
