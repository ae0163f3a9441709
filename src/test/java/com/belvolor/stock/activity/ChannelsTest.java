package com.belvolor.stock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.belvolor.stock.model.epg.M_Channel;
import com.belvolor.stock.model.epg.M_Program;
import com.belvolor.stock.view.custom.LoginView;

/** Channels and sub-channels opened from the main screen, read marks, the multi-channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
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

	/** Selects the main screen's channel with this engname, as the gallery does. */
	static ListView channel(MainActivity main, String engname) {
		Gallery gallery = (Gallery) main.findViewById(R.id.main_icons);
		for (int i = 0; i < MainActivity.epg.getShowChannels().size(); i++) {
			M_Channel c = MainActivity.epg.getShowChannels().get(i);
			if (engname.equals(c.engname)) {
				main.onItemSelected(gallery, null, i, i);
			}
		}
		return (ListView) main.findViewById(R.id.main_list);
	}

	/** Clicks the row whose program has this name and follows what it starts. */
	static Activity click(Host host, ListView list, String name) throws Exception {
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			M_Program p = (M_Program) a.getItem(i);
			if (p != null && name.equals(p.name)) {
				int screens = host.screens.size();
				list.performItemClick(a.getView(i, null, list), i, i);
				return Session.until(host, () -> host.screens.size() > screens);
			}
		}
		throw new AssertionError("no row " + name);
	}

	static String texts(Activity a) {
		return Host.texts(a.getWindow().getDecorView()).toString();
	}

	@Test
	public void subChannelProgrammeAndReadMarks() throws Exception {
		MainActivity main = Session.login(host, null, null);
		Activity sub = click(host, channel(main, "cjyw"), "行业动态");
		assertTrue(texts(sub), sub instanceof ChannelActivity && texts(sub).contains("未读：2 / 共：2"));
		ListView subList = (ListView) ((ViewGroup) sub.findViewById(android.R.id.content)).getChildAt(0);
		Activity prog = click(host, subList, "钢铁行业四月产量数据");
		assertTrue(texts(prog), prog instanceof ProgramActivity && texts(prog).contains("钢铁行业四月产量"));
		assertTrue(texts(sub), texts(sub).contains("未读：1 / 共：2"));
		// the mark is a cache file: the channel parsed again shows the programme read
		Activity again = click(host, channel(main, "cjyw"), "行业动态");
		assertTrue(texts(again), again != sub && texts(again).contains("未读：1 / 共：2"));
	}

	@Test
	public void nativeAndMultiChannel() throws Exception {
		MainActivity main = Session.login(host, "13800000001", "111111");
		Activity multi = click(host, channel(main, "zysj"), "异动交易排行");
		assertTrue(texts(multi), multi instanceof MultiChannelActivity);
		// a turn of the device keeps the screen and its channels
		assertTrue(texts(host.rotate()), texts(host.current()).contains("异动交易排行"));
		LinearLayout tabs = (LinearLayout) multi.findViewById(R.id.multi_icons);
		tabs.getChildAt(1).performClick();
		ListView list = (ListView) multi.findViewById(R.id.multi_list);
		Activity sz = click(host, list, "深市异动交易排行");
		assertTrue(texts(sz), sz instanceof ChannelActivity && texts(sz).contains("深市成交异动"));
	}

	@Test
	public void rowsWithTheirOwnContent() throws Exception {
		MainActivity main = Session.login(host, "13800000001", "111111");
		ListView hqzb = channel(main, "hqzb");
		M_Program first = (M_Program) hqzb.getAdapter().getItem(0);
		Activity flow = click(host, hqzb, first.name);
		assertTrue(texts(flow), texts(flow).contains("浦发银行(600000) 现价：10.78"));
		assertTrue(first.isReaded);
		Activity account = click(host, channel(main, "yhzx"), "我的账号");
		assertTrue(texts(account), texts(account).contains("手机号：13800000001"));
		ListView yhzx = channel(main, "yhzx");
		Activity help = click(host, yhzx, "使用帮助");
		assertTrue(texts(help), texts(help).contains("左右滑动选择频道"));
		// a programme without cache (type 9) is never marked read
		assertFalse(((M_Program) yhzx.getAdapter().getItem(6)).isReaded);
		assertTrue(click(host, channel(main, "cjyw"), "股票诊断") instanceof InputActivity);
	}

	@Test
	public void visitorGetsLoginRowInZysj() throws Exception {
		MainActivity main = Session.login(host, null, null);
		ListView list = channel(main, "zysj");
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getView(0, null, list) instanceof LoginView);
	}
}
