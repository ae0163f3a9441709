// Stand-in for the community version's stock circle service (taostockcircle): publishing 10029, a post 10069, its praises 10109, replies 10179 and forwards 10089, part of EsbServer.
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
		int post = req.i32(id * 100 + 1);
		if (id == 10109) {
			List<Integer> list = praisers.get(post);
			if (list == null) {
				praisers.put(post, list = new ArrayList<Integer>());
			}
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
			List<Object[]> list = replies.get(post);
			if (list == null) {
				replies.put(post, list = new ArrayList<Object[]>());
			}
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
			Post p = posts.get(post);
			out.add(p == null ? new Msg(10070).i32(51, 1)
					: new Msg(10070).i32(51, 0).utf8(1007001, p.content).utf8(1007002, server.users.get(p.userId).name));
		} else if (id == 10089 && req.i32(1008905) == 0 && req.i32(1008906) == 1) {
			Integer count = forwards.get(post);
			forwards.put(post, count = count == null ? 1 : count + 1);
			out.add(new Msg(10090).i32(51, 0).put(1009001, EsbWire.UINT32, count));
		}
		return out;
	}

	/** A published post or forward. */
	public static class Post {
		public int id, userId, status, category, type, source;
		public String title, content;
		public long time;
		/** The paths of its pictures, in their order. */
		public final List<String> pictures = new ArrayList<String>();
	}

	/** The published posts by id, in the order they came. */
	public static final Map<Integer, Post> posts = new java.util.LinkedHashMap<Integer, Post>();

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
		while (posts.containsKey(p.id) || praisers.containsKey(p.id) || replies.containsKey(p.id) || forwards.containsKey(p.id)) {
			p.id++;
		}
		p.userId = req.i32(1002901);
		p.status = req.i32(1002902);
		p.category = req.i32(1002903);
		p.title = req.str(1002904);
		p.content = req.str(1002905);
		p.time = req.i64(1002906);
		p.type = req.i32(1002907);
		p.source = p.type != 0 ? req.i32(1002908) : 0;
		for (Msg picture : req.seq(1002909)) {
			p.pictures.add(picture.str(1002910));
		}
		posts.put(p.id, p);
		return new Msg(10030).i32(51, 0).i32(1003002, p.id);
	}
}
