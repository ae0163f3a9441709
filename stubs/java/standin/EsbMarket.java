// Stand-in for the community version's quote, history, watchlist, stock community and user search services (snapshot 201-210, rankings 219/220, expert rankings 5005/5006 and curves 5027/5028, homes 5029/5030, following 5003/5004, the followed 5017/5018 and the followers 5019/5020, a position's reason 5041/5042, a user's trades and a position 5013/5014, history 301/302, watchlist changes 5037/5038, trade records, a user's closed positions and a position's deals 5009/5010, holdings 5049/5050, user search 803/804, comments on a position 5031/5032 and 5045/5046), part of EsbServer.
package standin;

import esbad.EsbWire;
import esbad.EsbWire.Msg;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Quotes come from the code table's stocks (stubs/data/esb/stocks.xml: last, open, high, low,
 * volume, circulating shares): the order book steps a cent per level from the last price, the
 * deals and the day's minutes run from the open over the high and the low to the last price, and
 * the K-line's past bars step back from the previous close; trade records and holdings come from
 * trades.xml, followers are the users whose list holds the stock; experts (experts.xml) rank by
 * year rate (kinds 1 and 5), stocks doubled (2), fans (3, and the recommended 100 without the asker) or win rate (4); a user's home counts
 * the users followed and following (kept here while the process runs) and the user's list;
 * rankings sort its stocks (not the indices) by the asked field and
 * direction and cut the asked page; watchlist changes edit the user's list that 5011 answers; the
 * user search finds the users whose name holds the text.
 */
public class EsbMarket {
	/** Who follows whom: follower -> followed users (5003, and a list of experts at once, 5053). */
	public static final java.util.Map<Integer, java.util.Set<Integer>> follows = new java.util.HashMap<Integer, java.util.Set<Integer>>();
	/** The buy reasons saved for positions (5041): holding id -> reason. */
	public static final java.util.Map<Integer, String> reasons = new java.util.HashMap<Integer, String>();

	/** Comments per position, {user id, text} each (5031; 5045 lists them), kept while the process runs. */
	public static final java.util.Map<Integer, List<Object[]>> comments = new java.util.HashMap<Integer, List<Object[]>>();

	/** The first login's recommended experts (5005 kind 100): the most followed, but not the asker. */
	static final int RECOMMENDED = 100;

	/** Sort fields of 219 (21901). */
	static final int FIELD_CODE = 102, FIELD_CHANGE = 103, FIELD_TURNOVER = 109, FIELD_AMPLITUDE = 133;

