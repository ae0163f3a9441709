// Stand-in for the binary quote server Quote.dll (CODE_TABLE, SEARCH, HQ, ZXG, ZXG_MINI, SORT, ZST, KLINE, TICK, MFTP), computed from stubs/data/quote/.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request: /Quote.dll?USER=u?CMD=<cmd>&CODE=<args> (MFTP: ?CMD=MFTP&/pm/<dir>/<file>, several such
 * parts in one request). Little-endian answers; prices and percentages are int x1000, volumes
 * shares x1000 (hands x100000), amounts yuan x1000, names 16 bytes UTF-8 NUL padded. Each answer
 * but MFTP starts with a 6-byte header (flag 0, int32 length of what follows, data type).
 * stubs/data/quote/stocks.txt holds the securities with yesterday's close, today's volume and a
 * price path for the trading day (9 points, one each half hour) and their earlier daily bars; the
 * day is replayed as closed: 241 minutes from 9:30, prices on straight lines between the points.
 * MFTP serves the files under stubs/data/quote/pm/ (a missing file comes as an empty one).
 */
public class QuoteServer implements StandInServer.Handler {
	static final int TYPE_CODE_TABLE = 1, TYPE_SEARCH = 2, TYPE_HQ = 3, TYPE_ZST = 4, TYPE_KLINE = 5, TYPE_TICK = 6,
			TYPE_SORT = 7, TYPE_ZXG = 14, TYPE_ZXG_MINI = 17;
	static final int MINUTES = 241;
	/** An index's amount counts its volume at this share price (yuan x1000). */
	static final int INDEX_SHARE_PRICE = 12000;

	static class Day {
		int date, time, open, high, low, close;
		long volume, cash; // shares x1000, yuan x1000
	}

	static class Sec {
		int market, code, board;
		boolean index;
		String name, shortName;
		int yClose, flowShares; // 10k shares
		long volumeHands;
		int[] path = new int[9];
		List<Day> days = new ArrayList<Day>();
		Day[] minutes;
		int open, high, low, price;
		long volume, cash;
		int[] buyPrice = new int[5], sellPrice = new int[5];
		long[] buyVolume = new long[5], sellVolume = new long[5];
		long inner, exter;
	}

	private final Map<String, Sec> secs = new LinkedHashMap<String, Sec>();
	private int date;

	public QuoteServer() throws IOException {
		File f = StandInServer.dataFile("quote/stocks.txt");
		if (f == null) {
			return;
		}
		for (String line : StandInServer.utf8(StandInServer.readFile(f)).split("\n")) {
			String[] p = line.trim().split("\\|");
			if ("T".equals(p[0])) {
				date = Integer.parseInt(p[1]);
			} else if ("S".equals(p[0])) {
				Sec s = new Sec();
				s.market = Integer.parseInt(p[1]);
				s.code = Integer.parseInt(p[2]);
				s.name = p[3];
				s.shortName = p[4];
				s.index = "1".equals(p[5]);
				s.board = Integer.parseInt(p[6]);
				s.yClose = price(p[7]);
				s.volumeHands = Long.parseLong(p[8]);
				s.flowShares = Integer.parseInt(p[9]);
				String[] path = p[10].split(" ");
				for (int i = 0; i < 9; i++) {
					s.path[i] = price(path[i]);
				}
				secs.put(s.market + "|" + s.code, s);
			} else if ("D".equals(p[0])) {
				Day d = new Day();
				d.date = Integer.parseInt(p[3]);
				d.open = price(p[4]);
				d.high = price(p[5]);
				d.low = price(p[6]);
				d.close = price(p[7]);
				d.volume = Long.parseLong(p[8]) * 100000L;
				Sec s = secs.get(Integer.parseInt(p[1]) + "|" + Integer.parseInt(p[2]));
				d.cash = d.volume / 1000 * (s.index ? INDEX_SHARE_PRICE : (d.open + d.high + d.low + d.close) / 4);
				s.days.add(d);
			}
		}
		for (Sec s : secs.values()) {
			trade(s);
		}
	}

