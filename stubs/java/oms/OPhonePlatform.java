// Stand-in for the OPhone platform members that com.android.tools.net uses on OPhone devices only
// (NetworkInfo.getApType/getInterfaceName, Socket.setInterface, Telephony.ApGroups); plain Android has none of them.
package oms;

import android.net.NetworkInfo;
import android.net.Uri;

public class OPhonePlatform {
	/** The OPhone APN group table. */
	public static class ApGroups {
		public static final Uri CONTENT_URI = Uri.parse("content://telephony/apgroups");
	}

	/** APN type of a network: "wap" for a WAP APN, else "internet". */
	public static String getApType(NetworkInfo info) {
		String apn = info.getExtraInfo();
		return apn != null && apn.contains("wap") ? "wap" : "internet";
	}

	public static String getInterfaceName(NetworkInfo info) {
		return info.getTypeName();
	}

	/** Binding sockets to one interface is the device's part: nothing to do here. */
	public static void setInterface(String name) {
	}
}
