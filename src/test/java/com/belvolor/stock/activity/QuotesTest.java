package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	@Test
	public void indexList() throws Exception {
		MainActivity main = Program.login(host, null, null);
		Activity list = Program.open(host, main, "实时行情", "大盘指数");
		System.out.println(Program.texts(list));
		assertEquals(IndexListActivity.class, list.getClass());
		assertTrue(Program.texts(list), Program.texts(list).contains("上证指数"));
	}
}
