package com.belvolor.stock.model.hangqing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvolor.stock.model.zixun.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** The binary and MFTP layouts the quote parsers read, and their rules for short or odd answers. */
@RunWith(RobolectricTestRunner.class)
public class QuoteParsersTest {
	/** Little-endian packet: 6-byte header, then what the test writes. */
	static class Le extends ByteArrayOutputStream {
		Le() { b(0).i(0).b(0); }
		Le b(int v) { write(v); return this; }
		Le s(int v) { return b(v).b(v >> 8); }
		Le i(int v) { return s(v).s(v >> 16); }
		Le l(long v) { return i((int) v).i((int) (v >> 32)); }
		Le n(int count) { for (int k = 0; k < count; k++) write(0); return this; }
		/** market, code, 16-byte name */
		Le h(int market, int code, String name) {
			byte[] b = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			b(market).i(code);
			write(b, 0, b.length);
			return n(16 - b.length);
		}
		Le head(int market, int code, String name, int index) {
			return h(market, code, name).b(index);
		}
	}

	@Test
	public void quotePackets() {
		// HQ: indexes go in front of stocks; the stock body is 196 bytes, the index body 58
		Le hq = new Le().i(2).head(0, 600000, "浦发银行", 0).n(120).i(10780).n(4).i(10740).l(0).i(10250).n(52)
				.head(0, 1, "上证指数", 1).i(3439510).n(54);
		ArrayList<M_AbstractInfo> infos = M_StockInfo.parse(hq.toByteArray());
		assertEquals("上证指数", infos.get(0).stockName);
		assertEquals(3439510, infos.get(0).newPrice);
		assertEquals(10780, infos.get(1).newPrice);
		assertEquals(10740, infos.get(1).avgPrice);
		assertEquals(10250, infos.get(1).yClose);
		// an index list cut inside an entry gives nothing; an empty one too
		assertNull(M_IndexInfo.parse(new Le().i(1).head(0, 1, "上证指数", 1).n(57).toByteArray()));
		assertNull(M_IndexInfo.parse(new Le().i(0).toByteArray()));

		// SORT: 73-byte records, yClose first; a cut tail ends the list early
		Le sort = new Le().i(3);
		for (int k = 0; k < 2; k++) sort.h(0, 600000 + k, "A").i(10000).i(10500).n(44);
		byte[] sorted = sort.toByteArray();
		ArrayList<M_SortInfo> rows = M_SortInfo.parse(java.util.Arrays.copyOf(sorted, sorted.length + 40));
		assertEquals(2, rows.size());
		assertEquals(10000, rows.get(1).yClose);
		assertEquals(10500, rows.get(1).newPrice);

		// ZST: a count the packet does not hold gives nothing; the range widens past the header's
		Le zst = new Le().h(0, 600000, "浦发银行").n(4).i(10250).i(10190).i(10300).i(10190).i(2).b(0).i(20261214)
				.s(930).i(10190).i(10190).l(0).l(0).s(931).i(10400).i(10200).l(0).l(0);
		byte[] minute = zst.toByteArray();
		assertEquals(10400, M_MinuteLine.parse(minute).high);
		assertNull(M_MinuteLine.parse(java.util.Arrays.copyOf(minute, minute.length - 1)));

		// KLINE: the first bar's yClose is the record before it; a later previous record is appended
		Le k = new Le().i(41).i(39).i(1).b(0).b(0).i(600000).n(16).i(10100).i(10000).i(10200).i(9900).l(0).l(0).i(20261211).s(0)
				.i(20261212).s(0).i(10100).i(10300).i(10000).i(10250).l(0).l(0);
		M_KLine kline = M_KLine.parse(k.toByteArray());
		assertEquals(1, kline.infos.length);
		assertEquals(10100, kline.infos[0].yClose);
		Le k2 = new Le().i(2).i(0).i(1).b(0).b(0).i(600000).n(16).i(10780).i(10190).i(10780).i(10190).l(0).l(0).i(20261215).s(1500)
				.i(20261212).s(0).i(10100).i(10300).i(10000).i(10250).l(0).l(0);
		assertEquals(2, M_KLine.parse(k2.toByteArray()).infos.length);

		// TICK: stored newest first; no records gives nothing
		Le tick = new Le().i(2).i(0).i(2).b(0).b(0).i(600000).n(16).i(20261215).i(93030).i(10190).l(100).b(0)
				.i(20261215).i(93130).i(10200).l(200).b(1);
		M_Detail detail = M_Detail.parse(tick.toByteArray());
		assertEquals(93130, detail.infos[0].time);
		assertEquals(1, detail.infos[0].flag);
		assertNull(M_Detail.parse(new Le().i(0).i(0).i(0).b(0).b(0).i(600000).n(16).toByteArray()));

		// SEARCH: 22-byte records, at most 200 read
		Le search = new Le().i(201);
		for (int n = 0; n < 201; n++) search.head(1, n, "X", 0);
		assertEquals(200, M_StockTable.parseForQuery(search.toByteArray()).size());
	}

	@Test
	public void stockListRows() {
		// ZXG: 82-byte records; an untraded stock shows "-" and its close; a sort marker puts an arrow on its column
		Le zxg = new Le().i(1).head(1, 2, "万科A", 0).i(8120).i(0).n(52);
		M_StockInfoList list = M_StockInfoList.parse(zxg.toByteArray(), RuntimeEnvironment.getApplication(), "ZXG&CODE=1|000002,D|0|1|0|");
		assertEquals("-", list.stringInfos[0][1][0]);
		assertEquals("8.12", list.stringInfos[0][4][0]);
		assertEquals("000002", list.stringInfos[0][13][1]);
		assertEquals(true, list.titles[2].endsWith("\u2193"));
	}

	@Test
	public void mftpFiles() throws Exception {
		// several requests each with a file count; a UTF-8 BOM is dropped
		Le m = new Le();
		m.reset();
		m.b(2);
		for (String text : new String[] { "\uFEFF<Root/>", "<Root><R a=\"1\"/></Root>" }) {
			byte[] name = "/pm/X/1.xml".getBytes("UTF-8");
			byte[] body = text.getBytes("UTF-8");
			m.i(0).b(0).b(1).b(name.length);
			m.write(name);
			m.i(body.length);
			m.write(body);
		}
		ArrayList<byte[]> files = DataHelper.moreFilesGet(new ByteArrayInputStream(m.toByteArray()));
		assertEquals(2, files.size());
		assertArrayEquals("<Root/>".getBytes("UTF-8"), files.get(0));
		// one file: 7 header bytes, then the file
		assertArrayEquals("<Root/>".getBytes("UTF-8"), DataHelper.oneFileGet(new ByteArrayInputStream(
				java.util.Arrays.copyOf(m.toByteArray(), 1 + 6 + 1 + 11 + 4 + 10))));
	}
}
