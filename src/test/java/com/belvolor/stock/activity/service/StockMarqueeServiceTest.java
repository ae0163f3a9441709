package com.belvolor.stock.activity.service;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.activity.MarketHub;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The marquee: the two indices' quotes (ZXG through the quote proxy) shown on the screens' two
 * marquee labels.
 */
@RunWith(RobolectricTestRunner.class)
public class StockMarqueeServiceTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/** a ZXG answer: 6-byte header, count, 82-byte records (prices in thousandths), little-endian */
	private static byte[] zxg(Object[][] rows) {
		ByteBuffer b = ByteBuffer.allocate(10 + 82 * rows.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[6]).putInt(rows.length);
		for (Object[] r : rows) {
			b.put((Byte) r[0]).putInt((Integer) r[1]);
			b.put(Arrays.copyOf(StandInServer.bytes((String) r[2]), 16)).put((byte) 1);
			b.putInt((Integer) r[3]).putInt((Integer) r[4]).put(new byte[8 + 16 + 28]);
		}
		return b.array();
	}

	@Test
	public void marqueeShowsBothIndices() throws Exception {
		MarketHub.login(host, "13900000001", "111111");
		final byte[] answer = zxg(new Object[][] { { (byte) 0, 1, "上证指数", 3300000, 3326400 },
				{ (byte) 1, 399001, "深证成指", 10500000, 10447500 } });
		host.server.handle("/Quote.dll", new StandInServer.Handler() {
			public StandInServer.Reply handle(StandInServer.Request req) {
				return req.query.contains("CMD=ZXG") ? StandInServer.Reply.data(answer) : null;
			}
		});
		final List<TextView> marquee = Arrays.asList(new TextView(RuntimeEnvironment.getApplication()),
				new TextView(RuntimeEnvironment.getApplication()));
		StockMarqueeService.addObserver(marquee);
		ServiceController<StockMarqueeService> service = Robolectric.buildService(StockMarqueeService.class).create().startCommand(0, 1);
		MarketHub.await(new Callable<Boolean>() {
			public Boolean call() {
				return "沪：3326.40 26.40".equals(marquee.get(0).getText().toString())
						&& "深：10447.50 -52.50".equals(marquee.get(1).getText().toString());
			}
		});
		service.destroy();
	}
}
