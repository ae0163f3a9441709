// Stand-in for the wire format of the "esb-ad" messaging library: a message is a template id plus numbered typed fields.
package esbad;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A message as the library keeps it, and its framing on a TCP connection: an int length, then the
 * template id, the field count and per field its number, a type tag and the value. Sequences nest
 * messages.
 */
public class EsbWire {
	public static final int INT32 = 1, UINT32 = 2, INT64 = 3, UINT64 = 4, DECIMAL = 5, ASCII = 6, UTF8 = 7, BYTES = 8, SEQUENCE = 9;

	public static class Field {
		public final int type;
		public final Object value;

		Field(int type, Object value) {
			this.type = type;
			this.value = value;
		}
	}

	public static class Msg {
		public int templateId;
		public final Map<Integer, Field> fields = new LinkedHashMap<Integer, Field>();

		public Msg(int templateId) {
			this.templateId = templateId;
		}

		public Msg put(int field, int type, Object value) {
			fields.put(field, new Field(type, value));
			return this;
		}

		public boolean has(int field) {
			return fields.containsKey(field);
		}

		public Object get(int field) {
			Field f = fields.get(field);
			return f == null ? null : f.value;
		}

		public int i32(int field) {
			Object v = get(field);
			return v instanceof Number ? ((Number) v).intValue() : 0;
		}

		public long i64(int field) {
			Object v = get(field);
			return v instanceof Number ? ((Number) v).longValue() : 0;
		}

		public double dec(int field) {
			Object v = get(field);
			return v instanceof Number ? ((Number) v).doubleValue() : 0;
		}

		public String str(int field) {
			Object v = get(field);
			return v instanceof byte[] ? EsbWire.utf8((byte[]) v) : v == null ? "" : v.toString();
		}

		@SuppressWarnings("unchecked")
		public List<Msg> seq(int field) {
			Object v = get(field);
			return v instanceof List ? (List<Msg>) v : new ArrayList<Msg>();
		}

		public Msg i32(int field, int v) {
			return put(field, INT32, v);
		}

		public Msg i64(int field, long v) {
			return put(field, INT64, v);
		}

		public Msg dec(int field, double v) {
			return put(field, DECIMAL, v);
		}

		public Msg ascii(int field, String v) {
			return put(field, ASCII, v);
		}

		public Msg utf8(int field, String v) {
			return put(field, UTF8, EsbWire.bytes(v));
		}

		public Msg bytes(int field, byte[] v) {
			return put(field, BYTES, v);
		}

		/** Adds an entry to the sequence field, creating the field if needed. */
		public Msg entry(int field) {
			List<Msg> list = seq(field);
			if (!has(field)) {
				put(field, SEQUENCE, list);
			}
			Msg m = new Msg(0);
			list.add(m);
			return m;
		}
	}

	public static void write(DataOutputStream out, Msg m) throws IOException {
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		encode(new DataOutputStream(buf), m);
		synchronized (out) {
			out.writeInt(buf.size());
			buf.writeTo(out);
			out.flush();
		}
	}

	public static Msg read(DataInputStream in) throws IOException {
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		return decode(new DataInputStream(new java.io.ByteArrayInputStream(body)));
	}

	@SuppressWarnings("unchecked")
	static void encode(DataOutputStream out, Msg m) throws IOException {
		out.writeInt(m.templateId);
		out.writeInt(m.fields.size());
		for (Map.Entry<Integer, Field> e : m.fields.entrySet()) {
			Field f = e.getValue();
			out.writeInt(e.getKey());
			out.writeByte(f.type);
			switch (f.type) {
			case INT32: case UINT32: out.writeInt(((Number) f.value).intValue()); break;
			case INT64: case UINT64: out.writeLong(((Number) f.value).longValue()); break;
			case DECIMAL: out.writeDouble(((Number) f.value).doubleValue()); break;
			case ASCII: out.writeUTF((String) f.value); break;
			case SEQUENCE:
				List<Msg> list = (List<Msg>) f.value;
				out.writeInt(list.size());
				for (Msg entry : list) {
					encode(out, entry);
				}
				break;
			default:
				byte[] b = (byte[]) f.value;
				out.writeInt(b.length);
				out.write(b);
			}
		}
	}

	static Msg decode(DataInputStream in) throws IOException {
		Msg m = new Msg(in.readInt());
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			int field = in.readInt();
			int type = in.readByte();
			Object v;
			switch (type) {
			case INT32: case UINT32: v = in.readInt(); break;
			case INT64: case UINT64: v = in.readLong(); break;
			case DECIMAL: v = in.readDouble(); break;
			case ASCII: v = in.readUTF(); break;
			case SEQUENCE:
				List<Msg> list = new ArrayList<Msg>();
				int size = in.readInt();
				for (int j = 0; j < size; j++) {
					list.add(decode(in));
				}
				v = list;
				break;
			default:
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				v = b;
			}
			m.put(field, type, v);
		}
		return m;
	}

	public static byte[] bytes(String s) {
		try {
			return s == null ? new byte[0] : s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String utf8(byte[] b) {
		try {
			return new String(b, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
