// Stand-in for the community version's stock circle service (taostockcircle): publishing 10029, a post 10069, its praises 10109, replies 10179 and forwards 10089, a user's posts, deletes and messages (10109 list query, 10089 type 3, 10200), part of EsbServer.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import esbad.EsbWire;
import esbad.EsbWire.Msg;

/**
 * Keeps, while the process runs, who praised each post, its replies and its forwards. A praise
 * (10109 flag 0) or its withdrawal (flag 1) by a known user changes the post's praisers (10110); a
 * reply that is not blank from a known user (10179 with a text) is added to the replies (10180); a
 * forward (10089, action type 0, flag 1) answers the forward count (10090); 10109 and 10179 without
 * a flag or a text list. Published posts (10029) are kept in posts and 10069 answers one (10070).
 */
public class EsbCircle {
	static final Map<Integer, List<Integer>> praisers = new HashMap<Integer, List<Integer>>();
	/** Replies per post: {user id, target user id, text, time yyyyMMddHHmmss}. */
	static final Map<Integer, List<Object[]>> replies = new HashMap<Integer, List<Object[]>>();
	static final Map<Integer, Integer> forwards = new HashMap<Integer, Integer>();

	static synchronized List<Msg> answer(EsbServer server, String service, Msg req) {
		List<Msg> out = new ArrayList<Msg>();
		int id = req.templateId;
		if (!service.equals("taostockcircle")) {
			return out;
		}
		posts();
		if (id == 10109 && req.has(1010905) || id == 10200 || id == 10089 && req.i32(1008905) == 3) {
			return posts(server, req);
		}
		int post = req.i32(id * 100 + 1);
		if (id == 10109) {
			List<Integer> list = list(praisers, post);
			Integer user = req.i32(1010902);
			if (req.has(1010903) && server.users.containsKey(user)) {
				list.remove(user);
				if (req.i32(1010903) == 0) {
					list.add(user);
				}
			}
			Msg reply = new Msg(10110).i32(51, 0);
			reply.put(1011001, EsbWire.SEQUENCE, new ArrayList<Msg>());
			for (Integer u : list) {
				reply.entry(1011001).put(1011002, EsbWire.UINT32, u).utf8(1011003, server.users.get(u).name);
			}
			out.add(reply);
		} else if (id == 10179) {
			List<Object[]> list = list(replies, post);
			if (req.has(1017904) && server.users.containsKey(req.i32(1017902)) && req.str(1017904).trim().length() > 0) {
				String time = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
				list.add(new Object[] { req.i32(1017902), req.i32(1017903), req.str(1017904).trim(), Long.parseLong(time) });
			}
			Msg reply = new Msg(10180).i32(51, 0);
			reply.put(1018001, EsbWire.SEQUENCE, new ArrayList<Msg>());
			for (Object[] r : list) {
				Msg m = reply.entry(1018001).put(1018002, EsbWire.UINT32, r[0]).utf8(1018003, server.users.get(r[0]).name)
						.utf8(1018004, (String) r[2]).put(1018005, EsbWire.UINT64, r[3]);
				EsbServer.User target = server.users.get(r[1]);
				if (target != null) {
					m.utf8(1018006, target.name);
				}
			}
			out.add(reply);
		} else if (id == 10029) {
			out.add(publish(server, req));
		} else if (id == 10069) {
			Post p = posts().get(post);
			out.add(p == null ? new Msg(10070).i32(51, 1)
					: new Msg(10070).i32(51, 0).utf8(1007001, p.text).utf8(1007002, server.users.get(p.user).name));
		} else if (id == 10089 && req.i32(1008905) == 0 && req.i32(1008906) == 1) {
			Integer count = forwards.get(post);
			forwards.put(post, count = count == null ? 1 : count + 1);
			out.add(new Msg(10090).i32(51, 0).put(1009001, EsbWire.UINT32, count));
		}
		return out;
	}