	private static int price(String s) {
		return (int) Math.round(Double.parseDouble(s) * 1000);
	}

	/** Today's minutes, totals, order book and inner/outer volume from the price path. */
	private void trade(Sec s) {
		s.minutes = new Day[MINUTES];
		long weights = 0;
		for (int i = 0; i < MINUTES; i++) {
			weights += weight(i);
		}
		s.high = 0;
		s.low = Integer.MAX_VALUE;
		for (int i = 0; i < MINUTES; i++) {
			Day m = new Day();
			int seg = Math.min(i / 30, 7);
			m.close = s.path[seg] + (s.path[seg + 1] - s.path[seg]) * (i - seg * 30) / 30;
			m.open = i == 0 ? m.close : s.minutes[i - 1].close;
			m.high = Math.max(m.open, m.close);
			m.low = Math.min(m.open, m.close);
			m.volume = s.volumeHands * weight(i) / weights * 100000L;
			m.cash = m.volume / 1000 * (s.index ? INDEX_SHARE_PRICE : m.close);
			m.date = date;
			m.time = minuteTime(i);
			s.volume += m.volume;
			s.cash += m.cash;
			s.high = Math.max(s.high, m.high);
			s.low = Math.min(s.low, m.low);
			if (i > 0 && m.close < s.minutes[i - 1].close) {
				s.inner += m.volume;
			} else {
				s.exter += m.volume;
			}
			s.minutes[i] = m;
		}
		s.open = s.path[0];
		s.price = s.path[8];
		int tick = decimals(s) == 3 ? 1 : 10;
		for (int i = 0; i < 5; i++) {
			s.buyPrice[i] = s.price - tick * i;
			s.sellPrice[i] = s.price + tick * (i + 1);
			s.buyVolume[i] = (s.code % 97 + 17 * i + 5) * 100000L;
			s.sellVolume[i] = (s.code % 89 + 13 * i + 3) * 100000L;
		}
	}

	/** Shown decimals as the app counts them: 3 for codes such as Shanghai B shares (900xxx), else 2. */
	private static int decimals(Sec s) {
		String c = code(s);
		return s.index || c.startsWith("00") || c.startsWith("30") || c.startsWith("20") || c.startsWith("39") || c.startsWith("6") ? 2 : 3;
	}

	/** More trade in the first and last half hour. */
	private static int weight(int minute) {
		return minute < 30 || minute > 210 ? 2 : 1;
	}

	/** HHMM of minute i of the day (0 = 9:30, 120 = 11:30, 121 = 13:01, 240 = 15:00). */
	static int minuteTime(int i) {
		int m = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + i - 120;
		return m / 60 * 100 + m % 60;
	}

	public StandInServer.Reply handle(StandInServer.Request req) throws IOException {
		String[] parts = req.query.split("\\?CMD=");
		if (parts.length < 2) {
			return null;
		}
		String cmd = parts[1];
		int amp = cmd.indexOf('&');
		String name = amp < 0 ? cmd : cmd.substring(0, amp);
		if ("MFTP".equals(name)) {
			return StandInServer.Reply.data(mftp(parts));
		}
		String args = StandInServer.decode(amp < 0 ? "" : cmd.substring(amp + 1));
		args = args.startsWith("CODE=") ? args.substring(5) : args;
		if ("CODE_TABLE".equals(name)) {
			return reply(TYPE_CODE_TABLE, codeTable());
		} else if ("SEARCH".equals(name)) {
			return reply(TYPE_SEARCH, search(args.split("\\|")[0]));
		} else if ("HQ".equals(name)) {
			return reply(TYPE_HQ, hq(list(args)));
		} else if ("ZXG".equals(name)) {
			return reply(TYPE_ZXG, zxg(sorted(list(args), args.substring(args.lastIndexOf(',') + 1))));
		} else if ("ZXG_MINI".equals(name)) {
			return reply(TYPE_ZXG_MINI, zxgMini(list(args)));
		} else if ("SORT".equals(name)) {
			return reply(TYPE_SORT, sort(args.split("\\|")));
		} else if ("ZST".equals(name)) {
			Sec s = sec(args);
			return s == null ? null : reply(TYPE_ZST, zst(s));
		} else if ("KLINE".equals(name)) {
			String[] a = args.split(",");
			Sec s = a.length < 3 ? null : sec(a[0]);
			return s == null ? null : reply(TYPE_KLINE, kline(s, a[1], a[2].split("\\|")));
		} else if ("TICK".equals(name)) {
			String[] a = args.split("\\|");
			Sec s = a.length < 4 ? null : sec(args);
			return s == null ? null : reply(TYPE_TICK, tick(s, Integer.parseInt(a[2]), Integer.parseInt(a[3])));
		}
		return null;
	}

