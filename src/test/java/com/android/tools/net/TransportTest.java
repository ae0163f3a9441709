package com.android.tools.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvolor.stock.activity.Host;
import com.belvolor.stock.tools.StockDataTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/** The transport that every job's requests take: APN proxy, fixed headers, zipped answers. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

	@Test
	public void zippedAnswerArrivesUnzippedThroughTheApnProxy() throws Exception {
		Host host = new Host();
		final BlockingQueue<StandInServer.Request> seen = new ArrayBlockingQueue<StandInServer.Request>(4);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(zipped);
		zip.putNextEntry(new ZipEntry("channel.xml"));
		zip.write("<channel/>".getBytes("UTF-8"));
		zip.close();
		final byte[] body = zipped.toByteArray();
		host.server.handle("/zipped", new StandInServer.Handler() {
			public StandInServer.Reply handle(StandInServer.Request req) {
				seen.add(req);
				return new StandInServer.Reply(200, "application/zip", body);
			}
		});
		TransHandler.checkApn();
		ApnHelper.setConstantHttpHeader(new String[][] {{"_u", "MTM4"}});
		final BlockingQueue<byte[]> results = new ArrayBlockingQueue<byte[]>(4);
		TransHandler.submitDataToServer("http://203.0.113.10:86/zipped", null, new NetRawListener() {
			public void onResult(byte[] data) { results.add(data); }
			public boolean isCanceled() { return false; }
			public void cancel() {}
			public void onConnectorCreated(DisconnectableConnection c) {}
			public void setTag(Object tag) {}
			public void setTransportUsedTime(long t) {}
		});
		byte[] result = null;
		for (int i = 0; i < 200 && result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			result = results.poll(50, TimeUnit.MILLISECONDS);
		}
		assertArrayEquals("<channel/>".getBytes("UTF-8"), result);
		StandInServer.Request req = seen.take();
		assertEquals("203.0.113.10:86", req.header("X-Online-Host"));
		assertEquals("MTM4", req.header("_u"));
		host.server.stop();
	}

	@Test
	public void changePercentRoundsHalfUpToTwoDecimals() {
		// 10.125 against 10.000 is +1.25%; 9.87 against 10 is -1.30%.
		assertEquals("1.25%", StockDataTool.zhangfuString(10125, 10000));
		assertEquals("-1.30%", StockDataTool.zhangfuString(9870, 10000));
		assertEquals("0.00%", StockDataTool.zhangfuString(10000, 0));
	}
}
