// Stand-in for the community version's simulated trading, contest, payment (billing) and gift services, answered for EsbServer.
package standin;

import esbad.EsbWire.Msg;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The simulated account of each user: cash per market (the principal of the user's account of that
 * market in users.xml), holdings and orders. An order fills at once at its price when the stand-in's
 * checks pass (a known stock, a count in lots of 100, a price within 10% of the previous close,
 * cash or shares enough); else it is refused with a reason. Prices are the code table's previous
 * closes. Contests come from stubs/data/esb/contests.xml, with the enrolments made here.
 */
public class EsbTrade {
	static final long DAY = 24L * 3600 * 1000;

	static class Holding {
		Element stock;
		int count;
		double cost;
	}

	private final EsbServer server;
	private final Map<Integer, Map<Integer, Double>> cash = new HashMap<Integer, Map<Integer, Double>>();
	private final Map<Integer, Map<String, Holding>> holdings = new HashMap<Integer, Map<String, Holding>>();
	private final Map<Integer, List<Msg>> orders = new HashMap<Integer, List<Msg>>();
	private final List<Element> contests = new ArrayList<Element>();
	/** Gifts on sale and gifts received (gifts.xml). */
	private final List<Element> gifts = new ArrayList<Element>();
	private final List<Element> received = new ArrayList<Element>();
	/** Bank cards bound per user. */
	private final Map<Integer, List<Msg>> cards = new HashMap<Integer, List<Msg>>();
	/** The banks the payment service takes: code, name, cards taken (0 credit, 1 deposit, 2 both). */
	static final String[][] BANKS = { { "ICBC", "工商银行", "2" }, { "ABC", "农业银行", "1" }, { "BOC", "中国银行", "2" },
			{ "CCB", "建设银行", "0" }, { "CMB", "招商银行", "2" } };
	/** Contest id -> enrolled user ids (with the users of contests.xml). */
	private final Map<Integer, List<Integer>> enrolled = new HashMap<Integer, List<Integer>>();

	EsbTrade(EsbServer server) throws java.io.IOException {
		this.server = server;
		reset();
	}

