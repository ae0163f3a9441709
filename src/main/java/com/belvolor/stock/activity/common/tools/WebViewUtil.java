/*
 * Applies one fixed setup to a WebView: a black background, JavaScript enabled and no visible
 * scroll bars.
 */
package com.belvolor.stock.activity.common.tools;

import android.webkit.WebView;

import com.belvolor.stock.activity.R;

/**
 * WebView工具
 */
public final class WebViewUtil {

	/**
	 * 初始化WebView
	 * 
	 * @param hotStockWebView
	 */
	public static void settingWebView(WebView hotStockWebView) {
		hotStockWebView.setBackgroundColor(hotStockWebView.getResources().getColor(R.color.solid_black));
		hotStockWebView.getSettings().setJavaScriptEnabled(true);
		hotStockWebView.setHorizontalScrollBarEnabled(false);
		hotStockWebView.setVerticalScrollBarEnabled(false);
		// Inside-overlay style draws scroll bars over the content without reserving padding for
		// them.
		hotStockWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}
}