	/**
	 * 10030: a post (10029) by a known user with a text that is not blank is kept under a new id
	 * (1003002), a forward (type not 0) with the post it forwards; else refused (1). Ids in use for
	 * praises, replies or forwards are skipped.
	 */
	private static Msg publish(EsbServer server, Msg req) {
		if (!server.users.containsKey(req.i32(1002901)) || req.str(1002905).trim().length() == 0) {
			return new Msg(10030).i32(51, 1);
		}
		Post p = new Post();
		p.id = 1;
		while (posts().containsKey(p.id) || praisers.containsKey(p.id) || replies.containsKey(p.id) || forwards.containsKey(p.id)) {
			p.id++;
		}
		p.user = req.i32(1002901);
		p.status = req.i32(1002902);
		p.category = req.i32(1002903);
		p.title = req.str(1002904);
		p.text = req.str(1002905);
		p.time = req.i64(1002906);
		p.type = req.i32(1002907);
		p.source = p.type != 0 ? req.i32(1002908) : 0;
		for (Msg picture : req.seq(1002909)) {
			p.pictures.add(picture.str(1002910));
		}
		posts().put(p.id, p);
		return new Msg(10030).i32(51, 0).i32(1003002, p.id);
	}

	// The posts (stubs/data/esb/posts.xml, with their praisers and replies, kept in the maps above):
	// a user's posts (10109 with a list query: 1010902 the user asking, 1010904 whose, 1010907 page,
	// 1010908 size -> 10110, 1011010 each: post, writer, name, text, time, praises, replies,
	// forwards, praised by the asking user, its pictures 1011020 (path 1011021), its praisers 1011001 and replies 1018001 as 10110 and
	// 10180 list them, 1018007 the user a reply answers), deleting one's own post (10089 action type 3 -> 10090,
	// 51: 0 deleted, 1 not the writer's or no such post), the messages about a user (10200: user,
	// page, size -> 10201, 51: 1 for an unknown user; 1020101 each: type 1 a reply to the user's
	// post, 2 a reply to the user elsewhere, 3 a praise of the user's post; sender, name, text,
	// time, the post, its writer, name, text), newest first.
	/** A post: its writer, status, category, type (0 a post, else a forward of source), title, text, time, its pictures' paths in order. */
	public static final class Post {
		public int id, user, status, category, type, source;
		public String title = "", text;
		public long time;
		public final List<String> pictures = new ArrayList<String>();
	}

	private static Map<Integer, Post> posts;

	/** The posts by id, in the order they came: those of posts.xml, then the published ones. */
	public static Map<Integer, Post> posts() {
		if (posts == null) {
			posts = new java.util.LinkedHashMap<Integer, Post>();
			try {
				org.w3c.dom.Element root = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("esb/posts.xml")));
				org.w3c.dom.NodeList list = root.getElementsByTagName("post");
				for (int i = 0; i < list.getLength(); i++) {
					org.w3c.dom.Element e = (org.w3c.dom.Element) list.item(i);
					Post p = new Post();
					p.id = Integer.parseInt(e.getAttribute("id"));
					p.user = Integer.parseInt(e.getAttribute("user"));
					p.time = Long.parseLong(e.getAttribute("time"));
					p.text = e.getAttribute("text");
					for (String path : e.getAttribute("pictures").split(" ")) {
						if (path.length() > 0) {
							p.pictures.add(path);
						}
					}
					posts.put(p.id, p);
					org.w3c.dom.NodeList r = e.getElementsByTagName("reply");
					for (int j = 0; j < r.getLength(); j++) {
						org.w3c.dom.Element x = (org.w3c.dom.Element) r.item(j);
						list(replies, p.id).add(new Object[] { Integer.valueOf(x.getAttribute("user")), Integer.valueOf(x.getAttribute("target")),
								x.getAttribute("text"), Long.valueOf(x.getAttribute("time")) });
					}
					r = e.getElementsByTagName("praise");
					for (int j = 0; j < r.getLength(); j++) {
						list(praisers, p.id).add(Integer.valueOf(((org.w3c.dom.Element) r.item(j)).getAttribute("user")));
					}
				}
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return posts;
	}

	private static <T> List<T> list(Map<Integer, List<T>> map, int post) {
		List<T> list = map.get(post);
		if (list == null) {
			map.put(post, list = new ArrayList<T>());
		}
		return list;
	}

