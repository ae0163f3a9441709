/*
 * Static helpers for a stock client: hashing and XOR-masking strings, padding six-digit codes, and
 * reading or writing little-endian integers and zero-terminated UTF-8 text in byte buffers. They
 * also resolve links against a host and page path, and format integers scaled by powers of ten as
 * display strings. The readers reverse bytes with CopyBytesDown and then assemble them high byte
 * first. The formatters share half-up rounding through chunkSub.
 */
package com.belvolor.stock.activity.common.tools;

import java.security.MessageDigest;
import java.util.Vector;

public class StockDataTool {
	private StockDataTool() {
	}

	/**
	 * Each char is narrowed to its low byte before hashing, so chars above U+00FF lose their high
	 * bits. The digest prints as 32 lowercase hex digits, or "" if MD5 is unavailable.
	 */
	public static String MD5(String s) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] ch = s.toCharArray();
		byte[] btbb = new byte[ch.length];
		for (int i = 0; i < ch.length; i++) {
			btbb[i] = (byte) ch[i];
		}
		byte[] bt = md.digest(btbb);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bt.length; i++) {
			int val = bt[i] & 0xff;
			if (val < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString((val)));
		}
		return sb.toString();
	}

	/**
	 * XORs every char with 108, so applying it twice restores the input.
	 */
	public static String encryptmd5(String str) {
		char ch[] = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			ch[i] = (char) (ch[i] ^ 108);
		}
		return new String(ch);
	}

	/**
	 * Left-pads with zeros to six characters, so 1 becomes "000001"; longer codes stay unchanged.
	 */
	public static String stockCodeToString(int stockCode) {
		StringBuffer ret = new StringBuffer();
		ret.append(stockCode);
		while (ret.length() < 6) {
			ret.insert(0, '0');
		}
		return ret.toString();
	}
	
	public static void CopyBytesUp(byte[] src, int from, byte[] dest, int length){
		int end = from + length;
		for(int i = from;i < end; i++){
			dest[i - from] = src[i];
		}
	}
	// 遇到0即截断，再按UTF-8解码
	public static String CopyBytesUpDiscard0ToString(byte[] src, int from, int length){
		// Scanning stops after length bytes or at the first zero byte. Decoding only that prefix
		// keeps trailing zeros out of the name, and a decoding failure yields "SName".
		int end = from + length;
		byte[] dest = new byte[length];
		int i;
		for(i = from;i < end && src[i] != 0; i++){
			dest[i - from] = src[i];
		}
		int count = i - from;
		String stockName;
		if(count < length){
			byte[] trimmed = new byte[count];
			for(i = 0;i < count; i++){
				trimmed[i] = dest[i];
			}
			try {
				stockName = new String(trimmed, "UTF-8");
			} catch (Exception e){
				stockName = "SName";
				String UTF8 = "1";
				new String(UTF8.getBytes());
			}
		} else {
			try {
				stockName = new String(dest, "UTF-8");
			} catch (Exception e){
				stockName = "SName";
				String UTF8 = "1";
				new String(UTF8.getBytes());
			}
		}
		return stockName;
	}
	/**
	 * Copies the range reversed: with from 4 and length 2, dest[0] gets src[5] and dest[1] gets
	 * src[4].
	 */
	public static void CopyBytesDown(byte[] src, int from, byte[] dest, int length){
		int start = from + length - 1;
		for(int i = start;i >= from; i--){
			dest[start - i] = src[i];
		}
	} 
	/**
	 * Reads a little-endian short: bytes 0x34, 0x12 are reversed and combined into 0x1234. The
	 * lower bytes here and in the int and long readers are masked with 0xff so sign extension
	 * can't set higher bits.
	 */
	public static short Get2BytesToShort(byte[] body, int position){
		byte[] bytes = new byte[2];
		StockDataTool.CopyBytesDown(body, position, bytes, 2); 
		return (short) ((((short) bytes[0] << 8) | (bytes[1] & 0xff)));
	}
	public static int Get4BytesToInt(byte[] body, int position){
		byte[] bytes = new byte[4];
		StockDataTool.CopyBytesDown(body, position, bytes, 4); 
		return (bytes[0] << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}
	/**
	 * Bytes are widened to long before shifting, since int shifts of 32 or more would wrap.
	 */
	public static long Get8BytesToLong(byte[] body, int position){
		byte[] bytes = new byte[8];
		StockDataTool.CopyBytesDown(body, position, bytes, 8); 
		return ((long) bytes[0] << 56) | ((long) (bytes[1] & 0xff) << 48) | ((long) (bytes[2] & 0xff) << 40) | ((long) (bytes[3] & 0xff) << 32) | ((long) (bytes[4] & 0xff) << 24)|((bytes[5] & 0xff) << 16) | ((bytes[6] & 0xff) << 8) | (bytes[7] & 0xff);
	}
	/**
	 * Writes the low byte first, the inverse of Get2BytesToShort, so 0x1234 becomes {0x34, 0x12};
	 * integer2Bytes uses the same layout for Get4BytesToInt.
	 */
	public static byte[] short2Bytes(short val) {
		byte[] b = new byte[2];
		b[1] = (byte) ((val >>> 8) & 0xff);
		b[0] = (byte) (val & 0xff);
		return b;
	}
	
	public static byte[] integer2Bytes(int val) {
		byte[] b = new byte[4];
		b[3] = (byte) ((val >>> 24) & 0xff);
		b[2] = (byte) ((val >>> 16) & 0xff);
		b[1] = (byte) ((val >>> 8) & 0xff);
		b[0] = (byte) (val & 0xff);
		return b;
	}

	
	
	public static String getActualPath(String hlink ,String headPath, String host){
		StringBuffer tmpSB = new StringBuffer();
		tmpSB.append("http://" + host + "/");
	    String hostStr= tmpSB.toString();
		if(hlink!=null){
			if(hlink.startsWith("http://") || hlink.startsWith("https://")){
				hostStr = hlink;
			}else if(hlink.startsWith("#")){
				hostStr = hlink;
			}else if(hlink.startsWith("/")){				
	    		StringBuffer tmpSB1 = new StringBuffer();
	    		tmpSB1.append(hostStr).append(hlink.substring(1));
	    		hostStr = tmpSB1.toString();
			}else{
				if(hlink.startsWith(".")){
					if(hlink.startsWith("./")){
			    		StringBuffer tmpSB1 = new StringBuffer();
			    		tmpSB1.append(hostStr).append(StockDataTool.getHeadPath(headPath)).append(hlink.substring(2));
			    		hostStr = tmpSB1.toString();
					}else{
						String hpath = StockDataTool.getHeadPath(headPath);
						String mylink = hlink;
						int pos;
						try{
							// 每个"../"向上退一级目录
							while(mylink!=null && mylink.startsWith("../")){
								// Each "../" trims "a/b/" to "a/b" and then cuts after the last
								// slash, giving "a/". Once hpath is empty, extra "../" segments
								// are dropped without effect.
								mylink = mylink.substring(3);
								if(hpath.length() > 0)
									hpath = hpath.substring(0, hpath.length() - 1);
								pos = hpath.lastIndexOf('/');
								if(pos==-1){
									hpath = "";
								}else{
									hpath = hpath.substring(0, pos+1);
								}
							}
							StringBuffer sb = new StringBuffer();
							sb.append(hostStr).append(hpath).append(mylink);
							hostStr = sb.toString();
						}catch(Exception e){}		
					}
				}else{
		    		StringBuffer sb = new StringBuffer();
		    		sb.append(hostStr).append(StockDataTool.getHeadPath(headPath)).append(hlink);
		    		hostStr = sb.toString();
				}
			}
		}
		return hostStr;
	}
	/**
	 * Cuts a query at '?' unless '?' is the first character, then keeps everything up to the last
	 * '/'. "news/list.jsp?id=3" gives "news/", a path with no '/' gives "", and null throws.
	 */
	private static String getHeadPath(String hpath){
		int pos;
		pos = hpath.indexOf('?');
		if(pos > 0){
			hpath = hpath.substring(0,pos);
		}
		pos = hpath.lastIndexOf('/');
		if(pos==-1){
			hpath = "";
		}else{
			hpath = hpath.substring(0, pos+1);
		}
		return hpath;
	}
	
	/**
	 * Splits on key as literal text and keeps empty pieces, so "a,,b" on "," gives {"a", "", "b"}.
	 * After 251 pieces the loop stops, and the unsplit rest becomes the last element.
	 */
	public static String[] split(String str,String key){
    	int count = 0;
        int keyIndex = str.indexOf(key);
        String[] ss = null;
        if(keyIndex == -1)
        {
            ss = new String[] {str};
            
        }else {
        	Vector<Object> vr = new Vector<Object>();
            while(keyIndex != -1)
            {
            	if(count++ > 250)
            		break;
                vr.addElement(str.substring(0, keyIndex));
                str = str.substring(key.length() + keyIndex, 
                		                 str.length());
                keyIndex = str.indexOf(key);
            }
            vr.addElement(str);
            ss = new String[vr.size()];
            for(int i = 0; i < vr.size();i++)
            {
               ss[i] = (String)vr.elementAt(i);
            }
        }
        return ss;
    }
	
	/**
	 * Returns the next zero-terminated UTF-8 segment, trimmed, and advances the cursor begin[0] in
	 * place. The cursor stops on the terminator and the next search starts one byte later, so that
	 * zero byte leads the next segment and trim() removes it. For example, "ab\0cd" yields "ab",
	 * then "cd", then "".
	 */
	public static String nextEnter(byte[] src,int[] begin){
		String str = "";
		if(src!=null && src.length>begin[0]){
			byte b;
			boolean isHave = false;
			for(int i = begin[0] + 1; i < src.length; i++){
				 b = src[i];
				 if(b == 0){
					 isHave = true;
					 if((i - begin[0]) <= 0){
						 begin[0] = i;
						 return str;
					 }
					 byte[] bt = new byte[i - begin[0]];
					 System.arraycopy(src, begin[0], bt, 0, bt.length);
					 begin[0] = i;
					 try {
						 String rs = new String(bt,"UTF-8");
						 return rs.trim();
					} catch (Exception ex) {
						ex.printStackTrace();
						return str;
					}
				 }
			}
			if(!isHave){
				byte[] bt = new byte[src.length - begin[0]];
				 System.arraycopy(src, begin[0], bt, 0, bt.length);
				 begin[0] = src.length;
				 try {
					String rs = new String(bt,"UTF-8");
					return rs.trim();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return str;
	}
	
	/**
	 * Reads val as having endNum implied decimals and, for endNum 3, prints two of them; zero
	 * gives "-". With endNum 3, 1235 rounds to 1245 and prints "1.24". Likewise 45 rounds to 55,
	 * is padded to "055", cut to "05", and prints "0.05".
	 */
	private static String formatFloat(long val,String center,int endNum, boolean isHaveEnd) {
		
		String tempFuhao = "";
		if(val < 0){
			tempFuhao = "-";
			val *= -1;
		}
		
		String strText = String.valueOf(val);
		if(val != 0){
			// 四舍五入
			if(".".equals(center)){
				// If the first dropped digit is 5 or more, one is added to the kept digits. A
				// carry such as 9995 becoming 10005 prints as "10.00".
				if(endNum == 3 ||endNum == 11 || endNum == 8 || endNum == 12){
					try{
						String subEnd = strText.substring(0, strText.length() - (endNum - 2));
						String subE = strText.substring(strText.length() - (endNum - 2), strText.length());
						int egg = Integer.parseInt(subE.substring(0, 1));
						if(egg >= 5){
							strText = String.valueOf(Long.parseLong(subEnd) + 1) + subE;
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
			int outend = 0;
			if(strText.length() > endNum){
				if(endNum >= 3)
					outend = endNum - 2;
				if(isHaveEnd)
					strText = strText.substring(0, strText.length() - endNum) + center + strText.substring(strText.length() - endNum, strText.length() - outend);
				else
					strText = strText.substring(0, strText.length() - endNum);
			}else{
				if(isHaveEnd){
					int diff = endNum - strText.length();
					for(int i = 0; i < diff; i++)
						strText = "0" + strText;
					if(strText.length() >= endNum){
						
						strText = strText.substring(0, endNum - 1);
					}
					
					strText = "0" + center + strText;
				}else {
					
					strText = "0";
				}
			}
			strText = tempFuhao+strText;
		}else{
			strText = "-";
		}
		return strText;
	}
	
	public static String formatTime(long val,String center,int endNum){
		return formatFloat(val,center,endNum,true);
	}
	
	/**
	 * Reads val as thousandths. With endNum 2, chunkSub rounds half up: 12345 gives "12.35" and
	 * 12995 carries to "13.00". With endNum 3, 12345 gives "12.345". Zero gives "0.00", "0.000" or
	 * "0000".
	 */
	public static String formatFloat(long val,String center,int endNum){
		String result = null;
		if (val == 0) {
			if (endNum == 2) {
				result = "0.00";
			} else if (endNum == 3) {
				result = "0.000";
			} else {
				result = "0000";
			}
		} else {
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
			result = sign + pre + center + generateSubString(sub, endNum);
		}
		return result;
	}

	private static String generateSubString(long value, int length) {
		String ret = String.valueOf(value);
		while (ret.length() < length) {
			ret = "0" + ret;
		}
		return ret;
	}
	
	public static boolean isHuShenAGu(String stockCode) {
		return stockCode != null
				&& (stockCode.startsWith("00") || stockCode.startsWith("30") || stockCode
						.startsWith("6"));
	}
	
	/**
	 * Returns two decimals for indexes and the listed prefixes, three otherwise. A null code is
	 * accepted only when isIndex is true, since the prefix checks are then skipped.
	 */
	public static int getStockDecimalCount(boolean isIndex, String stockCode) {
		if (isIndex || stockCode.startsWith("00")
				|| stockCode.startsWith("30") || stockCode.startsWith("20")
				|| stockCode.startsWith("39") || stockCode.startsWith("6")
				|| stockCode.startsWith("0000") || stockCode.startsWith("888")) {
			return 2;
		}
		return 3;
	}

	public static int getStockDecimalCount(int isIndex, int stockCode) {
		return getStockDecimalCount(isIndex == 1, stockCodeToString(stockCode));
	}

	/**
	 * Reads thousandths and rounds to hundredths: 2346 gives "2.35%" and 5 gives "0.01%".
	 */
	public static String hslToString(int hsl) {
		String result = null;
		if (hsl == 0) {
			result = "0.00%";
		} else {
			long[] ret = getLongToFloatTwo(hsl, 1000);
			String sub = "" + ret[1];
			if (ret[1] < 10) {
				sub = "0" + sub;
			}
			result = ret[0] + "." + sub + "%";
		}
		return result;
	}

	/**
	 * endLength 2 rounds like hslToString without "%", and endLength 3 prints all three digits, so
	 * 1500 gives "1.500". Other lengths give "-.--", or "-.-" for zero.
	 */
	public static String lbToString(int lb, int endLength) {
		String result = null;
		if (lb == 0) {
			if (endLength == 2) {
				result = "0.00";
			} else if(endLength == 3){
				result = "0.000";
			}else{
				result = "-.-";
			}
		} else {
			if (endLength == 2) {
				long[] ret = getLongToFloatTwo(lb, 1000);
				String sub = "" + ret[1];
				if (ret[1] < 10) {
					sub = "0" + sub;
				}
				result = ret[0] + "." + sub;
			} else if (endLength == 3) {
				long pre = lb / 1000;
				long sub = lb % 1000;
				String subString = "" + sub;
				while (subString.length() < 3) {
					subString = "0" + subString;
				}

				result = pre + "." + subString;
			}else{
				result = "-.--";
			}
		}
		return result;
	}

	public static String innerExtraToString(long volume) {
		return valueToString(volume);
	}

	public static String totalCashToString(long volume) {
		return valueToString(volume / 1000);
	}

	public static String volumeToString(long volume) {
		return valueToString(volume / 100000);
	}

	public static String pankouVolumeToString(long volume) {
		return valueToString(volume / 1000);
	}

	/**
	 * Values below 10000 print as they are. Larger values get one rounded decimal with 万 (ten
	 * thousand) or 亿 (hundred million): 123456 gives "12.3万" and 99960 carries to "10.0万".
	 */
	private static String valueToString(long volume) {
		String result = null;
		if (volume < 10000) {
			result = "" + volume;
		} else if (volume < 100000000) {
			long[] ret = getLongToFloatOne(volume, 10000);
			result = ret[0] + "." + ret[1] + "万";
		} else {
			long[] ret = getLongToFloatOne(volume, 100000000);
			result = ret[0] + "." + ret[1] + "亿";
		}
		return result;
	}

	/**
	 * Takes two fraction digits and rounds them to one, carrying into pre at 10. An intPart below
	 * 100 makes intPart / 100 zero, and the division throws.
	 */
	private static long[] getLongToFloatOne(long number, long intPart) {
		long pre = number / intPart;
		long sub = (number % intPart) / (intPart / 100);
		sub = chunkSub(sub);
		if (sub > 9) { // 四舍五入
			pre = pre + 1;
			sub = 0;
		}
		return new long[] { pre, sub };
	}

	private static long[] getLongToFloatTwo(long number, long intPart) {
		long pre = number / intPart;
		long sub = (number % intPart) / (intPart / 1000);
		sub = chunkSub(sub);
		if (sub > 99) { // 四舍五入
			pre = pre + 1;
			sub = 0;
		}
		return new long[] { pre, sub };
	}

	/**
	 * Drops the last digit, rounding half up: 345 gives 35 and 344 gives 34.
	 */
	private static long chunkSub(long sub) {
		long chunk = sub / 10;
		if (sub % 10 > 4) {
			chunk += 1;
		}
		return chunk;
	}

	/**
	 * Computes percent change with two decimals: the difference times 100 is divided by yClose
	 * through BaseCalculate and rounded to two places. A zero newPrice gives "-". A zero yClose is
	 * replaced by newPrice, so the result is "0.00%". Any exception also gives "-".
	 */
	public static String zhangfuString(int newPrice, int yClose) {
		try {
			String rzdf = "-";
			if (newPrice == 0) {
				rzdf = "-";
			} else {
				if (yClose == 0) {
					yClose = newPrice;
				}
				int dif = newPrice - yClose;
				long lDif = dif * 100L;
				double val = BaseCalculate.divide(lDif, yClose == 0 ? 1 : yClose);
				if (val == 0.0D) 
					rzdf = "0.00%";
				else {
					String tmp = "";
					if (val < 0D) {
						val = -val;
						tmp = "-";
					}
					double rs = BaseCalculate.round(val, 2);
					String rsString = String.valueOf(rs);
					int dotIndex = rsString.indexOf('.');
					if (dotIndex < 0) {
						rzdf = tmp + rs + ".00%";
					} else {
						String sub = rsString.substring(dotIndex);
						// String.valueOf drops a trailing zero, so 1.5 gets "0" appended to read
						// "1.50%".
						if(sub.length() < 3){
							rzdf = tmp + rs + "0%";
						}else {
							rzdf = tmp + rs + "%";
						}
					}
				}
			}
			return rzdf;
		} catch (Exception ex) {
		}
		return "-";
	}
	
	/**
	 * Computes amplitude as a percent scaled by 1000 and prints it with two decimals: high 1100,
	 * low 1000 and yClose 1000 give 10000 and "10.00%". A zero yClose uses the range as divisor,
	 * giving "100.00%" when high exceeds low and "0.00%" when they are equal.
	 */
	public static String zhenfCount(int high, int low, int yClose) {
		
		if (yClose == 0){
			yClose = high - low; // 昨收收盘价为0 则使用 当天最高价减去当天最低价
		}
		int dif = high- low;
		long lDif = dif * 1000L * 100L;
		String rzdf = "";
		long divisor = yClose == 0 ? 1 : yClose;
		try {
			long val = lDif / (divisor);
			if (val == 0) {
				rzdf = "0.00%";
			} else if (val < 0) {
				val = -val;
				rzdf = "-" + formatFloat(val, ".", 3, true) + "%";
			} else {
				rzdf = formatFloat(val, ".", 3, true) + "%";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			rzdf = "0";
		}
		return rzdf;
	}
}
