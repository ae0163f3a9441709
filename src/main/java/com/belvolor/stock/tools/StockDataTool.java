/*
 * Static helpers that decode little-endian integers and zero-terminated UTF-8 text from byte
 * buffers, resolve page links against a host, split strings and turn scaled integer values into
 * display text. The formatters treat their integer inputs as carrying implied decimals, several of
 * them three, and they divide, round half up through chunkSub and zero-pad the fraction. Volume
 * text takes its unit words from Android string resources, so those calls need a Context. The
 * class keeps no state, and its private constructor prevents instances.
 */
package com.belvolor.stock.tools;

import android.content.Context;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.Config;

import java.util.Vector;

public class StockDataTool {
	private StockDataTool() {
	}

	/**
	 * Left-pads with zeros to six characters, so 1 becomes "000001"; values of six or more digits
	 * are returned as they are.
	 */
	public static String stockCodeToString(int stockCode) {
		StringBuffer ret = new StringBuffer();
		ret.append(stockCode);
		while (ret.length() < 6) {
			ret.insert(0, '0');
		}
		return ret.toString();
	}

	/**
	 * Copies src[from, from+length) to the start of dest in the same order; dest must hold at
	 * least length bytes.
	 */
	public static void CopyBytesUp(byte[] src, int from, byte[] dest, int length) {
		int end = from + length;

		for (int i = from; i < end; i++) {
			dest[i - from] = src[i];
		}
	}

	/**
	 * Decodes at most length bytes as UTF-8, stopping at the first zero byte, so the bytes
	 * 'A','B',0,'C' give "AB"; a decoding failure yields "SName".
	 */
	public static String CopyBytesUpDiscard0ToString(byte[] src, int from,
			int length) {
		int end = from + length;
		String stockName;
		byte[] dest = new byte[length];
		int i;
		for (i = from; i < end; i++) {
			if (src[i] != 0x00) {
				dest[i - from] = src[i];
			} else {
				break;
			}
		}

		// x counts the bytes copied before a zero byte; x equal to length means no terminator was
		// found and the whole buffer is decoded.
		int x = i - from;
		if (x < length) {
			byte[] xxx = new byte[x];
			for (i = 0; i < x; i++) {
				xxx[i] = dest[i];
			}
			try {
				stockName = new String(xxx, "UTF-8");
			} catch (Exception e) {
				stockName = "SName";
				new String("1".getBytes());
			}
			return stockName;
		} else {
			try {
				stockName = new String(dest, "UTF-8");
			} catch (Exception e) {
				stockName = "SName";
				new String("1".getBytes());
			}

			return stockName;
		}
	}

	/**
	 * Copies the same range in reverse order (dest[0] = src[from+length-1]), which the GetN
	 * readers use to turn little-endian input into most-significant-first order.
	 */
	public static void CopyBytesDown(byte[] src, int from, byte[] dest,
			int length) {
		int start = from + length - 1;
		for (int i = start; i >= from; i--) {
			dest[start - i] = src[i];
		}
	}

	/**
	 * Reads a little-endian short: body {0x34, 0x12} at position 0 gives 0x1234. The cast to short
	 * keeps only the low 16 bits, so the sign comes from the high byte.
	 */
	public static short Get2BytesToShort(byte[] body, int position) {
		byte[] bytes = new byte[2];

		CopyBytesDown(body, position, bytes, 2);

		short unsigned_byte = (short) bytes[0];
		unsigned_byte = (short) ((unsigned_byte << 8) | (bytes[1] & 0xff));

		return unsigned_byte;
	}

	public static int Get4BytesToInt(byte[] body, int position) {
		byte[] bytes = new byte[4];

		CopyBytesDown(body, position, bytes, 4);
		// Only bytes[0] keeps its sign; the others are masked with 0xff so sign extension cannot
		// set the upper bits.
		return bytes[0] << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8
				| (bytes[3] & 0xff);
	}

	public static long Get8BytesToLong(byte[] body, int position) {
		byte[] bytes = new byte[8];

		CopyBytesDown(body, position, bytes, 8);
		// Every byte is widened to long before shifting; an int shift by 32 or more would wrap
		// around instead.
		return (long) bytes[0] << 56 | (long) (bytes[1] & 0xff) << 48
				| (long) (bytes[2] & 0xff) << 40 | (long) (bytes[3] & 0xff) << 32
				| (long) (bytes[4] & 0xff) << 24 | (long) (bytes[5] & 0xff) << 16
				| (long) (bytes[6] & 0xff) << 8 | (long) (bytes[7] & 0xff);
	}

