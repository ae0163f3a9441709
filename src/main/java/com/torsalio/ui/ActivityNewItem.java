/*
 * Shows a news or announcement page in a WebView. The URL comes from the launching intent through
 * AccountNavigator and is used only when it is non-empty and passes StringUtils.isUrl; otherwise
 * url stays at its empty default and that is what gets loaded. A custom key listener and
 * WebViewClient are attached before loading.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

public class ActivityNewItem extends BaseActivity {

    private static final String TAG = ActivityNewItem.class.getSimpleName();

    WebView webView = null;

    /** webView地址 */
    String url = "";

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_new_item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        String topic = AccountNavigator.getUrl(getIntent());
        // Anything empty or rejected by isUrl is ignored, so url keeps its previous value.
        if (!StringUtils.isEmpty(topic) && StringUtils.isUrl(topic)) {
            url = topic ;
        }
        // Runs after url is settled, because initWebView loads whatever url holds at that moment.
        initWebView();

    }

    public void initViews() {
        TextView title = (TextView) this.findViewById(R.id.center_text);
        if (title != null) {
            title.setText(getString(R.string.news_announcement));
        }

        LinearLayout back = (LinearLayout) this.findViewById(R.id.left_layout);
        if (back != null) {
            back.setOnClickListener(new NewItemBackClickListener(this));
        }
    }

    /**
     * 初始化 webView
     */
    public void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        /** 监听返回键 */
        webView.setOnKeyListener(new NewItemKeyListener(this));
        // 设置webView
        webView.setWebViewClient(new NewItemWebViewClient(this));

        Logger.debug(TAG, "跳转的网页：" + url);
        webView.loadUrl(url);
    }
}