	/** Back to the data files' state: no orders, no holdings, the principals, the files' enrolments. */
	public synchronized void reset() throws java.io.IOException {
		cash.clear();
		holdings.clear();
		orders.clear();
		contests.clear();
		cards.clear();
		gifts.clear();
		received.clear();
		Element giftRoot = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("esb/gifts.xml")));
		for (String tag : new String[] { "gift", "received" }) {
			NodeList g = giftRoot.getElementsByTagName(tag);
			for (int i = 0; i < g.getLength(); i++) {
				(tag.equals("gift") ? gifts : received).add((Element) g.item(i));
			}
		}
		Element root = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("esb/contests.xml")));
		NodeList list = root.getElementsByTagName("contest");
		for (int i = 0; i < list.getLength(); i++) {
			Element c = (Element) list.item(i);
			contests.add(c);
			List<Integer> users = new ArrayList<Integer>();
			NodeList runners = c.getElementsByTagName("runner");
			for (int j = 0; j < runners.getLength(); j++) {
				users.add(Integer.parseInt(((Element) runners.item(j)).getAttribute("user")));
			}
			enrolled.put(Integer.parseInt(c.getAttribute("id")), users);
		}
	}

	/** Answers a request of these services into out; false when it is none of theirs. */
	synchronized boolean answer(String service, Msg req, List<Msg> out) {
		int id = req.templateId;
		if (service.equals("trade") && id == 200101) {
			out.add(order(req));
		} else if (service.equals("trade") && (id == 2001009 || id == 2001011 || id == 200107)) {
			out.add(orderList(req, id + 1));
		} else if (service.equals("sns") && id == 5029) {
			out.add(userInfo(req.i32(502901), req.i32(502902)));
		} else if (service.equals("sns") && id == 5047) {
			// the user's holdings (of the stock, or all for 0) and the stock's followers (504805)
			Msg reply = new Msg(5048).i32(51, 0).put(504805, esbad.EsbWire.UINT32, EsbMarket.followers(server, req.i32(504702), req.i32(101)));
			reply.put(504801, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>());
			for (Holding h : holdings(req.i32(504701)).values()) {
				int stockId = req.i32(504702);
				if (stockId == 0 || (stockId == Integer.parseInt(h.stock.getAttribute("id")) && req.i32(101) == market(h.stock))) {
					reply.entry(504801).ascii(102, h.stock.getAttribute("code")).i32(101, market(h.stock))
							.utf8(504802, h.stock.getAttribute("name")).i32(504803, h.count).dec(504804, h.cost / h.count);
				}
			}
			out.add(reply);
		} else if (service.equals("sns") && id == 5055) {
			out.add(new Msg(5056).i32(51, 0));
		} else if (service.equals("bigcontest") && id == 10029) {
			out.add(contestList(req.i32(1002901)));
		} else if (service.equals("bigcontest") && id == 10149) {
			out.add(ranking(req.i32(1014901), req.i32(1014902)));
		} else if (service.equals("bigcontest") && id == 10089) {
			out.add(contest(req.i32(1008901), req.i32(1008902)));
		} else if (service.equals("bigcontest") && id == 10209) {
			out.add(enroll(req.i32(1020901), req.i32(1020902)));
		} else if (service.equals("fastpay") || service.equals("gift")) {
			Msg reply = service.equals("gift") ? gift(req) : billing(req);
			if (reply == null) {
				return false;
			}
			out.add(reply);
			if (service.equals("fastpay") && id == 400101) {
				// the screens that ask for the account wait for the account (400102) or the pay settings (400118)
				out.add(settings(req.i32(40010101)));
			}
		} else {
			return false;
		}
		return true;
	}

	// ---- billing: a user's balance and coins are EsbServer.money's (none unless a test sets them); recharges are refused

	/** {balance, coins} of the user. */
	private double[] money(int userId) {
		double[] m = server.money.get(userId);
		return m != null ? m : new double[2];
	}

	/** 400118: balance, coins that may be withdrawn, coins that may be bought, withdrawal fee rate, coins, total assets. */
	private Msg settings(int userId) {
		double[] m = money(userId);
		return new Msg(400118).i32(51, 0).dec(40011801, m[0]).dec(40011802, m[1]).dec(40011803, m[0]).dec(40011804, 0)
				.i32(40011805, (int) m[1]).dec(40011806, m[0]);
	}

	/** The payment service's answers (none for an unknown request). */
	private Msg billing(Msg req) {
		int id = req.templateId, userId = req.i32(40010101);
		double amount = req.dec(40010103);
		double[] m = money(userId);
		switch (id) {
		case 400101: {
			// 2: coins out to the balance, 3: coins in from the balance, one coin a yuan
			int what = req.i32(40010102);
			Msg reply = what == 2 && amount > m[1] ? refuse(400102, "可提现淘币不足") : what == 3 && amount > m[0] ? refuse(400102, "余额不足")
					: new Msg(400102).i32(51, 0);
			if ((what == 2 || what == 3) && amount > 0 && reply.i32(51) == 0) {
				double move = what == 2 ? amount : -amount;
				server.money.put(userId, m = new double[] { m[0] + move, m[1] - move });
			}
			reply.dec(40010201, m[0]).i32(40010202, (int) m[1]).dec(40010203, m[1]).dec(40010204, m[0])
					.utf8(40010205, "单笔充值限额5000元，单日限额20000元");
			return cards(reply, 40010206, userId);
		}
		case 400103: {
			Msg reply = new Msg(400104).i32(51, 0);
			reply.put(40010401, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>());
			for (int i = 0; i < BANKS.length; i++) {
				reply.entry(40010401).utf8(40010208, BANKS[i][0]).utf8(40010209, BANKS[i][1]).i32(40010212, Integer.parseInt(BANKS[i][2]))
						.i32(40010402, i + 1);
			}
			return reply;
		}
		case 400105:
			return refuse(400106, "充值失败：支付未完成");
		case 400107:
		case 400111:
			return cards(new Msg(id + 1).i32(51, 0), 40010206, userId);
		case 400109: {
			if (!server.users.containsKey(userId) || req.str(40010210).isEmpty()) {
				return refuse(400110, "银行卡信息不完整");
			}
			List<Msg> list = cards.get(userId);
			if (list == null) {
				list = new ArrayList<Msg>();
				cards.put(userId, list);
			}
			String number = req.str(40010210), code = req.str(40010208);
			String name = code;
			for (String[] b : BANKS) {
				name = b[0].equals(code) ? b[1] : name;
			}
			list.add(new Msg(0).i32(40010207, list.size() + 1).utf8(40010208, code).utf8(40010209, name).utf8(40010210, number)
					.utf8(40010211, req.str(40010211)).i32(40010212, req.i32(40010212)));
			return new Msg(400110).i32(51, 0).utf8(52, "绑定成功");
		}
		case 400113: {
			Msg reply = amount > m[0] ? refuse(400114, "余额不足") : new Msg(400114).i32(51, 0);
			if (amount > 0 && reply.i32(51) == 0) {
				server.money.put(userId, m = new double[] { m[0] - amount, m[1] });
			}
			return reply.dec(40011401, m[0]);
		}
		case 400117:
			return settings(userId);
		case 400119: {
			Msg reply = new Msg(400120).i32(51, 0);
			reply.put(40012001, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>());
			return reply;
		}
		default:
			return null;
		}
	}

	private Msg cards(Msg reply, int field, int userId) {
		reply.put(field, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>(cards.containsKey(userId) ? cards.get(userId) : new ArrayList<Msg>()));
		return reply;
	}

	/** The gift service's answers: the coins are EsbServer.money's (none unless a test sets them), so gifts are refused unless paid. */
	private Msg gift(Msg req) {
		int id = req.templateId;
		if (id == 300101 || id == 300105) {
			Msg reply = new Msg(id + 1).i32(51, 0);
			reply.put(id * 100 + 101, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>());
			for (Element g : gifts) {
				giftEntry(reply.entry(id * 100 + 101), g);
			}
			return reply;
		} else if (id == 300103) {
			Msg reply = new Msg(300104).i32(51, 0);
			reply.put(30010401, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>());
			for (Element r : received) {
				if (Integer.parseInt(r.getAttribute("user")) == req.i32(30010301)) {
					EsbServer.User from = server.users.get(Integer.parseInt(r.getAttribute("from")));
					Msg e = reply.entry(30010401);
					giftEntry(e, giftWithId(r.getAttribute("gift")));
					e.i32(30010402, from.id).utf8(30010403, from.name).utf8(30010404, from.face)
							.i64(30010405, System.currentTimeMillis() - Long.parseLong(r.getAttribute("days")) * DAY).i32(30010406, 0);
				}
			}
			return reply;
		} else if (id == 300107) {
			return receivedKinds(req.i32(30010701));
		} else if (id == 300109) {
			return give(req);
		} else if (id == 300111) {
			return new Msg(300112).i32(51, 0).i32(30011201, (int) money(req.i32(30011101))[1]);
		} else if (id == 300113) {
			Msg reply = new Msg(300114).i32(51, 0);
			reply.put(30011401, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>());
			return reply;
		}
		return null;
	}

	/** 300109 -> 300110: the gifts' prices taken from the giver's coins (EsbServer.money), the gifts then the receiver's. */
	private Msg give(Msg req) {
		int from = req.i32(30010901);
		double[] m = money(from);
		List<Element> given = new ArrayList<Element>();
		int price = 0;
		for (Msg e : req.seq(30010903)) {
			Element g = giftWithId("" + e.i32(30010202));
			if (g != null) {
				given.add(g);
				price += Integer.parseInt(g.getAttribute("coins"));
			}
		}
		if (given.isEmpty() || price > m[1]) {
			return refuse(300110, "淘币不足");
		}
		server.money.put(from, new double[] { m[0], m[1] - price });
		for (Element g : given) {
			Element r = g.getOwnerDocument().createElement("received");
			r.setAttribute("user", "" + req.i32(30010902));
			r.setAttribute("from", "" + from);
			r.setAttribute("gift", g.getAttribute("id"));
			r.setAttribute("days", "0");
			received.add(r);
		}
		return new Msg(300110).i32(51, 0);
	}

	/** the gift of gifts.xml with that id, or null */
	private Element giftWithId(String id) {
		for (Element g : gifts) {
			if (g.getAttribute("id").equals(id)) {
				return g;
			}
		}
		return null;
	}

	/** 300108: the kinds of gift the user received, each once, and how many gifts in all (30010802). */
	private Msg receivedKinds(int userId) {
		Msg reply = new Msg(300108).i32(51, 0);
		reply.put(30010801, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>());
		java.util.Set<String> kinds = new java.util.HashSet<String>();
		int count = 0;
		for (Element r : received) {
			if (Integer.parseInt(r.getAttribute("user")) == userId) {
				count++;
				kinds.add(r.getAttribute("gift"));
			}
		}
		for (Element g : gifts) {
			if (kinds.contains(g.getAttribute("id"))) {
				giftEntry(reply.entry(30010801), g);
			}
		}
		return reply.i32(30010802, count);
	}

	private static void giftEntry(Msg e, Element g) {
		e.i32(30010202, Integer.parseInt(g.getAttribute("id"))).utf8(30010203, g.getAttribute("name"))
				.i32(30010204, Integer.parseInt(g.getAttribute("coins"))).utf8(30010205, g.getAttribute("icon"));
	}

	// ---- simulated trading

	private Element stock(int stockId, int market) {
		for (Element s : server.stocks) {
			if (Integer.parseInt(s.getAttribute("id")) == stockId && Integer.parseInt(s.getAttribute("market")) == market) {
				return s;
			}
		}
		return null;
	}

	private static int market(Element s) {
		return Integer.parseInt(s.getAttribute("market"));
	}

	private static double preClose(Element s) {
		return Double.parseDouble(s.getAttribute("preClose"));
	}

	/** Cash by market (65536, 131072): the principals of the user's accounts. */
	private Map<Integer, Double> cash(int userId) {
		Map<Integer, Double> c = cash.get(userId);
		if (c == null) {
			c = new HashMap<Integer, Double>();
			EsbServer.User u = server.users.get(userId);
			for (long[] a : u == null ? new ArrayList<long[]>() : u.accounts) {
				c.put((int) a[1] & 0xFFFF0000, (double) a[3]);
			}
			cash.put(userId, c);
		}
		return c;
	}

	private Map<String, Holding> holdings(int userId) {
		Map<String, Holding> h = holdings.get(userId);
		if (h == null) {
			h = new LinkedHashMap<String, Holding>();
			holdings.put(userId, h);
		}
		return h;
	}

	private List<Msg> orders(int userId) {
		List<Msg> list = orders.get(userId);
		if (list == null) {
			list = new ArrayList<Msg>();
			orders.put(userId, list);
		}
		return list;
	}

	private static Msg refuse(int id, String reason) {
		return new Msg(id).i32(51, 1).utf8(52, reason);
	}

	/** 200101 -> 200102: the checks, then the fill. */
	private Msg order(Msg req) {
		int userId = req.i32(20010101);
		Element s = stock(req.i32(20010102), req.i32(101));
		int count = req.i32(20010103);
		double price = req.dec(20010104);
		int type = req.i32(20010105);
		if (!server.users.containsKey(userId)) {
			return refuse(200102, "用户不存在");
		}
		if (s == null) {
			return refuse(200102, "证券不存在");
		}
		if (count <= 0 || count % 100 != 0) {
			return refuse(200102, "委托数量须为100股的整数倍");
		}
		if (price < preClose(s) * 0.9 - 0.005 || price > preClose(s) * 1.1 + 0.005) {
			return refuse(200102, "委托价格超出涨跌停范围");
		}
		int account = market(s) & 0xFFFF0000;
		Map<Integer, Double> c = cash(userId);
		double money = c.containsKey(account) ? c.get(account) : 0;
		Holding h = holdings(userId).get(s.getAttribute("market") + "/" + s.getAttribute("id"));
		if (type == 1 && price * count > money) {
			return refuse(200102, "可用资金不足");
		}
		if (type == 2 && (h == null || h.count < count)) {
			return refuse(200102, "可卖数量不足");
		}
		if (type == 1) {
			c.put(account, money - price * count);
			if (h == null) {
				h = new Holding();
				h.stock = s;
				holdings(userId).put(s.getAttribute("market") + "/" + s.getAttribute("id"), h);
			}
			h.count += count;
			h.cost += price * count;
		} else {
			c.put(account, money + price * count);
			h.cost -= h.cost * count / h.count;
			h.count -= count;
			if (h.count == 0) {
				holdings(userId).remove(s.getAttribute("market") + "/" + s.getAttribute("id"));
			}
		}
		long now = System.currentTimeMillis();
		Msg o = new Msg(0).ascii(102, s.getAttribute("code")).i32(101, market(s)).utf8(20010802, s.getAttribute("name"))
				.i32(20010803, type).dec(20010804, price).dec(20010805, count).i32(20010806, 1).i64(20010807, now)
				.dec(20010808, 0).i32(20010809, Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(now))))
				.i64(20010810, now).i64(20010811, now);
		orders(userId).add(o);
		return new Msg(200102).i32(51, 0).utf8(52, "委托成功");
	}

	/** Today's deals or entrusts, or the history (every order), newest last, from the offset. */
	private Msg orderList(Msg req, int replyId) {
		Msg reply = new Msg(replyId).i32(51, 0);
		reply.put(20010801, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>());
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		List<Msg> list = orders(req.i32(20010701));
		int offset = req.i32(61), count = req.has(20010703) ? req.i32(20010703) : list.size();
		for (int i = offset; i < list.size() && i < offset + count; i++) {
			Msg o = list.get(i);
			if (replyId == 200108) {
				reply.seq(20010801).add(o);
			} else if (o.i32(20010809) == today) { // today's lists carry the time as yyyyMMddHHmmss, which their screen reads
				Msg t = new Msg(0);
				t.fields.putAll(o.fields);
				reply.seq(20010801).add(t.i64(20010807, Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.i64(20010807))))));
			}
		}
		return reply;
	}

	/** 5030: the user and the simulated account's assets. */
	/** 5030: the user's home as the asker sees it (EsbMarket) with the simulated account's total assets, funds and market value. */
	private Msg userInfo(int userId, int askerId) {
		EsbServer.User u = server.users.get(userId);
		if (u == null) {
			return refuse(5030, "用户不存在");
		}
		double money = 0, value = 0;
		for (double v : cash(userId).values()) {
			money += v;
		}
		for (Holding h : holdings(userId).values()) {
			value += h.count * preClose(h.stock);
		}
		return EsbMarket.home(server, userId, askerId).dec(503009, money + value).dec(503010, money).dec(503011, value);
	}

	// ---- contests

	private long day(Element c, String attr) {
		return System.currentTimeMillis() + Long.parseLong(c.getAttribute(attr)) * DAY;
	}

	private Element contest(int id) {
		for (Element c : contests) {
			if (Integer.parseInt(c.getAttribute("id")) == id) {
				return c;
			}
		}
		return null;
	}

	/** 0 enrolling, 1 running, 2 ended. */
	private int state(Element c) {
		long now = System.currentTimeMillis();
		return now < day(c, "start") ? 0 : now < day(c, "end") ? 1 : 2;
	}

	/** The contestants by rate, best first. */
	private List<Element> runners(Element c) {
		List<Element> list = new ArrayList<Element>();
		NodeList runners = c.getElementsByTagName("runner");
		for (int i = 0; i < runners.getLength(); i++) {
			list.add((Element) runners.item(i));
		}
		list.sort((a, b) -> Double.compare(Double.parseDouble(b.getAttribute("rate")), Double.parseDouble(a.getAttribute("rate"))));
		return list;
	}

	private int rankingOf(Element c, int userId) {
		List<Element> runners = runners(c);
		for (int i = 0; i < runners.size(); i++) {
			if (Integer.parseInt(runners.get(i).getAttribute("user")) == userId) {
				return i + 1;
			}
		}
		return 0;
	}

	private Msg contestList(int userId) {
		Msg reply = new Msg(10030).i32(51, 0);
		reply.put(1003001, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>());
		for (Element c : contests) {
			int id = Integer.parseInt(c.getAttribute("id"));
			reply.entry(1003001).i32(1003002, id).utf8(1003003, c.getAttribute("name")).i32(1003004, state(c))
					.i32(1003005, Integer.parseInt(c.getAttribute("stage"))).i64(1003006, day(c, "start")).i64(1003007, day(c, "end"))
					.dec(1003008, Double.parseDouble(c.getAttribute("bonus"))).i32(1003009, enrolled.get(id).contains(userId) ? 0 : 1)
					.i32(1003010, rankingOf(c, userId));
		}
		return reply;
	}

	private Msg ranking(int userId, int contestId) {
		Element c = contest(contestId);
		if (c == null) {
			return refuse(10150, "大赛不存在");
		}
		Msg reply = new Msg(10150).i32(51, 0).i32(1015010, rankingOf(c, userId)).i64(1015012, day(c, "start"))
				.i64(1015013, day(c, "end")).utf8(1015014, c.getAttribute("picture"));
		reply.put(1015001, esbad.EsbWire.SEQUENCE, new ArrayList<Msg>());
		for (Element r : runners(c)) {
			int user = Integer.parseInt(r.getAttribute("user"));
			double rate = Double.parseDouble(r.getAttribute("rate"));
			if (user == userId) {
				reply.dec(1015011, rate);
			}
			reply.entry(1015001).i32(1015007, user).utf8(1015002, r.getAttribute("name")).utf8(1015003, "")
					.dec(1015004, rate).i32(1015005, r.hasAttribute("bonus") ? 1 : 0).i32(1015006, 1);
		}
		return reply;
	}

	private Msg contest(int userId, int contestId) {
		Element c = contest(contestId);
		if (c == null) {
			return refuse(10090, "大赛不存在");
		}
		return new Msg(10090).i32(51, 0).i32(1009001, Integer.parseInt(c.getAttribute("stage")))
				.dec(1009002, Double.parseDouble(c.getAttribute("bonus"))).i32(1009003, enrolled.get(contestId).size())
				.i64(1009004, day(c, "enrollEnd")).i64(1009005, day(c, "start")).i64(1009006, day(c, "end"))
				.utf8(1009007, c.getAttribute("rules")).utf8(1009008, c.getAttribute("help"))
				.dec(1009009, Double.parseDouble(c.getAttribute("first"))).dec(1009010, Double.parseDouble(c.getAttribute("second")))
				.dec(1009011, Double.parseDouble(c.getAttribute("third"))).utf8(1009012, c.getAttribute("picture"))
				.i32(1009013, enrolled.get(contestId).contains(userId) ? 1 : 0);
	}

	/** 10209 -> 10210: a known user, a contest still enrolling, not yet enrolled. */
	private Msg enroll(int userId, int contestId) {
		Element c = contest(contestId);
		if (c == null || !server.users.containsKey(userId)) {
			return refuse(10210, "大赛或用户不存在");
		}
		if (System.currentTimeMillis() > day(c, "enrollEnd")) {
			return refuse(10210, "报名已截止");
		}
		if (enrolled.get(contestId).contains(userId)) {
			return refuse(10210, "您已报名");
		}
		enrolled.get(contestId).add(userId);
		return new Msg(10210).i32(51, 0).utf8(52, "报名成功");
	}
}