	static List<Msg> answer(EsbServer server, String service, Msg req, EsbServer.User me) {
		List<Msg> out = new ArrayList<Msg>();
		int id = req.templateId;
		if (service.equals("snapshot") && id == 201) {
			Msg reply = new Msg(202).i32(51, 0);
			for (Msg m : req.seq(20101)) {
				Element s = stock(server, m.i32(101), m.i32(102));
				if (s != null) {
					reply.entry(20201).put(102, EsbWire.UINT32, m.i32(102)).put(101, EsbWire.UINT32, m.i32(101))
							.dec(20202, num(s, "last")).dec(20203, num(s, "preClose")).dec(20204, num(s, "open"))
							.dec(20205, num(s, "high")).dec(20206, num(s, "low")).dec(20207, num(s, "volume"))
							.dec(20208, num(s, "volume") * (num(s, "high") + num(s, "low")) / 2).dec(20209, num(s, "shares"));
				}
			}
			out.add(reply);
		} else if (service.equals("snapshot") && (id == 203 || id == 209)) {
			Element s = stock(server, req.i32(101), req.i32(102));
			out.add(s == null ? new Msg(id + 1).i32(51, 1) : id == 203 ? deals(s) : orderBook(s));
		} else if (service.equals("historydata") && id == 301) {
			Element s = stock(server, req.i32(101), req.i32(102));
			out.add(s == null ? new Msg(302).i32(51, 1) : req.i32(54) == 0 ? minutes(server, s) : kline(server, s, req.i32(30101), req.i32(30102)));
		} else if (service.equals("sns") && (id == 5029 || id == 5003)) {
			out.add(id == 5029 ? home(server, req.i32(502901), req.i32(502902)) : follow(server, req.i32(500301), req.i32(500302), req.i32(500303)));
		} else if (service.equals("sns") && id == 5041) {
			reasons.put(req.i32(504101), req.str(504102));
			out.add(new Msg(5042).i32(51, 0).utf8(52, "理由已保存"));
		} else if (service.equals("sns") && id == 5019) {
			out.add(fansPage(server, req.i32(501901), req.i32(501902), req.i32(501903)));
		} else if (service.equals("sns") && id == 5017) {
			out.add(followedPage(server, req.i32(501701), req.i32(501702), req.i32(501703)));
		} else if (service.equals("sns") && id == 5013 && req.i32(54) != 4) {
			out.add(userTrades(req.i32(501301), req.i32(54)));
		} else if (service.equals("sns") && (id == 5005 || id == 5027)) {
			out.add(id == 5005 ? experts(server, req.i32(50501), req.i32(50502), req.i32(50503), me) : curve(req.i32(52701)));
		} else if (service.equals("sns") && id == 5009 && req.has(54) && req.i32(54) == 1) {
			out.add(closedPositions(req.i32(500903)));
		} else if (service.equals("sns") && ((id == 5009 && req.has(54) && req.i32(54) == 2) || (id == 5013 && req.i32(54) == 4))) {
			out.add(position(server, id, req.i32(id == 5009 ? 500904 : 501302)));
		} else if (service.equals("sns") && (id == 5009 || id == 5049)) {
			out.add(community(server, id, req.i32(id * 100 + 1), req.i32(id * 100 + 2), req.i32(id * 100 + 3)));
		} else if (service.equals("sns") && (id == 5031 || id == 5045)) {
			out.add(comment(server, id, req));
		} else if (service.equals("snapshot") && id == 219) {
			out.add(ranking(server, req));
		} else if (service.equals("sns") && id == 5037) {
			out.add(changeWatchlist(server, req));
		} else if (service.equals("search") && id == 803) {
			Msg reply = new Msg(804).i32(51, 0);
			reply.put(80401, EsbWire.SEQUENCE, new ArrayList<Msg>());
			for (EsbServer.User u : server.users.values()) {
				if (u.name.contains(req.str(80001))) {
					reply.entry(80401).put(80402, EsbWire.UINT32, u.id).utf8(80403, u.name).utf8(80404, u.face);
				}
			}
			out.add(reply);
		}
		return out;
	}

	static Element stock(EsbServer server, int market, int securityId) {
		for (Element s : server.stocks) {
			if (Integer.parseInt(s.getAttribute("market")) == market && Integer.parseInt(s.getAttribute("id")) == securityId) {
				return s;
			}
		}
		return null;
	}

