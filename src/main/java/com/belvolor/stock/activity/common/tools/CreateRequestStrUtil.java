package com.belvolor.stock.activity.common.tools;

/**
 * Builds the XML bodies posted to the servers. Values go in as given: callers escape '&' as "&amp;".
 */
public class CreateRequestStrUtil {

	/** &lt;root&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/root&gt;, keys and values paired by index */
	public static String createPostStr(String root, String[] keys, String[] values) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><");
		sb.append(root).append('>');
		for (int i = 0; i < keys.length; i++) {
			sb.append('<').append(keys[i]).append('>');
			sb.append(values[i] == null ? "" : values[i]);
			sb.append("</").append(keys[i]).append('>');
		}
		return sb.append("</").append(root).append('>').toString();
	}

	/** the quote proxy's request for hqurl */
	public static String createHqRequestStr(String userToken, String hqurl, String userId) {
		return createPostStr("HqRequest", new String[] { "usertoken", "hqurl", "userid" },
				new String[] { userToken, hqurl, userId });
	}
}
