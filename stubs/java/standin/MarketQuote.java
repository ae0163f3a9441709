// Stand-in for the market version's binary quote servers (Quote.dll and QuoteZ.dll on its *.example hosts), computed from stubs/data/market/quote.txt.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * Requests: /Quote.dll?USER=u?CMD=&lt;cmd&gt;&amp;CODE=&lt;args&gt; (/QuoteZ.dll for ZST_L2 and KLINE; only the first
 * command of a chained request is answered, but for MFTP chains), straight from the app or inside the
 * quote proxy's envelope (MarketServer). Requests for other hosts go to the handler that held
 * /Quote.dll before (the main program's quote server). Little-endian answers behind a 6-byte header
 * (flag, int length, type); prices int x1000, volumes shares x1000 (HQ's inner and outer: hands), handicap volumes hands x1000,
 * amounts yuan x1000, percentages x1000, names 16 bytes UTF-8. ZST_L2 and KLINE answers are zlib
 * streams. The day of quote.txt is replayed as closed: 241 minutes from 9:30, prices on straight
 * lines between the data's points, volume spread by a fixed pattern; earlier days are derived from
 * yesterday's close by a fixed sequence of daily changes.
 */
public class MarketQuote implements StandInServer.Handler {
	static final int MINUTES = 241;
	static final byte TYPE_HQ = 3, TYPE_ZST = 4, TYPE_KLINE = 5, TYPE_TICK = 6, TYPE_SORT = 7, TYPE_SEARCH = 2,
			TYPE_QUEUE = 8, TYPE_ZXG = 14, TYPE_DDE = 15;

	static class Sec {
		int market, code, kind, group, yClose, open, high, low, price, flowShares;
		String name, letters;
		long hands;
		int[] path = new int[9];
		int[] minPrice = new int[MINUTES];
		long[] minVolume = new long[MINUTES], minCash = new long[MINUTES];
		long volume, cash, inner, outer;

		/** price at minute m of the day, on straight lines between the 9 points (one each 30 minutes) */
		int priceAt(int m) {
			int k = Math.min(m / 30, 7);
			return path[k] + (int) ((long) (path[k + 1] - path[k]) * (m - k * 30) / 30);
		}

		int change() {
			return (int) ((long) (price - yClose) * 100000 / yClose);
		}
	}

	private final StandInServer.Handler other;
	private final Map<String, Sec> secs = new LinkedHashMap<String, Sec>();
	private int date;

	/** Takes /Quote.dll (keeping the earlier handler for other hosts) and /QuoteZ.dll on server. */
	public static void register(StandInServer server) throws IOException {
		MarketQuote q = new MarketQuote(server.handlerFor("/Quote.dll"));
		server.handle("/Quote.dll", q);
		server.handle("/QuoteZ.dll", q);
	}

	MarketQuote(StandInServer.Handler other) throws IOException {
		this.other = other;
		File f = StandInServer.dataFile("market/quote.txt");
		for (String line : StandInServer.utf8(StandInServer.readFile(f)).split("\n")) {
			String[] p = line.trim().split("\\|");
			if (p[0].equals("T")) {
				date = Integer.parseInt(p[1]);
			} else if (p[0].equals("S")) {
				Sec s = new Sec();
				s.market = Integer.parseInt(p[1]);
				s.code = Integer.parseInt(p[2]);
				s.name = p[3];
				s.letters = p[4];
				s.kind = Integer.parseInt(p[5]);
				s.group = Integer.parseInt(p[6]);
				s.yClose = milli(p[7]);
				s.hands = Long.parseLong(p[8]);
				s.flowShares = Integer.parseInt(p[9]);
				String[] points = p[10].split(" ");
				for (int i = 0; i < 9; i++) {
					s.path[i] = milli(points[i]);
				}
				replay(s);
				secs.put(s.market + "|" + p[2], s);
			}
		}
	}

	private static int milli(String s) {
		return (int) Math.round(Double.parseDouble(s) * 1000);
	}

	private static void replay(Sec s) {
		long weights = 0;
		for (int m = 0; m < MINUTES; m++) {
			weights += 2 + m % 7;
		}
		s.high = s.low = s.open = s.path[0];
		for (int m = 0; m < MINUTES; m++) {
			int p = s.priceAt(m);
			s.minPrice[m] = p;
			s.minVolume[m] = s.hands * 100000L * (2 + m % 7) / weights;
			s.minCash[m] = s.minVolume[m] / 1000 * p;
			s.high = Math.max(s.high, p);
			s.low = Math.min(s.low, p);
			s.volume += s.minVolume[m];
			s.cash += s.minCash[m];
			if (m > 0 && p < s.minPrice[m - 1]) {
				s.inner += s.minVolume[m];
			} else {
				s.outer += s.minVolume[m];
			}
		}
		s.price = s.path[8];
	}

	/** HHMM of minute m (9:30 to 11:30, 13:01 to 15:00) */
	static int time(int m) {
		int t = m <= 120 ? 9 * 60 + 30 + m : 13 * 60 + m - 120;
		return t / 60 * 100 + t % 60;
	}

	private Sec find(String marketAndCode) {
		String[] p = marketAndCode.split("[|_]");
		return p.length < 2 ? null : secs.get(p[0] + "|" + p[1]);
	}

	public StandInServer.Reply handle(StandInServer.Request req) throws IOException {
		String host = req.header("X-Online-Host");
		if (!req.path.startsWith("/QuoteZ.dll") && (host == null || !host.endsWith(".example"))) {
			return other == null ? null : other.handle(req);
		}
		String cmd = req.param("CMD");
		String code = req.param("CODE");
		byte[] answer = null;
		if ("MFTP".equals(cmd)) {
			answer = files(req.query);
		} else if (code == null) {
			return null;
		} else if (cmd.equals("ZST_L2")) {
			answer = zlib(timeLine(find(code)));
		} else if (cmd.equals("KLINE")) {
			String[] a = code.split(",");
			answer = zlib(kLine(find(a[0]), a[1], Integer.parseInt(a[2].split("[|_]")[1])));
		} else if (cmd.equals("HQ") || cmd.equals("HQ2")) {
			answer = hq(code.split(","), cmd.equals("HQ") ? 5 : 10);
		} else if (cmd.equals("ORDER_QUEUE")) {
			answer = queue(find(code));
		} else if (cmd.equals("TICK") || cmd.equals("TICK_L2")) {
			String[] a = code.split("\\|");
			answer = ticks(find(code), Integer.parseInt(a[3]), cmd.equals("TICK_L2"));
		} else if (cmd.equals("ZXG")) {
			answer = zxg(code.split(","));
		} else if (cmd.equals("SEARCH")) {
			answer = search(code.split("[|_]")[0]);
		} else if (cmd.equals("DDE_SORT")) {
			answer = dde(Integer.parseInt(code.split("\\|")[0]));
		} else if (cmd.equals("CATEGORY_SORT")) {
			String[] a = code.split("\\|");
			answer = categorySort(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
		}
		return answer == null ? null : StandInServer.Reply.data(answer);
	}

	// ================================================================ answers

	/** header, market, code, name, price, yClose, open, high, low, minutes, kind, date, 50-byte minutes */
	private byte[] timeLine(Sec s) {
		if (s == null) {
			return null;
		}
		Out o = new Out();
		o.b(s.market).i(s.code).name(s.name).i(s.price).i(s.yClose).i(s.open).i(s.high).i(s.low).i(MINUTES).b(s.kind).i(date);
		long volume = 0, cash = 0, buy = 0, sell = 0;
		for (int m = 0; m < MINUTES; m++) {
			volume += s.minVolume[m];
			cash += s.minCash[m];
			if (m > 0 && s.minPrice[m] < s.minPrice[m - 1]) {
				sell += s.minVolume[m];
			} else {
				buy += s.minVolume[m];
			}
			int average = volume < 1000 ? s.minPrice[m] : (int) (cash / (volume / 1000));
			int[] counts = risersAndFallers(s, m);
			o.s(time(m)).i(s.minPrice[m]).i(average).l(s.minVolume[m]).l(volume).i(volumeRatio(s, m + 1)).l(buy).l(sell)
					.s(counts[0]).s(counts[1]);
		}
		return o.answer(TYPE_ZST);
	}

	/** an index's stocks (of its market) above and below their yesterday's close at minute m */
	private int[] risersAndFallers(Sec index, int m) {
		int[] counts = new int[2];
		if (index.kind == 1) {
			for (Sec s : secs.values()) {
				if (s.kind == 0 && s.market == index.market) {
					counts[s.minPrice[m] > s.yClose ? 0 : 1] += s.minPrice[m] == s.yClose ? 0 : 1;
				}
			}
		}
		return counts;
	}

	/** today's volume per minute against the average of the earlier days (x1000) */
	private int volumeRatio(Sec s, int minutes) {
		long sofar = 0;
		for (int m = 0; m < minutes; m++) {
			sofar += s.minVolume[m];
		}
		long perMinute = average(s) * 100000L / MINUTES;
		return perMinute == 0 ? 0 : (int) (sofar / minutes * 1000 / perMinute);
	}

	/** average daily hands of the 5 days before today */
	private long average(Sec s) {
		List<long[]> days = days(s, 6);
		long sum = 0;
		for (int i = 0; i < 5; i++) {
			sum += days.get(i)[5];
		}
		return sum / 5;
	}

	/**
	 * n daily bars up to today, oldest first: {date, open, high, low, close, hands, cash}. Each
	 * earlier close is the next day's close less a change from a fixed sequence of -2% .. +2%.
	 */
	List<long[]> days(Sec s, int n) {
		List<long[]> bars = new ArrayList<long[]>();
		bars.add(new long[] { date, s.open, s.high, s.low, s.price, s.volume / 100000, s.cash });
		long close = s.yClose;
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(date / 10000, date % 10000 / 100 - 1, date % 100);
		for (int d = 1; d < n; d++) {
			do {
				c.add(java.util.Calendar.DAY_OF_MONTH, -1);
			} while (c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY
					|| c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY);
			int step = (s.code * 31 + d * 17) % 41 - 20;
			long open = close * (1000 - step) / 1000;
			long hands = s.hands * (8 + (d * 7 + s.code) % 5) / 10;
			bars.add(0, new long[] { c.get(java.util.Calendar.YEAR) * 10000 + (c.get(java.util.Calendar.MONTH) + 1) * 100
					+ c.get(java.util.Calendar.DAY_OF_MONTH), open, Math.max(open, close) * 1008 / 1000,
					Math.min(open, close) * 992 / 1000, close, hands, hands * 100 * (open + close) / 2 });
			close = close * 1000 / (1000 + step);
		}
		return bars;
	}

	/** bars of a cycle: M5 .. M60 from today's minutes, D1 days, D5 weeks (5 days), D30 months (21 days) */
	private byte[] kLine(Sec s, String cycle, int count) {
		if (s == null) {
			return null;
		}
		List<long[]> bars = new ArrayList<long[]>();
		int span = Integer.parseInt(cycle.substring(1));
		if (cycle.startsWith("M")) {
			for (int start = 1; start < MINUTES; start += span) {
				long[] bar = null;
				for (int m = start; m < Math.min(start + span, MINUTES); m++) {
					int from = s.minPrice[m - 1], to = s.minPrice[m];
					bar = merge(bar, new long[] { date, from, Math.max(from, to), Math.min(from, to), to, s.minVolume[m] / 100000, s.minCash[m] });
				}
				bars.add(new long[] { bar[0], bar[1], bar[2], bar[3], bar[4], bar[5], bar[6], time(Math.min(start + span, MINUTES) - 1) });
			}
		} else {
			int group = span == 1 ? 1 : span == 5 ? 5 : 21;
			List<long[]> days = days(s, Math.min(count, 120) * group);
			for (int i = days.size() % group; i < days.size(); i += group) {
				long[] bar = null;
				for (int d = i; d < i + group; d++) {
					bar = merge(bar, days.get(d));
				}
				bars.add(new long[] { bar[0], bar[1], bar[2], bar[3], bar[4], bar[5], bar[6], 1500 });
			}
		}
		while (bars.size() > count) {
			bars.remove(0);
		}
		Out o = new Out();
		o.i(span).i((int) bars.get(0)[0]).i(bars.size());
		o.b(s.market).b(s.kind).i(s.code).name(s.name).i(s.yClose).i(s.open).i(s.high).i(s.low).l(s.volume).l(s.cash).i(s.price).s(0);
		for (long[] b : bars) {
			o.i((int) b[0]).s((int) b[7]).i((int) b[1]).i((int) b[2]).i((int) b[3]).i((int) b[4]).l(b[5]).l(b[6]);
		}
		return o.answer(TYPE_KLINE);
	}

	/** the first bar's date and open, the highest high, lowest low, last close, summed volume and cash */
	private static long[] merge(long[] bar, long[] next) {
		if (bar == null) {
			return next.clone();
		}
		return new long[] { next[0], bar[1], Math.max(bar[2], next[2]), Math.min(bar[3], next[3]), next[4], bar[5] + next[5], bar[6] + next[6] };
	}

	/** count, then per code an index record, or a stock record with 5 (HQ) or 10 (HQ2) levels */
	private byte[] hq(String[] codes, int levels) {
		Out o = new Out();
		List<Sec> found = new ArrayList<Sec>();
		for (String c : codes) {
			Sec s = find(c);
			if (s != null) {
				found.add(s);
			}
		}
		o.i(found.size());
		for (Sec s : found) {
			o.b(s.market).i(s.code).name(s.name).b(s.kind == 0 ? 0 : 1);
			if (s.kind != 0) {
				int[] counts = risersAndFallers(s, MINUTES - 1);
				int members = 0;
				for (Sec m : secs.values()) {
					members += m.kind == 0 && m.market == s.market ? 1 : 0;
				}
				o.i(s.price).l(s.volume).l(s.cash).s(counts[0]).s(members - counts[0] - counts[1]).s(counts[1]).i(s.yClose).i(s.open)
						.i(s.high).i(s.low).i((int) (s.outer / 100000)).i((int) (s.inner / 100000)).i(date).i(150000);
				continue;
			}
			for (int i = 0; i < levels; i++) {
				o.i(s.price - 10 * i);
			}
			for (int i = 0; i < levels; i++) {
				o.l(level(s, i, 1));
			}
			for (int i = 0; i < levels; i++) {
				o.i(s.price + 10 * (i + 1));
			}
			for (int i = 0; i < levels; i++) {
				o.l(level(s, i, 2));
			}
			o.i(s.price).i((int) (s.minVolume[MINUTES - 1] / 100000)).i((int) (s.cash / Math.max(1, s.volume / 1000))).l(s.volume)
					.i(s.yClose).i(s.open).i(s.high).i(s.low).l(s.cash).l(s.inner / 100000).l(s.outer / 100000).i(volumeRatio(s, MINUTES))
					.i(exchange(s)).i(date).i(150000);
		}
		return o.answer(TYPE_HQ);
	}

	/** hands x1000 waiting at a level: a fixed pattern scaled to the last minute's volume */
	private static long level(Sec s, int i, int side) {
		return (s.minVolume[MINUTES - 1] / 100000 * (3 + (i * 7 + side * 3 + s.code) % 11) / 10 + 1) * 1000;
	}

	/** turnover of the float, percent x1000 */
	private static int exchange(Sec s) {
		return s.flowShares == 0 ? 0 : (int) (s.volume / 1000 * 100000 / (s.flowShares * 10000L));
	}

	/** the order queues at the best ask (direction 0) and bid (1): 17-byte heads, then each queue's orders */
	private byte[] queue(Sec s) {
		if (s == null) {
			return null;
		}
		long[][] orders = new long[2][];
		Out o = new Out();
		o.i(2);
		for (int side = 0; side < 2; side++) {
			long total = level(s, 0, 2 - side) / 1000;
			int n = (int) Math.min(10, Math.max(1, total / 50));
			orders[side] = new long[n];
			long left = total;
			for (int k = 0; k < n; k++) {
				orders[side][k] = k == n - 1 ? left : Math.max(1, left / (n - k) * (5 + (k * 3 + side) % 7) / 8);
				left -= orders[side][k];
			}
			o.b(side).i(side == 0 ? s.price + 10 : s.price).i(150000).i(n + (int) (s.code % 5)).i(n);
		}
		for (int side = 1; side >= 0; side--) {
			for (long hands : orders[side]) {
				o.i((int) hands).b(0);
			}
		}
		return o.answer(TYPE_QUEUE);
	}

	/** the day's last n trades, one each minute: TICK 21-byte, TICK_L2 30-byte records */
	private byte[] ticks(Sec s, int n, boolean level2) {
		if (s == null) {
			return null;
		}
		n = Math.min(n, MINUTES - 1);
		Out o = new Out();
		o.i(date).i(150000).i(n).b(s.market);
		if (level2) {
			o.b(s.kind).i(s.code).name(s.name).i(s.price);
		} else {
			o.b(s.kind).i(s.price).name(s.name);
		}
		for (int m = MINUTES - n; m < MINUTES; m++) {
			byte flag = (byte) (s.minPrice[m] < s.minPrice[m - 1] ? 1 : 0);
			o.i(date).i(time(m) * 100 + 10 + m % 40).i(s.minPrice[m]).l(s.minVolume[m]);
			if (level2) {
				o.l(s.minCash[m]).b(flag).b(0);
			} else {
				o.b(flag);
			}
		}
		return o.answer(TYPE_TICK);
	}

	/**
	 * 82-byte records in the order asked; an unknown code gets a record of zeros. A last code
	 * "A|n" or "D|n" asks for the records sorted ascending or descending by the stock lists' sort
	 * column n (1 price, 2 change %, 3 change, 4 yesterday's close, 5 volume, 6 amount, 7 high,
	 * 8 low, 9 turnover, 10 volume ratio, 11 amplitude).
	 */
	private byte[] zxg(String[] asked) {
		List<String> codes = new ArrayList<String>(java.util.Arrays.asList(asked));
		String last = codes.get(codes.size() - 1);
		if (last.startsWith("A|") || last.startsWith("D|")) {
			codes.remove(codes.size() - 1);
			final int column = Integer.parseInt(last.substring(2));
			final int direction = last.startsWith("A") ? 1 : -1;
			Collections.sort(codes, new Comparator<String>() {
				public int compare(String a, String b) {
					return direction * Long.compare(column(find(a), column), column(find(b), column));
				}
			});
		}
		Out o = new Out();
		o.i(codes.size());
		for (String c : codes) {
			Sec s = find(c);
			if (s == null) {
				String[] p = c.split("[|_]");
				o.b(Integer.parseInt(p[0])).i(Integer.parseInt(p[1])).name("").b(0);
				for (int k = 0; k < 15; k++) {
					o.i(0);
				}
				continue;
			}
			o.b(s.market).i(s.code).name(s.name).b(s.kind == 0 ? 0 : 1).i(s.yClose).i(s.price).i(s.price - s.yClose).i(s.change())
					.l(s.volume).l(s.cash).i(volumeRatio(s, MINUTES)).i((int) ((long) (s.high - s.low) * 100000 / s.yClose))
					.i(exchange(s)).i(s.high).i(s.low).i(s.yClose * 11 / 10).i(s.yClose * 9 / 10);
		}
		return o.answer(TYPE_ZXG);
	}

	private long column(Sec s, int column) {
		if (s == null) {
			return Long.MIN_VALUE;
		}
		long[] values = { s.price, s.change(), s.price - s.yClose, s.yClose, s.volume, s.cash, s.high, s.low, exchange(s),
				volumeRatio(s, MINUTES), (long) (s.high - s.low) * 100000 / s.yClose };
		return values[column - 1];
	}

	/** stocks and indices whose code or letters start with the key, 22-byte records */
	private byte[] search(String key) {
		List<Sec> found = new ArrayList<Sec>();
		for (Sec s : secs.values()) {
			if (s.kind != 2 && (String.format("%06d", s.code).startsWith(key) || s.letters.startsWith(key.toUpperCase()))) {
				found.add(s);
			}
		}
		Out o = new Out();
		o.i(found.size());
		for (Sec s : found) {
			o.b(s.market).i(s.code).name(s.name).b(s.kind);
		}
		return o.answer(TYPE_SEARCH);
	}

	/**
	 * The ten stocks with the highest DDE value of the category (1 DDX: net active buying in % of
	 * the float; 2 DDY: net active buying in % of the day's volume; 3 DDZ: net active buying in
	 * 10k yuan), 33-byte records: price, change %, value (x1000).
	 */
	private byte[] dde(final int category) {
		List<Sec> stocks = new ArrayList<Sec>();
		for (Sec s : secs.values()) {
			if (s.kind == 0) {
				stocks.add(s);
			}
		}
		Collections.sort(stocks, new Comparator<Sec>() {
			public int compare(Sec a, Sec b) {
				return Long.compare(ddeValue(b, category), ddeValue(a, category));
			}
		});
		Out o = new Out();
		int n = Math.min(10, stocks.size());
		o.i(n);
		for (Sec s : stocks.subList(0, n)) {
			o.b(s.market).i(s.code).name(s.name).i(s.price).i(s.change()).i((int) ddeValue(s, category));
		}
		return o.answer(TYPE_DDE);
	}

	static long ddeValue(Sec s, int category) {
		long net = s.outer - s.inner;
		if (category == 1) {
			return s.flowShares == 0 ? 0 : net / 1000 * 100000 / (s.flowShares * 10000L);
		} else if (category == 2) {
			return net * 100000 / s.volume;
		}
		return net / 1000 * s.price / 10000;
	}

	/**
	 * Boards of a group sorted by the sort type (2 change, 3 change of the last 5 minutes, 4 amount,
	 * 5 turnover, 6 volume ratio, 7 amplitude; highest first), count records from offset, 73 bytes.
	 */
	private byte[] categorySort(int group, final int sort, int count, int offset) {
		List<Sec> boards = new ArrayList<Sec>();
		for (Sec s : secs.values()) {
			if (s.kind == 2 && s.group == group) {
				boards.add(s);
			}
		}
		Collections.sort(boards, new Comparator<Sec>() {
			public int compare(Sec a, Sec b) {
				return Long.compare(sortValue(b, sort), sortValue(a, sort));
			}
		});
		List<Sec> page = boards.subList(Math.min(offset, boards.size()), Math.min(offset + count, boards.size()));
		Out o = new Out();
		o.i(page.size());
		for (Sec s : page) {
			o.b(s.market).i(s.code).name(s.name).i(s.yClose).i(s.price).i(s.price - s.yClose).i(s.change()).l(s.volume).l(s.cash)
					.i(volumeRatio(s, MINUTES)).i((int) ((long) (s.high - s.low) * 100000 / s.yClose)).i(exchange(s)).i(s.high).i(s.low);
		}
		return o.answer(TYPE_SORT);
	}

	private long sortValue(Sec s, int sort) {
		switch (sort) {
		case 3:
			return (long) (s.price - s.minPrice[MINUTES - 6]) * 100000 / s.minPrice[MINUTES - 6];
		case 4:
			return s.cash;
		case 5:
			return exchange(s);
		case 6:
			return volumeRatio(s, MINUTES);
		case 7:
			return (long) (s.high - s.low) * 100000 / s.yClose;
		default:
			return s.change();
		}
	}

	/**
	 * A chain "MFTP&amp;/dir/file?CMD=X&amp;CODE=..": a count byte, then per command a little-endian
	 * length and a package: the MFTP file under market/mftp/ (type 16, file count, name, length,
	 * content), an empty package (a 0 byte) for a missing file or stock; the L2 histories
	 * (HIS_DDE, HIS_BIGORDER, ZLX, SHX with CODE=market|code,-1|n) as a type byte, a header (totals,
	 * offset, count, float shares, market, code, name) and one record a day.
	 */
	private byte[] files(String query) throws IOException {
		String[] parts = query.split("\\?CMD=");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(parts.length - 1);
		for (int i = 1; i < parts.length; i++) {
			byte[] pack = new byte[] { 0 };
			if (parts[i].startsWith("MFTP&")) {
				String name = parts[i].substring(5);
				File f = StandInServer.dataFile("market/mftp" + name);
				if (f != null) {
					Out o = new Out();
					byte[] n = StandInServer.bytes(name);
					byte[] content = StandInServer.readFile(f);
					o.b(16).b(1).b(n.length).raw(n).i(content.length).raw(content);
					pack = o.bytes();
				}
			} else if (parts[i].indexOf("&CODE=") > 0) {
				String[] code = parts[i].substring(parts[i].indexOf("&CODE=") + 6).split(",");
				Sec s = find(code[0]);
				String cmd = parts[i].substring(0, parts[i].indexOf('&'));
				int kind = java.util.Arrays.asList("HIS_DDE", "HIS_BIGORDER", "ZLX", "SHX").indexOf(cmd);
				if (s != null && kind >= 0) {
					pack = history(s, kind, Integer.parseInt(code[1].split("\\|")[1]));
				}
			}
			out.write(Out.le(pack.length));
			out.write(pack);
		}
		return out.toByteArray();
	}

	/**
	 * A day's orders by size, in shares, split from its volume by fixed shares that lean to the
	 * buyers on a rising day: big, mid, small and larger buys and sells, and buy and sell counts.
	 * DDE and big-order records carry them; ZLX sums the net big and larger orders, SHX the net
	 * small orders, in hands.
	 */
	private byte[] history(Sec s, int kind, int n) {
		List<long[]> days = days(s, n);
		Out o = new Out();
		o.b(20 + kind).i(days.size()).i(0).i(days.size()).l(s.flowShares * 10000L).b(s.market).i(s.code).name(s.name);
		long main = 0, small = 0;
		for (long[] d : days) {
			long shares = d[5] * 100;
			boolean up = d[4] >= d[1];
			long[] orders = { shares * (up ? 22 : 16) / 100, shares * (up ? 16 : 22) / 100, shares / 5, shares / 5,
					shares * (up ? 8 : 12) / 100, shares * (up ? 12 : 8) / 100, shares * (up ? 5 : 3) / 100, shares * (up ? 3 : 5) / 100 };
			main += (orders[0] + orders[6] - orders[1] - orders[7]) / 100;
			small += (orders[4] - orders[5]) / 100;
			o.i((int) d[0]);
			if (kind >= 2) {
				o.i((int) (kind == 2 ? main : small));
				continue;
			}
			for (long v : orders) {
				o.l(v);
			}
			o.i((int) (d[5] / (up ? 40 : 50))).i(kind == 0 ? (int) (d[5] / (up ? 50 : 40)) : 0);
		}
		return o.bytes();
	}

	private static byte[] zlib(byte[] data) throws IOException {
		if (data == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(out);
		z.write(data);
		z.close();
		return out.toByteArray();
	}

	/** little-endian writer */
	static class Out {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		static byte[] le(long v) {
			return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
		}

		Out b(int v) {
			out.write(v);
			return this;
		}

		Out s(int v) {
			out.write(v);
			out.write(v >> 8);
			return this;
		}

		Out i(int v) {
			out.write(le(v), 0, 4);
			return this;
		}

		Out l(long v) {
			i((int) v);
			return i((int) (v >> 32));
		}

		Out raw(byte[] b) {
			out.write(b, 0, b.length);
			return this;
		}

		Out name(String name) {
			byte[] b = StandInServer.bytes(name);
			byte[] padded = new byte[16];
			System.arraycopy(b, 0, padded, 0, Math.min(b.length, 15));
			return raw(padded);
		}

		byte[] bytes() {
			return out.toByteArray();
		}

		/** behind the 6-byte header: flag 0, length of what follows, type */
		byte[] answer(byte type) {
			byte[] body = bytes();
			Out o = new Out();
			o.b(0).i(body.length).b(type).raw(body);
			return o.bytes();
		}
	}
}