	private static String name(EsbServer server, int user) {
		EsbServer.User u = server.users.get(user);
		return u == null ? "" : u.name;
	}

	static List<Msg> posts(EsbServer server, Msg req) {
		List<Msg> out = new ArrayList<Msg>();
		Map<Integer, Post> all = posts();
		if (req.templateId == 10089) {
			Post p = all.get(req.i32(1008901));
			boolean own = p != null && p.user == req.i32(1008902);
			if (own) {
				all.remove(p.id);
				praisers.remove(p.id);
				replies.remove(p.id);
				forwards.remove(p.id);
			}
			out.add(new Msg(10090).i32(51, own ? 0 : 1));
			return out;
		}
		boolean list = req.templateId == 10109;
		int me = req.i32(list ? 1010902 : 1020001);
		int page = req.i32(list ? 1010907 : 1020002), size = req.i32(list ? 1010908 : 1020003);
		List<Msg> items = new ArrayList<Msg>();
		for (Post p : all.values()) {
			if (list && p.user == req.i32(1010904)) {
				Integer count = forwards.get(p.id);
				items.add(new Msg(0).put(1011011, EsbWire.UINT32, p.id).put(1011012, EsbWire.UINT32, p.user).utf8(1011013, name(server, p.user))
						.utf8(1011014, p.text).put(1011015, EsbWire.UINT64, p.time).put(1011016, EsbWire.UINT32, list(praisers, p.id).size())
						.put(1011017, EsbWire.UINT32, list(replies, p.id).size()).put(1011018, EsbWire.UINT32, count == null ? 0 : count)
						.put(1011019, EsbWire.UINT32, list(praisers, p.id).contains(me) ? 1 : 0));
				Msg m = items.get(items.size() - 1);
				for (String path : p.pictures) {
					m.entry(1011020).utf8(1011021, path);
				}
				for (Integer u : list(praisers, p.id)) {
					m.entry(1011001).put(1011002, EsbWire.UINT32, u).utf8(1011003, name(server, u));
				}
				for (Object[] r : list(replies, p.id)) {
					m.entry(1018001).put(1018002, EsbWire.UINT32, r[0]).utf8(1018003, name(server, (Integer) r[0]))
							.utf8(1018004, (String) r[2]).put(1018007, EsbWire.UINT32, r[1]).utf8(1018006, name(server, (Integer) r[1]));
				}
			}
			if (list) {
				continue;
			}
			for (Object[] r : list(replies, p.id)) {
				if ((Integer) r[0] != me && (p.user == me || (Integer) r[1] == me)) {
					items.add(message(server, p, p.user == me ? 1 : 2, (Integer) r[0], (String) r[2], (Long) r[3]));
				}
			}
			for (Integer u : p.user == me ? list(praisers, p.id) : new ArrayList<Integer>()) {
				if (u != me) {
					items.add(message(server, p, 3, u, "", 0));
				}
			}
		}
		final int timeField = list ? 1011015 : 1020106;
		java.util.Collections.sort(items, new java.util.Comparator<Msg>() {
			public int compare(Msg a, Msg b) {
				return Long.compare(b.i64(timeField), a.i64(timeField));
			}
		});
		Msg reply = list ? new Msg(10110).i32(51, 0) : new Msg(10201).i32(51, server.users.containsKey(me) ? 0 : 1);
		reply.put(list ? 1011010 : 1020101, EsbWire.SEQUENCE, items.subList(Math.min(items.size(), page * size), Math.min(items.size(), (page + 1) * size)));
		out.add(reply);
		return out;
	}

	private static Msg message(EsbServer server, Post p, int type, int from, String text, long time) {
		return new Msg(0).put(1020102, EsbWire.UINT32, type).put(1020103, EsbWire.UINT32, from).utf8(1020104, name(server, from))
				.utf8(1020105, text).put(1020106, EsbWire.UINT64, time).put(1020107, EsbWire.UINT32, p.id)
				.put(1020108, EsbWire.UINT32, p.user).utf8(1020109, name(server, p.user)).utf8(1020110, p.text);
	}
}
