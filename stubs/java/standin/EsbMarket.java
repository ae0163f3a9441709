// Stand-in for the community version's quote, watchlist and user search services (snapshot 201/202, rankings 219/220, watchlist changes 5037/5038, user search 803/804), part of EsbServer.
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
 * volume, circulating shares); rankings sort its stocks (not the indices) by the asked field and
 * direction and cut the asked page; watchlist changes edit the user's list that 5011 answers; the
 * user search finds the users whose name holds the text.
 */
class EsbMarket {
	/** Sort fields of 219 (21901). */
	static final int FIELD_CODE = 102, FIELD_CHANGE = 103, FIELD_TURNOVER = 109, FIELD_AMPLITUDE = 133;

	static List<Msg> answer(EsbServer server, String service, Msg req) {
		List<Msg> out = new ArrayList<Msg>();
		int id = req.templateId;
		if (service.equals("snapshot") && id == 201) {
			Msg reply = new Msg(202).i32(51, 0);
			for (Msg m : req.seq(20101)) {
				Element s = stock(server, m.i32(101), m.i32(102));
				if (s != null) {
					reply.entry(20201).put(102, EsbWire.UINT32, m.i32(102)).put(101, EsbWire.UINT32, m.i32(101))
							.dec(20202, num(s, "last")).dec(20203, num(s, "preClose"));
				}
			}
			out.add(reply);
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
}
