package com.belvolor.stock.activity.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.custom.view.model.DataHelper;
import com.belvolor.stock.activity.exception.NoDataException;
import com.belvolor.stock.activity.exception.SSOErrorException;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** The quote answers' envelope, record counts and multi-file packages, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class StockDataParserTest {

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] envelope(int retcode, byte[] answer, int size) {
		return ByteBuffer.allocate(12 + answer.length).putInt(1).putInt(retcode).putInt(size).put(answer).array();
	}

	@Test
	public void envelopeReturnCodesAndSize() {
		byte[] none = le(10).put(new byte[6]).putInt(0).array();
		assertNull(XMLPost.wrapStockInfoList(envelope(0, none, none.length)));
		try {
			XMLPost.wrapStockInfoList(envelope(10010, none, none.length));
			fail();
		} catch (SSOErrorException e) {
		}
		try {
			XMLPost.wrapStockInfoList(envelope(10020, none, none.length));
			fail();
		} catch (NoDataException e) {
		}
		try {
			XMLPost.wrapStockInfoList(envelope(0, none, none.length + 1));
			fail();
		} catch (BufferUnderflowException e) {
		}
		byte[] cut = le(10 + 40).put(new byte[6]).putInt(1).put(new byte[40]).array();
		assertEquals(0, XMLPost.wrapStockInfoList(envelope(0, cut, cut.length)).size());
	}

	@Test
	public void ticksComeNewestFirstAndCountsMustFit() {
		MarketServiceImpl.setOnItemClickedMarketModel(new MarketModel((byte) 0, 600000, "浦发银行"));
		ByteBuffer b = le(40 + 2 * 21).put(new byte[6]).putInt(20261215).putInt(150000).putInt(2).put(new byte[22]);
		for (int t : new int[] { 145800, 145900 }) {
			b.putInt(20261215).putInt(t).putInt(10780).putLong(5000).put((byte) 0);
		}
		ArrayList<MarketModel> ticks = StockDataParser.parseDetail(b.array());
		assertEquals(145900, ticks.get(0).getTime());
		assertEquals(145800, ticks.get(1).getTime());
		b.putInt(14, 3);
		assertNull(StockDataParser.parseDetail(b.array()));
	}

	@Test
	public void emptyPackagesAreSkippedAmongFiles() {
		ByteBuffer b = le(1 + 4 + 1 + 4 + 3).put((byte) 2).putInt(1).put((byte) 0).putInt(3).put(new byte[] { 20, 1, 2 });
		List<byte[]> files = DataHelper.moreFilesGet(new ByteArrayInputStream(b.array()));
		assertEquals(1, files.size());
		assertEquals(20, files.get(0)[0]);
	}

	/** A body cut by a failed read is an error for the request, not a shorter answer. */
	@Test
	public void cutBodyIsAnError() {
		java.io.InputStream cut = new java.io.SequenceInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), new java.io.InputStream() {
			public int read() throws java.io.IOException {
				throw new java.io.IOException("connection reset");
			}
		});
		try {
			com.belvolor.stock.activity.net.NetHandler.convertDataToNetResponse(200, cut);
			fail("a cut body was taken as the answer");
		} catch (Exception e) {
			assertEquals("connection reset", e.getMessage());
		}
	}
}
