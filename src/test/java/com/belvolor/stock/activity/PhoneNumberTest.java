package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.belvolor.stock.model.User;

/**
 * On a cmwap connection the main screen asks the WAP gateway (10.0.0.172) for the phone number and
 * reports it. The device's HTTP proxy setting (http.proxyHost, which Java's and Android's
 * HttpURLConnection follow) sends the gateway's requests to the stand-in instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		Session.fresh();
		host = new Host();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(host.server.port()));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		host.server.stop();
	}

	@Test
	public void cmwapLooksUpAndReportsTheNumber() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("cmwap");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		WelcomActivity.PHONE_NUMBER = null;
		Session.login(host, null, null);
		for (int i = 0; i < 100 && !"13800000005".equals(host.server.business().account(User.userId).msisdn); i++) {
			Thread.sleep(100);
		}
		assertEquals("13800000005", WelcomActivity.PHONE_NUMBER);
		assertEquals("13800000005", host.server.business().account(User.userId).msisdn);
	}
}
