package com.torsalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.belvolor.stock.activity.R;
import com.torsalio.Torsalio;
import com.torsalio.navigation.AccountNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityNewItemTest {

	/** A news item opens the address it names; something that is no address opens nothing. */
	@Test
	public void opensNewsAddress() throws Exception {
		Torsalio t = new Torsalio();
		ActivityNewItem news = (ActivityNewItem) t.host.launch(
				t.intent(ActivityNewItem.class).putExtra(AccountNavigator.BUNDLE_NEWS_ID, "file:///android_asset/config/softset.xml"));
		assertEquals("file:///android_asset/config/softset.xml", shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
		news = (ActivityNewItem) t.host.launch(t.intent(ActivityNewItem.class).putExtra(AccountNavigator.BUNDLE_NEWS_ID, "12345"));
		assertEquals("", shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** The browser screen: its page, under the title given, "浏览器" for an empty one. */
	@Test
	public void webShowsPageUnderTitle() throws Exception {
		Torsalio t = new Torsalio();
		ActivityWeb web = (ActivityWeb) t.host.launch(t.intent(ActivityWeb.class).putExtra("title", "").putExtra("url", "file:///x.html"));
		assertEquals("浏览器", web.getTitle().toString());
		assertEquals("file:///x.html", shadowOf(web.webView).getLastLoadedUrl());
	}
}