	/** A trade's time (yyyyMMddHHmmss) in milliseconds, as the program's dates are sent. */
	static long millis(Element trade) {
		try {
			return new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse(trade.getAttribute("time")).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	static double num(Element s, String name) {
		return Double.parseDouble(s.getAttribute(name));
	}

	/** The value a ranking sorts by. */
	static double value(Element s, int field) {
		double pre = num(s, "preClose");
		switch (field) {
		case FIELD_CHANGE:
			return (num(s, "last") - pre) / pre;
		case FIELD_TURNOVER:
			return num(s, "shares") == 0 ? 0 : num(s, "volume") / num(s, "shares");
		case FIELD_AMPLITUDE:
			return (num(s, "high") - num(s, "low")) / pre;
		default:
			return Double.parseDouble(s.getAttribute("code"));
		}
	}

	/** 220: one page (21904, from 1; 21905 rows) of the stocks sorted by 21901, descending unless 21906 is 1. */
	static Msg ranking(EsbServer server, Msg req) {
		final int field = req.i32(21901);
		final boolean ascending = req.i32(21906) == 1;
		List<Element> list = new ArrayList<Element>();
		for (Element s : server.stocks) {
			if (s.getAttribute("type").equals("2")) {
				list.add(s);
			}
		}
		Collections.sort(list, new Comparator<Element>() {
			public int compare(Element a, Element b) {
				int c = Double.compare(value(a, field), value(b, field));
				return ascending ? c : -c;
			}
		});
		int size = Math.max(1, req.i32(21905));
		int from = Math.max(0, (req.i32(21904) - 1) * size);
		Msg reply = new Msg(220).i32(51, 0).i32(54, req.i32(54));
		reply.put(22001, EsbWire.SEQUENCE, new ArrayList<Msg>());
		for (int i = from; i < list.size() && i < from + size; i++) {
			Element s = list.get(i);
			reply.entry(22001).put(101, EsbWire.UINT32, Integer.parseInt(s.getAttribute("market")))
					.put(22002, EsbWire.UINT32, Integer.parseInt(s.getAttribute("id"))).ascii(102, s.getAttribute("code"))
					.dec(22003, num(s, "last")).dec(22004, value(s, FIELD_CHANGE));
		}
		return reply;
	}

	/** 5038: 54 type 1 adds the security (53702, market 53703) to user 53701's list, 2 removes it, 3 sets its rank (53704); 53801 echoes 53705. */
	static Msg changeWatchlist(EsbServer server, Msg req) {
		EsbServer.User u = server.users.get(req.i32(53701));
		int type = req.i32(54), code = req.i32(53702), market = req.i32(53703);
		boolean ok = false;
		if (u != null) {
			synchronized (u) {
				long[] found = null;
				for (long[] a : u.accounts) {
					if (a[0] == code && a[1] == market) {
						found = a;
					}
				}
				if (type == 1 && found == null && stock(server, market, code) != null) {
					u.accounts.add(new long[] { code, market, req.i32(53704), 0 });
					ok = true;
				} else if (type == 2 && found != null) {
					u.accounts.remove(found);
					ok = true;
				} else if (type == 3 && found != null) {
					found[2] = req.i32(53704);
					ok = true;
				}
			}
		}
		return new Msg(5038).i32(51, ok ? 0 : 1).i32(54, type).put(53801, EsbWire.UINT32, req.i32(53705));
	}

	/** The price at minute i (0-240) of a day running open, high, low, last. */
	static double path(Element s, int i) {
		double[] p = { num(s, "open"), num(s, "high"), num(s, "low"), num(s, "last") };
		double x = i / 80.0;
		int k = Math.min(2, (int) x);
		return Math.round((p[k] + (p[k + 1] - p[k]) * (x - k)) * 100) / 100.0;
	}

	/** 210: five asks above and five bids from the last price, a cent apart, volumes from the day's volume. */
	static Msg orderBook(Element s) {
		Msg reply = new Msg(210).i32(51, 0);
		double last = num(s, "last"), lot = Math.floor(num(s, "volume") / 1000000) * 100;
		for (int i = 1; i <= 5; i++) {
			reply.entry(21001).dec(21002, Math.round((last + 0.01 * i) * 100) / 100.0).dec(21003, lot * i);
			reply.entry(21004).dec(21005, Math.round((last - 0.01 * (i - 1)) * 100) / 100.0).dec(21006, lot * (6 - i));
		}
		return reply;
	}

	/** 204: the day's volume and amount and a deal each half hour along the day's path. */
	static Msg deals(Element s) {
		Msg reply = new Msg(204).i32(51, 0).dec(20401, num(s, "volume")).dec(20402, num(s, "volume") * (num(s, "high") + num(s, "low")) / 2);
		for (int i = 0; i <= 240; i += 30) {
			int minute = i < 120 ? 570 + i : 660 + i;
			reply.entry(20403).i32(20404, (minute / 60) * 10000 + (minute % 60) * 100).dec(20405, path(s, i)).dec(20406, num(s, "volume") / 9);
		}
		return reply;
	}

	/** 302 type 0: the day's 241 minutes along the path, with the running average and an even volume. */
	static Msg minutes(EsbServer server, Element s) {
		Msg reply = new Msg(302).i32(51, 0).i32(54, 0);
		double sum = 0;
		for (int i = 0; i <= 240; i++) {
			int minute = i < 121 ? 570 + i : 660 + i;
			sum += path(s, i);
			reply.entry(30201).i32(30202, (minute / 60) * 100 + minute % 60).dec(30203, path(s, i))
					.dec(30204, Math.round(sum / (i + 1) * 100) / 100.0).dec(30205, num(s, "volume") / 241);
		}
		return reply;
	}

	/** 302 type 4: count (0: 30) past bars of the period (0 day, 1 week, 2 month) ending at the previous close, oldest first. */
	static Msg kline(EsbServer server, Element s, int period, int count) {
		Msg reply = new Msg(302).i32(51, 0).i32(54, 4).i32(30101, period);
		int n = count == 0 ? 30 : count;
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		int date = Integer.parseInt(server.stockTable.getAttribute("date"));
		c.set(date / 10000, date / 100 % 100 - 1, date % 100);
		int step = period == 0 ? java.util.Calendar.DATE : period == 1 ? java.util.Calendar.WEEK_OF_YEAR : java.util.Calendar.MONTH;
		c.add(step, -n);
		double close = num(s, "preClose");
		for (int i = 0; i < n; i++) {
			c.add(step, 1);
			if (i == n - 1 && period == 0) {
				c.add(java.util.Calendar.DATE, -1);
			}
			double open = Math.round(close * (1 + 0.01 * ((i % 5) - 2)) * 100) / 100.0;
			double barClose = i == n - 1 ? close : Math.round(close * (1 + 0.01 * ((i % 3) - 1)) * 100) / 100.0;
			int d = c.get(java.util.Calendar.YEAR) * 10000 + (c.get(java.util.Calendar.MONTH) + 1) * 100 + c.get(java.util.Calendar.DATE);
			reply.entry(30207).i32(30208, d).dec(30209, open).dec(30210, Math.max(open, barClose) * 1.01)
					.dec(30211, Math.min(open, barClose) * 0.99).dec(30212, barClose).dec(30213, num(s, "volume"))
					.dec(30214, num(s, "volume") * barClose);
		}
		return reply;
	}

	/** 5010 trade records of a stock, 5050 a user's holding of it (trades.xml). */
	static Msg community(EsbServer server, int id, int code, int market, int userId) {
		Element root;
		try {
			root = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("esb/trades.xml")));
		} catch (java.io.IOException e) {
			return new Msg(id + 1).i32(51, 1);
		}
		Msg reply = new Msg(id + 1).i32(51, 0);
		if (id == 5009) {
			reply.put(501001, EsbWire.SEQUENCE, new ArrayList<Msg>());
			org.w3c.dom.NodeList list = root.getElementsByTagName("trade");
			for (int i = 0; i < list.getLength(); i++) {
				Element t = (Element) list.item(i);
				EsbServer.User u = server.users.get(Integer.parseInt(t.getAttribute("user")));
				if (Integer.parseInt(t.getAttribute("id")) == code && Integer.parseInt(t.getAttribute("market")) == market && u != null) {
					reply.entry(501001).put(501002, EsbWire.UINT32, u.id).utf8(501003, u.name).utf8(501004, u.face)
							.ascii(501005, t.getAttribute("verified")).put(501006, EsbWire.UINT32, Integer.parseInt(t.getAttribute("action")))
							.put(501007, EsbWire.UINT32, Integer.parseInt(t.getAttribute("position"))).dec(501008, num(t, "price"))
							.put(501009, EsbWire.UINT64, Long.parseLong(t.getAttribute("time"))).dec(501010, num(t, "ratio"))
							.dec(501011, num(t, "winRate")).dec(501012, num(t, "monthRate"))
							.put(101, EsbWire.UINT32, market).put(102, EsbWire.UINT32, code);
				}
			}
		} else {
			int account = 0, count = 0;
			org.w3c.dom.NodeList list = root.getElementsByTagName("holding");
			for (int i = 0; i < list.getLength(); i++) {
				Element h = (Element) list.item(i);
				if (Integer.parseInt(h.getAttribute("user")) == userId && Integer.parseInt(h.getAttribute("id")) == code
						&& Integer.parseInt(h.getAttribute("market")) == market) {
					account = Integer.parseInt(h.getAttribute("account"));
					count = Integer.parseInt(h.getAttribute("count"));
				}
			}
			reply.put(505001, EsbWire.UINT32, account).put(505002, EsbWire.UINT32, count);
		}
		return reply;
	}

