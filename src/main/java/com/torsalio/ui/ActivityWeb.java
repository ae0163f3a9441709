/*
 * Shows the page from the "url" extra in a WebView with JavaScript on, titled from the "title"
 * extra.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;

public class ActivityWeb extends BaseActivity {

	WebView webView=null;
	String pageTitle=null;
	private String pageUrl=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView=(WebView) findViewById(R.id.webView);
		Bundle bundle=getIntent().getExtras();
		// A missing title becomes "淘股王", while an empty one falls to "浏览器" below.
		pageTitle=bundle.getString("title","淘股王");
		pageUrl=bundle.getString("url");
		if(pageTitle!=null && pageTitle.isEmpty())
		{
			pageTitle="浏览器";
		}
		setTitleText(pageTitle);

		webView.getSettings().setJavaScriptEnabled(true);
		// Page loading and key presses go to this activity's own listener objects.
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setOnKeyListener(new BackKeyListener(this));
		webView.loadUrl(pageUrl);
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_web);

	}
}
