// Stand-in for the community version's stock circle service (taostockcircle): a post's praises 10109, replies 10179 and forwards 10089, part of EsbServer.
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
 * a flag or a text list.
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
		} else if (id == 10089 && req.i32(1008905) == 0 && req.i32(1008906) == 1) {
			Integer count = forwards.get(post);
			forwards.put(post, count = count == null ? 1 : count + 1);
			out.add(new Msg(10090).i32(51, 0).put(1009001, EsbWire.UINT32, count));
		}
		return out;
	}
}