	static List<Element> expertList() {
		List<Element> list = new ArrayList<Element>();
		try {
			org.w3c.dom.NodeList nodes = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("esb/experts.xml")))
					.getElementsByTagName("expert");
			for (int i = 0; i < nodes.getLength(); i++) {
				list.add((Element) nodes.item(i));
			}
		} catch (java.io.IOException e) {
			// no experts
		}
		return list;
	}

	/** 5006: a page of the experts sorted by the kind's figure, highest first. */
	static Msg experts(EsbServer server, int kind, int page, int size, EsbServer.User me) {
		final String key = kind == 2 ? "doubled" : kind == 3 || kind == RECOMMENDED ? "fans" : kind == 4 ? "winRate" : "yearRate";
		List<Element> list = expertList();
		for (int i = list.size() - 1; kind == RECOMMENDED && me != null && i >= 0; i--) {
			if (Integer.parseInt(list.get(i).getAttribute("user")) == me.id) {
				list.remove(i);
			}
		}
		Collections.sort(list, new Comparator<Element>() {
			public int compare(Element a, Element b) {
				return Double.compare(num(b, key), num(a, key));
			}
		});
		Msg reply = new Msg(5006).i32(51, 0).i32(50501, kind).i32(50502, page);
		reply.put(500601, EsbWire.SEQUENCE, new ArrayList<Msg>());
		for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
			Element e = list.get(i);
			EsbServer.User u = server.users.get(Integer.parseInt(e.getAttribute("user")));
			reply.entry(500601).put(500602, EsbWire.UINT32, u.id).utf8(500603, u.name).utf8(500604, u.face)
					.ascii(500605, e.getAttribute("flag")).dec(500606, num(e, "yearRate")).dec(500607, num(e, "winRate"))
					.dec(500608, num(e, "monthRate")).dec(500609, num(e, "sevenDayRate")).dec(500610, num(e, "holdDays"))
					.put(500611, EsbWire.UINT32, Integer.parseInt(e.getAttribute("fans"))).dec(500612, num(e, "position"));
		}
		return reply;
	}

	/** The users who keep the stock in their list (5048's 504805). */
	static int followers(EsbServer server, int code, int market) {
		int followers = 0;
		for (EsbServer.User u : server.users.values()) {
			synchronized (u) {
				for (long[] a : u.accounts) {
					followers += a[0] == code && a[1] == market ? 1 : 0;
				}
			}
		}
		return followers;
	}

	/** 5032: a known user's comment that is not blank is added to the position's; 5046: the position's comments. */
	static synchronized Msg comment(EsbServer server, int id, Msg req) {
		int position = req.i32(id == 5031 ? 503102 : 504501);
		List<Object[]> list = comments.get(position);
		if (list == null) {
			comments.put(position, list = new ArrayList<Object[]>());
		}
		if (id == 5031) {
			boolean ok = server.users.containsKey(req.i32(503101)) && req.str(503105).trim().length() > 0;
			if (ok) {
				list.add(new Object[] { req.i32(503101), req.str(503105).trim() });
			}
			return ok ? new Msg(5032).i32(51, 0) : new Msg(5032).i32(51, 1).utf8(52, "评论失败");
		}
		Msg reply = new Msg(5046).i32(51, 0);
		reply.put(504601, EsbWire.SEQUENCE, new ArrayList<Msg>());
		for (Object[] c : list) {
			EsbServer.User u = server.users.get((Integer) c[0]);
			reply.entry(504601).put(504602, EsbWire.UINT32, u.id).utf8(504603, u.name).utf8(504604, (String) c[1]);
		}
		return reply;
	}

	/** 5028: an expert's rate curve. */
	static Msg curve(int userId) {
		for (Element e : expertList()) {
			if (Integer.parseInt(e.getAttribute("user")) == userId) {
				Msg reply = new Msg(5028).i32(51, 0).put(502801, EsbWire.UINT32, userId);
				for (String point : e.getAttribute("curve").split(" ")) {
					reply.entry(502802).dec(502803, Double.parseDouble(point));
				}
				return reply;
			}
		}
		return new Msg(5028).i32(51, 1).put(502801, EsbWire.UINT32, userId);
	}

	static synchronized java.util.Set<Integer> followed(int userId) {
		java.util.Set<Integer> set = follows.get(userId);
		if (set == null) {
			set = new java.util.TreeSet<Integer>();
			follows.put(userId, set);
		}
		return set;
	}

	/** 5030: a user's home as seen by another (the asker follows the user: 503008 = 1). */
	static Msg home(EsbServer server, int userId, int askerId) {
		EsbServer.User u = server.users.get(userId);
		if (u == null) {
			return new Msg(5030).i32(51, 1);
		}
		int fans = 0;
		synchronized (EsbMarket.class) {
			for (java.util.Set<Integer> set : follows.values()) {
				fans += set.contains(userId) ? 1 : 0;
			}
		}
		String certified = "0";
		for (Element e : expertList()) {
			if (Integer.parseInt(e.getAttribute("user")) == userId && e.getAttribute("flag").equals("0")) {
				certified = "1";
			}
		}
		return new Msg(5030).i32(51, 0).put(503001, EsbWire.UINT32, userId).utf8(503002, u.name).utf8(503003, u.face)
				.ascii(503004, certified).put(503005, EsbWire.UINT32, followed(userId).size()).put(503006, EsbWire.UINT32, fans)
				.put(503007, EsbWire.UINT32, u.accounts.size()).put(503008, EsbWire.UINT32, followed(askerId).contains(userId) ? 1 : 0);
	}

	/** 5004: the follower follows (1) or stops following (0) the user; no one follows oneself or an unknown user. */
	static Msg follow(EsbServer server, int userId, int targetId, int isFollow) {
		boolean ok = server.users.containsKey(userId) && server.users.containsKey(targetId) && userId != targetId;
		if (ok) {
			synchronized (EsbMarket.class) {
				if (isFollow == 1) {
					followed(userId).add(targetId);
				} else {
					followed(userId).remove(targetId);
				}
			}
		}
		return new Msg(5004).i32(51, ok ? 0 : 1).put(500401, EsbWire.UINT32, isFollow);
	}

	/** 5014: a user's holdings (kind 1), trades (2) or closed positions (3, the trades that cleared one) from trades.xml. */
	static Msg userTrades(int userId, int kind) {
		Msg reply = new Msg(5014).i32(51, 0).i32(54, kind);
		reply.put(501401, EsbWire.SEQUENCE, new ArrayList<Msg>());
		try {
			Element root = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("esb/trades.xml")));
			org.w3c.dom.NodeList list = root.getElementsByTagName(kind == 1 ? "holding" : "trade");
			for (int i = 0; i < list.getLength(); i++) {
				Element t = (Element) list.item(i);
				if (Integer.parseInt(t.getAttribute("user")) != userId || (kind == 3 && !t.getAttribute("action").equals("2"))) {
					continue;
				}
				Msg row = reply.entry(501401).put(101, EsbWire.UINT32, Integer.parseInt(t.getAttribute("market")))
						.put(102, EsbWire.UINT32, Integer.parseInt(t.getAttribute("id")));
				if (kind == 1) {
					row.put(501406, EsbWire.UINT32, Integer.parseInt(t.getAttribute("count")));
				} else {
					row.put(501403, EsbWire.UINT32, Integer.parseInt(t.getAttribute("action"))).dec(501404, num(t, "price"))
							.put(501405, EsbWire.UINT64, Long.parseLong(t.getAttribute("time")));
				}
			}
		} catch (java.io.IOException e) {
			return new Msg(5014).i32(51, 1).i32(54, kind);
		}
		return reply;
	}

	/** 5020: the followers of a user from an offset, in the order of their ids. */
	static Msg fansPage(EsbServer server, int userId, int offset, int size) {
		List<Integer> ids = new ArrayList<Integer>();
		synchronized (EsbMarket.class) {
			for (java.util.Map.Entry<Integer, java.util.Set<Integer>> e : follows.entrySet()) {
				if (e.getValue().contains(userId)) {
					ids.add(e.getKey());
				}
			}
		}
		java.util.Collections.sort(ids);
		Msg reply = new Msg(5020).i32(51, 0).put(501902, EsbWire.UINT32, offset);
		reply.put(502001, EsbWire.SEQUENCE, new ArrayList<Msg>());
		for (int i = offset; i < ids.size() && i < offset + size; i++) {
			EsbServer.User u = server.users.get(ids.get(i));
			reply.entry(502001).put(502002, EsbWire.UINT32, u.id).utf8(502003, u.name).utf8(502004, u.face)
					.ascii(502005, home(server, u.id, 0).str(503004));
		}
		return reply;
	}

	/** 5018: a page of the users a user follows. */
	static Msg followedPage(EsbServer server, int userId, int page, int size) {
		List<Integer> ids;
		synchronized (EsbMarket.class) {
			ids = new ArrayList<Integer>(followed(userId));
		}
		Msg reply = new Msg(5018).i32(51, 0).put(501702, EsbWire.UINT32, page);
		reply.put(501801, EsbWire.SEQUENCE, new ArrayList<Msg>());
		for (int i = page * size; i < ids.size() && i < (page + 1) * size; i++) {
			EsbServer.User u = server.users.get(ids.get(i));
			reply.entry(501801).put(501802, EsbWire.UINT32, u.id).utf8(501803, u.name).utf8(501804, u.face)
					.ascii(501805, home(server, u.id, 0).str(503004));
		}
		return reply;
	}

	/** 5010 of type 1: a user's positions that a trade cleared, with their buy and sale sums (trades.xml). */
	static Msg closedPositions(int userId) {
		Msg reply = new Msg(5010).i32(51, 0).i32(54, 1);
		reply.put(501001, EsbWire.SEQUENCE, new ArrayList<Msg>());
		try {
			org.w3c.dom.NodeList list = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("esb/trades.xml")))
					.getElementsByTagName("trade");
			java.util.Map<String, double[]> sums = new java.util.LinkedHashMap<String, double[]>();
			java.util.Map<String, Element> first = new java.util.HashMap<String, Element>();
			java.util.Set<String> cleared = new java.util.HashSet<String>();
			for (int i = 0; i < list.getLength(); i++) {
				Element t = (Element) list.item(i);
				if (Integer.parseInt(t.getAttribute("user")) != userId) {
					continue;
				}
				String position = t.getAttribute("position");
				if (!sums.containsKey(position)) {
					sums.put(position, new double[2]);
					first.put(position, t);
				}
				int action = Integer.parseInt(t.getAttribute("action"));
				sums.get(position)[action == 1 || action == 3 ? 0 : 1] += num(t, "price") * num(t, "count");
				if (action == 2) {
					cleared.add(position);
				}
			}
			for (String position : cleared) {
				double[] s = sums.get(position);
				Element t = first.get(position);
				reply.entry(501001).put(501007, EsbWire.UINT32, Integer.parseInt(position))
						.put(101, EsbWire.UINT32, Integer.parseInt(t.getAttribute("market"))).put(102, EsbWire.UINT32, Integer.parseInt(t.getAttribute("id")))
						.dec(501013, s[0]).dec(501014, s[1]).dec(501015, s[1] - s[0]).dec(501016, s[0] == 0 ? 0 : (s[1] - s[0]) / s[0]);
			}
		} catch (java.io.IOException e) {
			return new Msg(5010).i32(51, 1).i32(54, 1);
		}
		return reply;
	}

	/** A position (trades.xml, the trades of its number, by time): its deals (5010 of type 2) or the holding (5014 of kind 4). */
	static Msg position(EsbServer server, int id, int positionId) {
		List<Element> trades = new ArrayList<Element>();
		try {
			org.w3c.dom.NodeList list = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("esb/trades.xml")))
					.getElementsByTagName("trade");
			for (int i = 0; i < list.getLength(); i++) {
				if (Integer.parseInt(((Element) list.item(i)).getAttribute("position")) == positionId) {
					trades.add((Element) list.item(i));
				}
			}
		} catch (java.io.IOException e) {
			return new Msg(id + 1).i32(51, 1);
		}
		Collections.sort(trades, new Comparator<Element>() {
			public int compare(Element a, Element b) {
				return a.getAttribute("time").compareTo(b.getAttribute("time"));
			}
		});
		if (id == 5009) {
			Msg reply = new Msg(5010).i32(51, 0).i32(54, 2);
			reply.put(501001, EsbWire.SEQUENCE, new ArrayList<Msg>());
			for (Element t : trades) {
				int action = Integer.parseInt(t.getAttribute("action"));
				double amount = num(t, "price") * num(t, "count");
				reply.entry(501001).put(501017, EsbWire.UINT64, millis(t))
						.put(501018, EsbWire.UINT32, action == 1 || action == 3 ? 1 : 2).dec(501008, num(t, "price"))
						.dec(501019, num(t, "count")).dec(501020, amount).dec(501021, Math.round(amount * 0.0003 * 100) / 100.0);
			}
			return reply;
		}
		Msg reply = new Msg(5014).i32(51, 0).i32(54, 4);
		reply.put(501401, EsbWire.SEQUENCE, new ArrayList<Msg>());
		if (trades.isEmpty()) {
			return reply;
		}
		double bought = 0, cost = 0;
		int count = 0;
		for (Element t : trades) {
			int action = Integer.parseInt(t.getAttribute("action"));
			int n = (int) num(t, "count");
			if (action == 1 || action == 3) {
				bought += n;
				cost += n * num(t, "price");
				count += n;
			} else {
				count -= n;
			}
		}
		Element first = trades.get(0);
		Element s = stock(server, Integer.parseInt(first.getAttribute("market")), Integer.parseInt(first.getAttribute("id")));
		double last = num(s, "last"), perShare = bought == 0 ? 0 : cost / bought;
		reply.entry(501401).put(101, EsbWire.UINT32, Integer.parseInt(first.getAttribute("market")))
				.put(102, EsbWire.UINT32, Integer.parseInt(first.getAttribute("id"))).put(501406, EsbWire.UINT32, count)
				.dec(501407, last * count).dec(501408, perShare).dec(501409, perShare == 0 ? 0 : (last - perShare) / perShare)
				.dec(501410, (last - perShare) * count).put(501411, EsbWire.UINT32, count)
				.put(501412, EsbWire.UINT64, millis(first))
				.dec(501413, last).dec(501414, num(s, "preClose"));
		return reply;
	}
}