	/**
	 * Little-endian encoding (b[0] is the low byte), the inverse of Get2BytesToShort.
	 */
	public static byte[] short2Bytes(short val) {
		byte[] b = new byte[2];

		b[1] = (byte) ((val >>> 8) & 0xff);
		b[0] = (byte) ((val >>> 0) & 0xff);

		return b;
	}

	/**
	 * Little-endian encoding, the inverse of Get4BytesToInt.
	 */
	public static byte[] integer2Bytes(int val) {
		byte[] b = new byte[4];
		b[3] = (byte) ((val >>> 24) & 0xff);
		b[2] = (byte) ((val >>> 16) & 0xff);
		b[1] = (byte) ((val >>> 8) & 0xff);
		b[0] = (byte) ((val >>> 0) & 0xff);

		return b;
	}

	public static String getActualPath(String hlink, String headPath,
			String host) {
		StringBuffer tmpSB = new StringBuffer();
		tmpSB.append("http://" + host + "/");
		String hostStr = tmpSB.toString();
		if (hlink == null) {
			return hostStr;
		} else if (hlink.startsWith("http://") || hlink.startsWith("https://")) {
			hostStr = hlink;
		} else if (hlink.startsWith("#")) {
			hostStr = hlink;
		} else if (hlink.startsWith("/")) {
			StringBuffer tmpSB1 = new StringBuffer();
			tmpSB1.append(hostStr).append(hlink.substring(1));
			hostStr = tmpSB1.toString();
		} else if (hlink.startsWith(".")) {
			if (hlink.startsWith("./")) {
				StringBuffer tmpSB1 = new StringBuffer();
				tmpSB1.append(hostStr).append(getHeadPath(headPath))
						.append(hlink.substring(2));
				hostStr = tmpSB1.toString();
			} else {
				String hpath = getHeadPath(headPath);
				String mylink = hlink;
				// Each "../" removes one directory from hpath. Any "../" beyond the top directory
				// is dropped and the rest of the link is kept under the host root.
				try {
					while (mylink != null && mylink.startsWith("../")) {
						mylink = mylink.substring(3);
						if (hpath.length() > 0) {
							hpath = hpath.substring(0, hpath.length() - 1);
						}
						int pos = hpath.lastIndexOf('/');
						if (pos == -1) {
							hpath = "";
						} else {
							hpath = hpath.substring(0, pos + 1);
						}
					}

					StringBuffer sb = new StringBuffer();
					sb.append(hostStr).append(hpath).append(mylink);
					hostStr = sb.toString();
				} catch (Exception e) {
				}
			}
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(hostStr).append(getHeadPath(headPath)).append(hlink);
			hostStr = sb.toString();
		}
		return hostStr;
	}

	/**
	 * Drops a query after '?' (only when '?' is not the first character), then keeps everything up
	 * to and including the last '/': "dir/page?q=1" gives "dir/", and "page" gives "".
	 */
	private static String getHeadPath(String hpath) {
		int pos = hpath.indexOf('?');
		if (pos > 0) {
			hpath = hpath.substring(0, pos);
		}
		pos = hpath.lastIndexOf('/');
		String s;
		if (pos == -1) {
			s = "";
		} else {
			s = hpath.substring(0, pos + 1);
		}
		return s;
	}

	/**
	 * Splits on the literal key and returns the remainder as the last element; adjacent keys give
	 * empty elements. When the key is absent, the result is a one-element array holding str.
	 */
	public static String[] split(String str, String key) {
		int keyIndex = str.indexOf(key);
		if (keyIndex != -1) {
			Vector vr = new Vector();
			int count = 0;
			// The count limit allows 251 splits, so the result has at most 252 elements and later
			// keys stay in the last one. It also ends the loop for an empty key, which matches
			// index 0 every time.
			while (keyIndex != -1 && count <= 250) {
				String item = str.substring(0, keyIndex);
				vr.addElement(item);
				String tmp = str.substring(keyIndex + key.length(), str.length());
				str = tmp;
				keyIndex = str.indexOf(key);
				count++;
			}
			vr.addElement(str);
			String[] re = new String[vr.size()];
			for (int i = 0; i < vr.size(); i++) {
				re[i] = (String) vr.elementAt(i);
			}
			return re;
		} else {
			String[] re = new String[0x01];
			re[0x00] = str;
			return re;
		}
	}

