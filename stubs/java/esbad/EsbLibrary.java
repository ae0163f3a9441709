// Stand-in for the "esb-ad" native messaging library that com.torsalio.esb.EsbBase binds: same calls, kept in Java.
package esbad;

import com.torsalio.esb.EsbBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Objects live in a table under numeric pointers (0 = none). A service knows the template ids of its
 * template files and its address list ("host:port" entries split at ';' or ','). request() connects
 * to the first address that answers, on a library thread, and reports through
 * EsbBase.onRequested; every message the server sends on that connection comes back through
 * EsbBase.onReceiveMessage, and a lost connection as an error with no message. All callbacks run
 * on one library thread, in order.
 */
public class EsbLibrary {
	public static final int ERR_NONE = 0, ERR_CONNECT = 1001, ERR_CLOSED = 1002, ERR_TEMPLATE = 1003, ERR_ADDRESS = 1004;

	static class Svc {
		long ctx;
		String name;
		Set<Integer> templates = new HashSet<Integer>();
		List<String> addresses = new ArrayList<String>();
		boolean registered;
	}

	static class Hdl {
		long svc;
		Socket socket;
		DataOutputStream out;
		volatile boolean closed;
	}

	private static final Map<Long, Object> objects = new HashMap<Long, Object>();
	private static final Map<Object, Long> pointers = new IdentityHashMap<Object, Long>();
	private static long next = 1;
	private static int lastError = ERR_NONE;
	private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "esb-callback");
		t.setDaemon(true);
		return t;
	});

	static synchronized long put(Object o) {
		if (o == null) {
			return 0;
		}
		Long p = pointers.get(o);
		if (p == null) {
			p = next++;
			objects.put(p, o);
			pointers.put(o, p);
		}
		return p;
	}

	@SuppressWarnings("unchecked")
	static synchronized <T> T get(long p, Class<T> type) {
		Object o = objects.get(p);
		return type.isInstance(o) ? (T) o : null;
	}

	static synchronized void free(long p) {
		Object o = objects.remove(p);
		if (o != null) {
			pointers.remove(o);
		}
	}

	static int fail(int error) {
		lastError = error;
		return -1;
	}

	// ------------------------------------------------------------------ messages

	public static long msgNew(long svcPtr, int templateId) {
		Svc svc = get(svcPtr, Svc.class);
		if (svc == null || !svc.templates.contains(templateId)) {
			fail(ERR_TEMPLATE);
			return 0;
		}
		return put(new EsbWire.Msg(templateId));
	}

	public static int msgClose(long msg) {
		free(msg);
		return 0;
	}

	public static int getTemplateId(long msg) {
		EsbWire.Msg m = get(msg, EsbWire.Msg.class);
		return m == null ? 0 : m.templateId;
	}

	public static int isHasField(long msg, int field) {
		EsbWire.Msg m = get(msg, EsbWire.Msg.class);
		return m != null && m.has(field) ? 1 : 0;
	}

	public static int add(long msg, int field, int type, Object value) {
		EsbWire.Msg m = get(msg, EsbWire.Msg.class);
		if (m == null) {
			return fail(ERR_CLOSED);
		}
		m.put(field, type, value);
		return 0;
	}

	public static Object value(long msg, int field) {
		EsbWire.Msg m = get(msg, EsbWire.Msg.class);
		return m == null ? null : m.get(field);
	}

	public static long number(long msg, int field) {
		Object v = value(msg, field);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	public static double decimal(long msg, int field) {
		Object v = value(msg, field);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	public static String ascii(long msg, int field) {
		Object v = value(msg, field);
		return v instanceof String ? (String) v : v instanceof byte[] ? EsbWire.utf8((byte[]) v) : "";
	}

	public static byte[] bytes(long msg, int field) {
		Object v = value(msg, field);
		return v instanceof byte[] ? (byte[]) v : v instanceof String ? EsbWire.bytes((String) v) : new byte[0];
	}

	public static long addSequence(long msg, int field, int capacity) {
		EsbWire.Msg m = get(msg, EsbWire.Msg.class);
		if (m == null) {
			return 0;
		}
		List<EsbWire.Msg> list = new ArrayList<EsbWire.Msg>(Math.max(0, capacity));
		m.put(field, EsbWire.SEQUENCE, list);
		return put(list);
	}

	public static long getSequence(long msg, int field) {
		Object v = value(msg, field);
		return v instanceof List ? put(v) : 0;
	}

	@SuppressWarnings("unchecked")
	public static long addEntry(long seq) {
		List<EsbWire.Msg> list = get(seq, List.class);
		if (list == null) {
			return 0;
		}
		EsbWire.Msg m = new EsbWire.Msg(0);
		list.add(m);
		return put(m);
	}

	public static int sequenceSize(long seq) {
		List<?> list = get(seq, List.class);
		return list == null ? 0 : list.size();
	}

	public static long getMessageByIndex(long seq, int index) {
		List<?> list = get(seq, List.class);
		return list == null || index < 0 || index >= list.size() ? 0 : put(list.get(index));
	}

	// ------------------------------------------------------------------ contexts and services

	public static long ctxNew() {
		return put(new Object[] { "context" });
	}

	public static int ctxDestroy(long ctx) {
		free(ctx);
		return 0;
	}

	public static long svcNew(long ctx, String name, int isSyn) {
		if (get(ctx, Object[].class) == null) {
			fail(ERR_CLOSED);
			return 0;
		}
		Svc svc = new Svc();
		svc.ctx = ctx;
		svc.name = name;
		return put(svc);
	}

	public static int svcClose(long svc) {
		free(svc);
		return 0;
	}

	private static final Pattern TEMPLATE_ID = Pattern.compile("<template\\b[^>]*\\bid\\s*=\\s*\"(\\d+)\"");

	/** Reads the template ids (<template id="401" .../>) of a template file. */
	public static int addTemplateFile(long svcPtr, String path) {
		Svc svc = get(svcPtr, Svc.class);
		File file = new File(path);
		if (svc == null || !file.isFile()) {
			return fail(ERR_TEMPLATE);
		}
		try {
			Matcher m = TEMPLATE_ID.matcher(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
			while (m.find()) {
				svc.templates.add(Integer.parseInt(m.group(1)));
			}
			return 0;
		} catch (Exception e) {
			return fail(ERR_TEMPLATE);
		}
	}

	public static int addAddress(long svcPtr, String list) {
		Svc svc = get(svcPtr, Svc.class);
		if (svc == null || list == null) {
			return fail(ERR_ADDRESS);
		}
		for (String a : list.split("[;,]")) {
			a = a.trim().replaceFirst("^[a-z]+://", "");
			if (a.matches("[^:\\s]+:\\d+")) {
				svc.addresses.add(a);
			}
		}
		return svc.addresses.isEmpty() ? fail(ERR_ADDRESS) : 0;
	}

	public static int register(long svcPtr) {
		Svc svc = get(svcPtr, Svc.class);
		if (svc == null || svc.addresses.isEmpty() || svc.templates.isEmpty()) {
			return fail(ERR_ADDRESS);
		}
		svc.registered = true;
		return 0;
	}

	public static String getSvcName(long svcPtr) {
		Svc svc = get(svcPtr, Svc.class);
		return svc == null ? null : svc.name;
	}

	/** Starts an asynchronous request; the result comes through EsbBase.onRequested. */
	public static long request(final long svcPtr) {
		final Svc svc = get(svcPtr, Svc.class);
		if (svc == null || !svc.registered) {
			callbacks.execute(() -> EsbBase.onRequested(svcPtr, ERR_ADDRESS, 0));
			return -1;
		}
		Thread t = new Thread("esb-connect") {
			public void run() {
				connect(svcPtr, svc);
			}
		};
		t.setDaemon(true);
		t.start();
		return 0;
	}

	static void connect(final long svcPtr, Svc svc) {
		for (String address : svc.addresses) {
			int colon = address.lastIndexOf(':');
			try {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 3000);
				final Hdl hdl = new Hdl();
				hdl.svc = svcPtr;
				hdl.socket = socket;
				hdl.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				EsbWire.write(hdl.out, new EsbWire.Msg(0).ascii(1, svc.name));
				final long h = put(hdl);
				Thread reader = new Thread("esb-reader") {
					public void run() {
						readLoop(h, hdl);
					}
				};
				reader.setDaemon(true);
				callbacks.execute(() -> EsbBase.onRequested(svcPtr, 0, h));
				reader.start();
				return;
			} catch (Exception e) {
				lastError = ERR_CONNECT;
			}
		}
		callbacks.execute(() -> EsbBase.onRequested(svcPtr, ERR_CONNECT, 0));
	}

	static void readLoop(final long h, Hdl hdl) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(hdl.socket.getInputStream()));
			while (true) {
				final long msg = put(EsbWire.read(in));
				callbacks.execute(() -> EsbBase.onReceiveMessage(h, 0, msg));
			}
		} catch (Exception e) {
			if (!hdl.closed) {
				hdl.closed = true;
				callbacks.execute(() -> EsbBase.onReceiveMessage(h, ERR_CLOSED, 0));
			}
		}
	}

	public static long accept(long svcPtr) {
		return 0;
	}

	public static int listen(long ctx, String addresses) {
		return fail(ERR_ADDRESS);
	}

	public static long errNo() {
		return lastError;
	}

	public static String errNoToString(int errno) {
		switch (errno) {
		case ERR_NONE: return "ok";
		case ERR_CONNECT: return "cannot connect";
		case ERR_CLOSED: return "connection closed";
		case ERR_TEMPLATE: return "unknown template";
		default: return "no address";
		}
	}

	// ------------------------------------------------------------------ handles

	public static int close(long h) {
		Hdl hdl = get(h, Hdl.class);
		free(h);
		if (hdl == null) {
			return fail(ERR_CLOSED);
		}
		hdl.closed = true;
		try {
			hdl.socket.close();
		} catch (Exception e) {
		}
		return 0;
	}

	public static int send(long h, long msg) {
		Hdl hdl = get(h, Hdl.class);
		EsbWire.Msg m = get(msg, EsbWire.Msg.class);
		if (hdl == null || hdl.closed || m == null) {
			return fail(ERR_CLOSED);
		}
		try {
			EsbWire.write(hdl.out, m);
			return 0;
		} catch (Exception e) {
			return fail(ERR_CLOSED);
		}
	}

	public static int receive(long h, long msg) {
		return get(h, Hdl.class) == null ? fail(ERR_CLOSED) : 0;
	}

	public static long getService(long h) {
		Hdl hdl = get(h, Hdl.class);
		return hdl == null ? 0 : hdl.svc;
	}
}