	/** "m|code" (more after a further '|' is ignored), or null */
	private Sec sec(String marketCode) {
		String[] p = marketCode.split("\\|");
		try {
			return p.length < 2 ? null : secs.get(Integer.parseInt(p[0]) + "|" + Integer.parseInt(p[1].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** "m|code,m|code," -> the known securities in that order */
	private List<Sec> list(String args) {
		List<Sec> ret = new ArrayList<Sec>();
		for (String item : args.split(",")) {
			Sec s = sec(item);
			if (s != null) {
				ret.add(s);
			}
		}
		return ret;
	}

	/**
	 * A last item "A|by|count|offset|" (A ascending, D descending; by 0 change percent, 1 price,
	 * 2 change, 3 code) sorts the list and takes that page; else the list stays as asked.
	 */
	private static List<Sec> sorted(List<Sec> list, String marker) {
		if (!marker.matches("[AD]\\|\\d+\\|\\d+\\|\\d+\\|?")) {
			return list;
		}
		final String[] p = marker.split("\\|");
		final int sign = marker.charAt(0) == 'A' ? 1 : -1;
		Collections.sort(list, new Comparator<Sec>() {
			public int compare(Sec x, Sec y) {
				int by = Integer.parseInt(p[1]);
				long a = by == 1 ? x.price : by == 2 ? change(x) : by == 3 ? x.code : percent(x);
				long b = by == 1 ? y.price : by == 2 ? change(y) : by == 3 ? y.code : percent(y);
				return sign * Long.compare(a, b);
			}
		});
		int offset = Math.min(Integer.parseInt(p[3]), list.size());
		return list.subList(offset, Math.min(list.size(), offset + Integer.parseInt(p[2])));
	}

	private static StandInServer.Reply reply(int type, Out body) {
		Out out = new Out();
		out.b(0).i(body.size() + 1).b(type);
		out.write(body.toByteArray(), 0, body.size());
		return StandInServer.Reply.data(out.toByteArray());
	}

	private Out codeTable() {
		Out out = new Out().i(secs.size());
		for (Sec s : secs.values()) {
			out.b(s.market).i(s.code).name(s.name, 16).name(s.shortName, 8).b(s.index ? 1 : 0);
		}
		return out;
	}

	/** Code or short-name prefix, or part of the name. */
	private Out search(String text) {
		String t = text.trim().toUpperCase();
		List<Sec> found = new ArrayList<Sec>();
		for (Sec s : secs.values()) {
			if (t.length() > 0 && (code(s).startsWith(t) || s.shortName.startsWith(t) || s.name.contains(text.trim()))) {
				found.add(s);
			}
		}
		Out out = new Out().i(found.size());
		for (Sec s : found) {
			head(out, s);
		}
		return out;
	}

	private static String code(Sec s) {
		String c = "00000" + s.code;
		return c.substring(c.length() - 6);
	}

	private static Out head(Out out, Sec s) {
		return out.b(s.market).i(s.code).name(s.name, 16).b(s.index ? 1 : 0);
	}

	private Out hq(List<Sec> list) {
		Out out = new Out().i(list.size());
		for (Sec s : list) {
			head(out, s);
			if (s.index) {
				int[] counts = members(s);
				out.i(s.price).l(s.volume).l(s.cash).s(counts[0]).s(counts[1]).s(counts[2]).i(s.yClose).i(s.open).i(s.high)
						.i(s.low).i(counts[3]).i(counts[4]).i(date).i(150000);
			} else {
				for (int i = 0; i < 5; i++) out.i(s.buyPrice[i]);
				for (int i = 0; i < 5; i++) out.l(s.buyVolume[i]);
				for (int i = 0; i < 5; i++) out.i(s.sellPrice[i]);
				for (int i = 0; i < 5; i++) out.l(s.sellVolume[i]);
				out.i(s.price).i((int) (s.minutes[MINUTES - 1].volume / 100000)).i(avg(s)).l(s.volume).i(s.yClose).i(s.open)
						.i(s.high).i(s.low).l(s.cash).l(s.inner).l(s.exter).i(lb(s)).i(hsl(s)).i(date).i(150000);
			}
		}
		return out;
	}

	/** Up, same and down counts of the index's market's stocks, their bid and ask volume in hands. */
	private int[] members(Sec index) {
		int[] ret = new int[5];
		for (Sec s : secs.values()) {
			if (!s.index && s.market == index.market) {
				ret[s.price > s.yClose ? 0 : s.price == s.yClose ? 1 : 2]++;
				for (int i = 0; i < 5; i++) {
					ret[3] += s.buyVolume[i] / 100000;
					ret[4] += s.sellVolume[i] / 100000;
				}
			}
		}
		return ret;
	}

	private static int avg(Sec s) {
		return s.volume == 0 ? 0 : (int) (s.cash * 1000 / s.volume);
	}

	/** Volume ratio x1000: today's volume against the mean of the last 5 days. */
	private static int lb(Sec s) {
		long sum = 0;
		int n = 0;
		for (int i = s.days.size() - 1; i >= 0 && n < 5; i--, n++) {
			sum += s.days.get(i).volume;
		}
		return sum == 0 ? 0 : (int) (s.volume * 1000L * n / sum);
	}

	/** Turnover in percent x1000. */
	private static int hsl(Sec s) {
		return s.flowShares == 0 ? 0 : (int) (s.volume / 1000 * 100000L / (s.flowShares * 10000L));
	}

	private static int change(Sec s) {
		return s.price - s.yClose;
	}

	private static int percent(Sec s) {
		return s.yClose == 0 ? 0 : (int) ((long) change(s) * 100000L / s.yClose);
	}

	private static int amplitude(Sec s) {
		return s.yClose == 0 ? 0 : (int) ((long) (s.high - s.low) * 100000L / s.yClose);
	}

	/** 82 bytes each: head, yClose, price, change, percent, volume, amount, lb, zf, hsl, high, low, limit up, limit down. */
	private Out zxg(List<Sec> list) {
		Out out = new Out().i(list.size());
		for (Sec s : list) {
			head(out, s).i(s.yClose).i(s.price).i(change(s)).i(percent(s)).l(s.volume).l(s.cash).i(lb(s)).i(amplitude(s))
					.i(hsl(s)).i(s.high).i(s.low).i(limit(s, 110)).i(limit(s, 90));
		}
		return out;
	}

	/** yesterday's close x percent / 100, rounded to the price's last shown digit */
	private static int limit(Sec s, int percent) {
		int unit = decimals(s) == 3 ? 1 : 10;
		return (int) Math.round(s.yClose * percent / 100.0 / unit) * unit;
	}

	/** market, name, index flag, price, change, flag (0 up, 1 down, 2 same) */
	private Out zxgMini(List<Sec> list) {
		Out out = new Out().i(list.size());
		for (Sec s : list) {
			out.b(s.market).name(s.name, 16).b(s.index ? 1 : 0).i(s.price).i(change(s))
					.b(change(s) > 0 ? 0 : change(s) < 0 ? 1 : 2);
		}
		return out;
	}

	/** market|type|count|offset: the ranking market's stocks by type (2 up, 3 down, 4 amplitude, 6 lb, 7 volume, 8 amount, 10 turnover). */
	private Out sort(String[] a) {
		final int board = Integer.parseInt(a[0]);
		final int type = Integer.parseInt(a[1]);
		int count = Integer.parseInt(a[2]);
		int offset = Integer.parseInt(a[3]);
		List<Sec> list = new ArrayList<Sec>();
		for (Sec s : secs.values()) {
			if (!s.index && s.board == board) {
				list.add(s);
			}
		}
		Collections.sort(list, new Comparator<Sec>() {
			public int compare(Sec x, Sec y) {
				return Long.compare(key(y, type), key(x, type));
			}
		});
		List<Sec> page = list.subList(Math.min(offset, list.size()), Math.min(offset + count, list.size()));
		Out out = new Out().i(page.size());
		for (Sec s : page) {
			out.b(s.market).i(s.code).name(s.name, 16).i(s.yClose).i(s.price).i(change(s)).i(percent(s)).l(s.volume).l(s.cash)
					.i(lb(s)).i(amplitude(s)).i(hsl(s)).i(s.high).i(s.low);
		}
		return out;
	}

	private static long key(Sec s, int type) {
		switch (type) {
		case 3: return -percent(s);
		case 4: return amplitude(s);
		case 6: return lb(s);
		case 7: return s.volume;
		case 8: return s.cash;
		case 10: return hsl(s);
		default: return percent(s);
		}
	}

	/** 56-byte header and 26 bytes a minute: time, price, average, volume, amount. */
	private Out zst(Sec s) {
		Out out = new Out();
		out.b(s.market).i(s.code).name(s.name, 16).i(s.yClose).i(s.yClose).i(s.open).i(s.high).i(s.low).i(MINUTES)
				.b(s.index ? 1 : 0).i(s.days.isEmpty() ? 0 : s.days.get(s.days.size() - 1).date);
		long hands = 0, sum = 0;
		for (Day m : s.minutes) {
			hands += m.volume / 100000;
			sum += m.volume / 100000 * m.close;
			out.s(m.time).i(m.close).i(hands == 0 ? m.close : (int) (sum / hands)).l(m.volume).l(m.cash);
		}
		return out;
	}

	/** Bars of the cycle (M1..M60 from today's minutes, D1 days, D5 weeks, D30 months); "-1|n" asks for the last n. */
	private Out kline(Sec s, String cycle, String[] range) {
		List<Day> bars = bars(s, cycle);
		int n = Integer.parseInt(range[1]);
		int begin = Integer.parseInt(range[0]);
		int from = begin < 0 ? Math.max(0, bars.size() - n) : Math.min(begin, bars.size());
		int to = Math.min(bars.size(), from + n);
		Out out = new Out().i(bars.size()).i(from).i(to - from).b(s.index ? 1 : 0).b(s.market).i(s.code).name(s.name, 16);
		Day prev = from > 0 ? bars.get(from - 1) : new Day();
		out.i(prev.close).i(prev.open).i(prev.high).i(prev.low).l(prev.cash).l(prev.volume).i(prev.date).s(prev.time);
		for (Day d : bars.subList(from, to)) {
			out.i(d.date).s(d.time).i(d.open).i(d.high).i(d.low).i(d.close).l(d.volume).l(d.cash);
		}
		return out;
	}

	private List<Day> bars(Sec s, String cycle) {
		List<Day> ret = new ArrayList<Day>();
		if (cycle.startsWith("M")) {
			// minute 0 (the 9:30 call auction) goes with the first bar
			int size = Integer.parseInt(cycle.substring(1));
			for (int end = size; end < MINUTES; end += size) {
				ret.add(merge(s.minutes, end == size ? 0 : end - size + 1, end + 1, s.minutes[end].time));
			}
			return ret;
		}
		List<Day> days = new ArrayList<Day>(s.days);
		Day today = merge(s.minutes, 0, MINUTES, 0);
		days.add(today);
		if ("D1".equals(cycle)) {
			return days;
		}
		Calendar c = Calendar.getInstance();
		int start = 0;
		for (int i = 1; i <= days.size(); i++) {
			if (i == days.size() || period(c, days.get(i).date, cycle) != period(c, days.get(start).date, cycle)) {
				ret.add(merge(days.toArray(new Day[0]), start, i, 0));
				start = i;
			}
		}
		return ret;
	}

	/** week (D5) or month (D30) number of a yyyyMMdd date */
	private static int period(Calendar c, int date, String cycle) {
		c.clear();
		c.set(date / 10000, date / 100 % 100 - 1, date % 100);
		if ("D5".equals(cycle)) {
			return (int) ((c.getTimeInMillis() / 86400000L + 3) / 7);
		}
		return date / 100;
	}

	private static Day merge(Day[] src, int from, int to, int time) {
		Day d = new Day();
		d.date = src[to - 1].date;
		d.time = time;
		d.open = src[from].open;
		d.close = src[to - 1].close;
		d.low = Integer.MAX_VALUE;
		for (int i = from; i < to; i++) {
			d.high = Math.max(d.high, src[i].high);
			d.low = Math.min(d.low, src[i].low);
			d.volume += src[i].volume;
			d.cash += src[i].cash;
		}
		return d;
	}

	/** m|code|begin|num, begin -1 for the last num; one trade a minute, oldest first: date, HHMMSS, price, volume, 0 buy / 1 sell. */
	private Out tick(Sec s, int begin, int num) {
		int from = begin < 0 ? Math.max(0, MINUTES - num) : Math.min(begin, MINUTES);
		int to = Math.min(MINUTES, from + num);
		Out out = new Out().i(MINUTES).i(from).i(to - from).b(s.index ? 1 : 0).b(s.market).i(s.code).name(s.name, 16);
		for (int i = from; i < to; i++) {
			Day m = s.minutes[i];
			out.i(date).i(m.time * 100 + 30).i(m.close).l(m.volume).b(i > 0 && m.close < s.minutes[i - 1].close ? 1 : 0);
		}
		return out;
	}

	/**
	 * One block per ?CMD=MFTP& part: a request count byte, then per request an int32 length, a
	 * byte 0 and a file count byte (1), then the file: name length byte, name, int32 length,
	 * content.
	 */
	private byte[] mftp(String[] parts) throws IOException {
		Out out = new Out();
		out.b(parts.length - 1);
		for (int i = 1; i < parts.length; i++) {
			String path = parts[i].substring(parts[i].indexOf('&') + 1);
			File f = path.contains("..") ? null : StandInServer.dataFile("quote" + path);
			byte[] content = f == null ? new byte[0] : StandInServer.readFile(f);
			byte[] name = StandInServer.bytes(path);
			out.i(2 + 1 + name.length + 4 + content.length).b(0).b(1).b(name.length);
			out.write(name, 0, name.length);
			out.i(content.length);
			out.write(content, 0, content.length);
		}
		return out.toByteArray();
	}

	/** Little-endian writer. */
	static class Out extends ByteArrayOutputStream {
		Out b(int v) {
			write(v);
			return this;
		}

		Out s(int v) {
			return b(v).b(v >> 8);
		}

		Out i(int v) {
			return s(v).s(v >> 16);
		}

		Out l(long v) {
			return i((int) v).i((int) (v >> 32));
		}

		/** UTF-8, cut or NUL padded to size bytes */
		Out name(String text, int size) {
			byte[] b = StandInServer.bytes(text);
			for (int i = 0; i < size; i++) {
				write(i < b.length ? b[i] : 0);
			}
			return this;
		}
	}
}
