package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Programme text with its SMS forward, customer service, about and the net-traffic counter. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		Session.fresh();
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void programmeForwardedBySms() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity prog = ChannelsTest.click(host, ChannelsTest.channel(main, "cjyw"), "早盘提示：两市小幅高开");
		assertTrue(ChannelsTest.texts(prog), prog instanceof ProgramActivity);
		shadowOf(prog).clickMenuItem(1);
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto", sms.getData().getScheme());
		// title, ", " and the text share 25 characters; the link follows
		assertEquals("早盘提示：两市小幅高开, 周一早盘沪深两市小幅高开（来自示例财经 http://www.stock-app.example/）",
				sms.getStringExtra("sms_body"));
	}

	@Test
	public void customerServiceDials() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity call = ChannelsTest.click(host, ChannelsTest.channel(main, "yhzx"), "客服电话");
		assertTrue(ChannelsTest.texts(call), call instanceof ProgramActivityCallPhone);
		call.findViewById(R.id.ImageView_CallPhone).performClick();
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000 0000 0000", dial.getData().toString());
	}

	@Test
	public void aboutAndNetTraffic() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity about = ChannelsTest.click(host, ChannelsTest.channel(main, "yhzx"), "关于");
		assertTrue(ChannelsTest.texts(about), ChannelsTest.texts(about).contains("软件版本："));
		Activity traffic = ChannelsTest.click(host, ChannelsTest.channel(main, "yhzx"), "流量统计");
		String text = ChannelsTest.texts(traffic);
		assertTrue(text, text.contains("总流量：") && !text.contains("总流量： 0"));
	}
}