	/**
	 * Returns the next zero-terminated token starting at begin[0] and moves begin[0] onto the
	 * terminating zero. For "AB\0CD" the first call gives "AB" with begin 2, the next gives "CD"
	 * with begin 5, and a further call gives "".
	 */
	public static String nextEnter(byte[] src, int[] begin) {
		String str = "";
		if (null == src || src.length <= begin[0]) {
			return "";
		}
		boolean isHave = false;
		// The scan starts after begin[0], so the previous terminator is copied into the token.
		// trim() removes that leading zero char together with the whitespace.
		for (int i = begin[0] + 1; i < src.length; i++) {
			byte b = src[i];
			if (b == 0x00) {
				str = "";

				if (i - begin[0] <= 0) {
					begin[0] = i;
				} else {
					byte[] bt = new byte[i - begin[0]];
					System.arraycopy(src, begin[0], bt, 0, bt.length);
					begin[0] = i;
					try {
						String rs = new String(bt, "UTF-8");
						str = rs.trim();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				return str;
			}
		}
		if (!isHave) {
			byte[] bt = new byte[src.length - begin[0]];
			System.arraycopy(src, begin[0], bt, 0, bt.length);
			begin[0] = src.length;
			try {
				String rs = new String(bt, "UTF-8");
				str = rs.trim();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * Formats val as a number with endNum implied decimals; zero becomes "-". Without isHaveEnd
	 * only the integer part is kept ("0" if there is none).
	 */
	private static String formatFloat(long val, String center, int endNum,
			boolean isHaveEnd) {
		String tempFuhao = "";
		if (val < 0) {
			tempFuhao = "-";
			val *= (-1);
		}
		String strText = String.valueOf(val);
		String strText2;
		if (val == 0) {
			strText2 = "-";

		} else {

			{
				// Rounds half up on the first digit that will be dropped: "12345" with endNum 3
				// becomes "1235"+"5", later shown as "12.35". A head of "1299" carries to "1300".
				if (".".equals(center) && (endNum == 3 || endNum == 11 || endNum == 8 || endNum == 12)) {
					try {
						// If the value has only endNum-2 digits, head is empty and parseLong
						// throws, so no rounding happens.
						int a = strText.length() - (endNum - 2);
						String head = strText.substring(0, a);
						String tail = strText.substring(a, strText.length());
						if (tail.charAt(0) >= '5') {
							strText = Long.parseLong(head) + 1 + "";
							strText += tail;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			String temp = "";
			if (strText.length() > endNum) {
				int outend = 0;
				
				// For endNum of 3 or more, only two decimals are kept (outend digits are dropped);
				// below 3, all endNum digits are shown.
				if(endNum>=3){
					outend = 2;
					outend = endNum - outend;
				}				

				if (isHaveEnd) {
					temp = strText.substring(0, strText.length() - endNum) + center
							+ strText.substring(strText.length() - endNum, strText.length() - outend);
				} else {
					temp = strText.substring(0, strText.length() - endNum);
				}
			} else {
				// Short values are zero-padded to endNum digits, and endNum-1 of them are kept: 45
				// with endNum 3 gives "05", shown as "0.05".
				if (isHaveEnd) {
					int diff = endNum - strText.length();
					for (int i = 0x00; i < diff; i++) {
						strText = "0" + strText;
					}
					if (strText.length() >= endNum) {
						int i = 1;
						i = endNum - i;
						strText = strText.substring(0, i);
					}
					temp = "0" + center + strText;
				} else {
					temp = "0";
				}
			}
			strText2 = tempFuhao + temp;
		}
		return strText2;
	}


	public static String formatTime(long val, String center, int endNum) {
		return formatFloat(val, center, endNum, true);
	}

	/**
	 * val carries three implied decimals. Zero gives "0.00" or "0.000" for endNum 2 or 3 and
	 * "0000" otherwise. For endNum 2, 12345 gives "12.35" and 12995 carries to "13.00"; other
	 * lengths zero-pad the 0–999 remainder.
	 */
	public static String formatFloat(long val, String center, int endNum) {
		if (val == 0) {
			if (endNum == 2) {
				return "0.00";
			} else if (endNum == 3) {
				return "0.000";
			} else {
				return "0000";
			}
		}
		String sign = "";
		if (val < 0) {
			sign = "-";
			val = -val;
		}
		long pre = val / 1000;
		long sub = val % 1000;
		if (endNum == 2) {
			sub = chunkSub(sub);
			if (sub > 99) {
				sub = 0;
				pre += 1;
			}
		}
		return sign + pre + center + generateSubString(sub, endNum);
	}

	private static String generateSubString(long value, int length) {
		String ret = String.valueOf(value);
		while (ret.length() < length) {
			ret = "0" + ret;
		}
		return ret;
	}

	/**
	 * True for codes starting with "00", "30" or "6"; null gives false.
	 */
	public static boolean isHuShenAGu(String stockCode) {
		if (stockCode == null) {
			return false;
		}
		return stockCode.startsWith("00") || stockCode.startsWith("30")
				|| stockCode.startsWith("6");
	}

	/**
	 * Indexes and codes with the listed prefixes get 2 decimals; all other codes get 3, for
	 * example "510050".
	 */
	public static int getStockDecimalCount(boolean isIndex, String stockCode) {
		if (isIndex) {
			return 2;
		}
		if (stockCode.startsWith("00") || stockCode.startsWith("30")
				|| stockCode.startsWith("20") || stockCode.startsWith("39")
				|| stockCode.startsWith("6") || stockCode.startsWith("0000")
				|| stockCode.startsWith("888")) {
			return 2;
		}
		return 3;
	}

	/**
	 * isIndex counts as true only when it equals 1; the code is zero-padded to six digits before
	 * the prefix test.
	 */
	public static int getStockDecimalCount(int isIndex, int stockCode) {
		return getStockDecimalCount((isIndex == 1), stockCodeToString(stockCode));
	}

	/**
	 * hsl carries three implied decimals and is shown with two plus '%': 12345 gives "12.35%", and
	 * 12005 gives "12.01%" after the zero pad.
	 */
	public static String hslToString(int hsl) {
		String s;
		if (hsl == 0) {
			s = "0.00%";
		} else {
			long[] ret = getLongToFloatTwo(hsl, 1000);
			String sub = ret[1] + "";
			if (ret[1] < 10) {
				sub = "0" + sub;
			}
			s = ret[0] + "." + sub + "%";
		}
		return s;
	}

	/**
	 * lb carries three implied decimals. A length of 2 rounds like hslToString, 3 prints all three
	 * digits, and other lengths give placeholder dashes ("-.-" for zero, "-.--" otherwise).
	 */
	public static String lbToString(int lb, int endLength) {
		if (lb == 0x00) {
			if (endLength == 2) {
				return "0.00";
			} else if (endLength == 3) {
				return "0.000";
			} else {
				return "-.-";
			}
		}
		String s = null;
		if (endLength == 2) {
			long[] ret = getLongToFloatTwo(lb, 1000);
			String sub = ret[1] + "";
			if (ret[1] < 10) {
				sub = "0" + sub;
			}
			s = ret[0] + "." + sub;
		} else if (endLength == 3) {
			long pre = lb / 1000;
			long sub = lb % 1000;
			String subString = sub + "";
			while (subString.length() < 3) {
				subString = "0" + subString;
			}
			return pre + "." + subString;
		} else {
			s = "-.--";
		}
		return s;
	}

	public static String innerExtraToString(Context context, long volume) {
		return valueToString(context, volume);
	}

	/**
	 * The value is divided by 1000 before being scaled to unit text.
	 */
	public static String totalCashToString(Context context, long volume) {
		return valueToString(context, volume / 1000);
	}

	/**
	 * The value is divided by 100000 before being scaled to unit text.
	 */
	public static String volumeToString(Context context, long volume) {
		return valueToString(context, volume / 100000);
	}

	/**
	 * Below 10000 the plain number is shown; below 1e8 it is shown in units of 10^4, otherwise in
	 * units of 10^8, with one decimal and the matching string resource. For example, 123456 gives
	 * "12.3" followed by the 10^4 unit.
	 */
	private static String valueToString(Context context, long volume) {

		String s = null;
		if (volume < 10000) {
			s = "" + volume;
		} else if (volume < 100000000) {
			long[] ret = getLongToFloatOne(volume, 10000);
			s = ret[0] + "." + ret[1] + context.getString(R.string.volumn_unit_wan);
		} else {
			long[] ret = getLongToFloatOne(volume, 100000000);
			s = ret[0] + "." + ret[1] + context.getString(R.string.volumn_unit_yi);
		}
		return s;
	}

	/**
	 * Takes two fraction digits and rounds them to one through chunkSub; 129999 over 10000 gives
	 * sub 99, which becomes 10 and carries to 13.0.
	 */
	private static long[] getLongToFloatOne(long number, long intPart) {
		long pre = number / intPart;
		long sub = (number % intPart) / (intPart / 100);
		sub = chunkSub(sub);
		if (sub > 9) {
			pre += 1;
			sub = 0;
		}
		return new long[] { pre, sub };
	}

	/**
	 * Takes three fraction digits and rounds them to two, carrying 100 into pre. intPart must be
	 * at least 1000, or intPart/1000 is zero and the division throws.
	 */
	private static long[] getLongToFloatTwo(long number, long intPart) {
		long pre = number / intPart;
		long sub = (number % intPart) / (intPart / 1000);
		sub = chunkSub(sub);
		if (sub > 99) {
			pre += 1;
			sub = 0;
		}
		return new long[] { pre, sub };
	}

	/**
	 * Drops the last digit and rounds half up: 345 gives 35 and 995 gives 100. For negative input,
	 * sub % 10 is never above 4, so the value is truncated toward zero.
	 */
	private static long chunkSub(long sub) {
		long sub_1 = sub / 10;
		if (sub % 10 > 4) {
			sub_1 += 1;
		}
		return sub_1;
	}

	/**
	 * Percent change of newPrice against yClose, shown with two decimals. A zero price gives "-",
	 * a zero yClose counts as no change, and any exception also leaves "-".
	 */
	public static String zhangfuString(int newPrice, int yClose) {
		if (newPrice == 0) {
			return "-";
		}
		String s = "-";
		try {
			if (yClose == 0) {
				yClose = newPrice;
			}
			int newPrice1 = newPrice - yClose;

			long lDif = newPrice1 * 100L;

			double val = BaseCalculate.divide(lDif, yClose==0?1:yClose);
			if (val == 0) {
				s = "0.00%";
			} else {

				String tmp = "";
				if (val < 0) {
					val *= (-1);
					tmp = "-";
				}
				
				double rs = BaseCalculate.round(val, 2);
				// String.valueOf(double) writes a single fraction digit as in "1.5", so a '0' is
				// appended to make "1.50%".
				String rsString = String.valueOf(rs);
				int dotIndex = rsString.indexOf('.');
				if (dotIndex < 0) {
					s = tmp + rs + ".00%";
				} else {
					String sub = rsString.substring(dotIndex);
					if (sub.length() < 3) {
						s = tmp + rs + "0%";
					} else {
						s = tmp + rs + "%";
					}
				}
			}

		} catch (Exception ex) {
		}
		return s;
	}

	/**
	 * Range (high-low) as a percent of yClose: high 1100, low 1000 and yClose 1000 give val 10000,
	 * shown as "10.00%". A zero yClose is replaced by the range, which gives "100.00%".
	 */
	public static String zhenfCount(int high, int low, int yClose) {
		String s;
		try {
			if (yClose == 0) {
				yClose = high - low;
			}
			int dif = high - low;
			// Scaling by 1000*100 leaves val in thousandths of a percent, which formatFloat with
			// endNum 3 turns into two decimals.
			long lDif = dif * 1000L * 100L;
			long val = lDif / (yClose==0?1:yClose);
			if (val == 0) {
				s = "0.00%";
			} else if (val < 0) {
				val *= (-1);
				s = "-" + formatFloat(val, ".", 3, true) + "%";
			} else {
				s = formatFloat(val, ".", 3, true) + "%";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			s = "0";
		}
		return s;
	}

	/**
	 * Red when the price rose, green when it fell, white when it is unchanged.
	 */
	public static int getUpDownColor(int newPrice, int oldPrice) {
		return (newPrice > oldPrice) ? Config.COLOR_solid_red
				: (newPrice < oldPrice ? Config.COLOR_solid_green
						: Config.COLOR_solid_white);
	}

	/**
	 * Returns the same choice as getUpDownColor, as a color name.
	 */
	public static String getUpDownColorSting(int newPrice, int oldPrice) {
		return (newPrice > oldPrice) ? "solid_red" : (newPrice < oldPrice ? "solid_green":"solid_white");
	}
}
