/*
 * Builds the menu's channel list, either from an XML stream or from a login response, and always
 * appends the fixed staticChannels entries. Each channel's download is started with this menu as
 * its listener. The download callbacks run while holding the menu's lock and pass each event on to
 * an optional outer listener. When a scan finds every channel finished, they set a flag and wake
 * the thread waiting in the XML variant of parse. Static maps turn native channel URLs into raw
 * resource ids and net-action URLs into request addresses, and two filters shape the list for
 * settings.
 */
package com.belvolor.stock.model.epg;

import android.content.Context;
import android.util.Log;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

public class M_EpgMenu implements M_Channel.ChannelDownloadLitener {
	private Context context;
	/**
	 * Every channel this menu has started, in the order added. The parse methods and both download
	 * callbacks touch it only while holding this object's monitor.
	 */
	private ArrayList<M_Channel> channels = new ArrayList<M_Channel>();
	/**
	 * Optional outer listener; each download event is passed to it before this menu checks whether
	 * the whole list is done.
	 */
	private M_Channel.ChannelDownloadLitener lisLitener;

	// 模块标签
	private static final String TAG_channellist = "channellist";
	private static final String TAG_channel = "channel";
	private static final String TAG_epgmenu = "epgmenu";

	// 板块列表的二级板块的渠道号定义区域
	private static String CHANNEL_gbs = "NATIVE_CHANNEL://gbs";
	private static String CHANNEL_tjph = "NATIVE_CHANNEL://tjph";

	private static String CHANNEL_zysj = "NATIVE_CHANNEL://zysj";

	private static String CHANNEL_zysj_ydjyph = "NATIVE_CHANNEL://zysj_ydjyph";
	private static String CHANNEL_zysj_ydjyph_sh = "NATIVE_CHANNEL://zysj_ydjyph_sh";
	private static String CHANNEL_zysj_ydjyph_sz = "NATIVE_CHANNEL://zysj_ydjyph_sz";

	private static String CHANNEL_zysj_tljdtj = "NATIVE_CHANNEL://zysj_tljdtj";

	private static String CHANNEL_zysj_zjlxtj = "NATIVE_CHANNEL://zysj_zjlxtj";

	private static String CHANNEL_zysj_ddsjfx = "NATIVE_CHANNEL://zysj_ddsjfx";

	private static String CHANNEL_zysj_zygpc = "NATIVE_CHANNEL://zysj_zygpc";

	private static String CHANNEL_hq = "NATIVE_CHANNEL://hq";

	private static String CHANNEL_hq_flph = "NATIVE_CHANNEL://hq_flph";

	private static String CHANNEL_hq_zhph = "NATIVE_CHANNEL://hq_zhph";

	private static String CHANNEL_hq_zhph_sh_a = "NATIVE_CHANNEL://hq_zhph_sh_a";
	private static String CHANNEL_hq_zhph_sh_b = "NATIVE_CHANNEL://hq_zhph_sh_b";
	private static String CHANNEL_hq_zhph_sz_a = "NATIVE_CHANNEL://hq_zhph_sz_a";
	private static String CHANNEL_hq_zhph_sz_b = "NATIVE_CHANNEL://hq_zhph_sz_b";

	// 其他静态板块列表的配置
	public static String[][] staticChannels = {
			// 每项: 标题, 渠道名, 请求地址
			{ "用户中心", "yhzx",
					"http://203.0.113.10:86/dyj/1_wht/channel/659_1.xml" },
			{ "股博士", "gbs", CHANNEL_gbs },
			{ "统计排行", "tjph", CHANNEL_tjph }, { "准赢数据", "zysj", CHANNEL_zysj },
			{ "实时行情", "hq", CHANNEL_hq } };
	// 静态板块列表的配置,specified in res file
	private static HashMap<String, Integer> staticChannelDetails = new HashMap<String, Integer>();
	public static int getStaticChannelId(String channelUrl) {
		return staticChannelDetails.get(channelUrl);
	}
	static {
		// Second-level URLs such as the zysj and hq_zhph variants have entries here although
		// staticChannels does not list them.
		staticChannelDetails.put(CHANNEL_gbs, new Integer(
				R.raw.channel_gbs));
		staticChannelDetails.put(CHANNEL_tjph, new Integer(
				R.raw.channel_tjph));
		staticChannelDetails.put(CHANNEL_zysj, new Integer(
				R.raw.channel_zysj));
		staticChannelDetails.put(CHANNEL_zysj_ydjyph, new Integer(
				R.raw.channel_zysj_ydjyph));
		staticChannelDetails.put(CHANNEL_zysj_ydjyph_sh, new Integer(
				R.raw.channel_zysj_ydjyph_sh));
		staticChannelDetails.put(CHANNEL_zysj_ydjyph_sz, new Integer(
				R.raw.channel_zysj_ydjyph_sz));
		staticChannelDetails.put(CHANNEL_zysj_tljdtj, new Integer(
				R.raw.channel_zysj_tljdtj));
		staticChannelDetails.put(CHANNEL_zysj_zjlxtj, new Integer(
				R.raw.channel_zysj_zjlxtj));
		staticChannelDetails.put(CHANNEL_zysj_ddsjfx, new Integer(
				R.raw.channel_zysj_ddsjfx));
		staticChannelDetails.put(CHANNEL_zysj_zygpc, new Integer(
				R.raw.channel_zysj_zygpc));
		staticChannelDetails.put(CHANNEL_hq, new Integer(
				R.raw.channel_hq));
		staticChannelDetails.put(CHANNEL_hq_flph, new Integer(
				R.raw.channel_hq_flph));
		staticChannelDetails.put(CHANNEL_hq_zhph, new Integer(
				R.raw.channel_hq_zhph));
		staticChannelDetails.put(CHANNEL_hq_zhph_sh_a, new Integer(
				R.raw.channel_hq_zhph_sh_a));
		staticChannelDetails.put(CHANNEL_hq_zhph_sh_b, new Integer(
				R.raw.channel_hq_zhph_sh_b));
		staticChannelDetails.put(CHANNEL_hq_zhph_sz_a, new Integer(
				R.raw.channel_hq_zhph_sz_a));
		staticChannelDetails.put(CHANNEL_hq_zhph_sz_b, new Integer(
				R.raw.channel_hq_zhph_sz_b));
	}
	
	//此表的值来源于M_LoginResopnd的当前对象的登陆方法.
	private static HashMap<String, String> netActionChannelUrls = new HashMap<String, String>();
	/**
	 * Requests for this key resolve to the address put in the static block that follows; a later
	 * putNetActionChannelUrl with the same key replaces it.
	 */
	private static String CHANNEL_NET_codeTable = "NET_ACTION_CHANNEL://codeTable";
	public static void putNetActionChannelUrl(String channelUrl, String value) {
		netActionChannelUrls.put(channelUrl, value);
	}
	/**
	 * Returns null for a URL that was never put.
	 */
	public static String getNetActionChannelUrl(String channelUrl) {
		return netActionChannelUrls.get(channelUrl);
	}
	static {
		netActionChannelUrls.put(CHANNEL_NET_codeTable, "http://203.0.113.20:2006/Quote.dll?USER=GUEST?CMD=CODE_TABLE&CODE=0");
	}

	public static String recommentString;
	public static String messageString;
	public static String myAccountString;

	/**
	 * Set by a download callback once a scan finds every channel finished. parse(XmlPullParser,
	 * Context) clears it after adding the static channels, then waits on this object until it
	 * turns true.
	 */
	private boolean finished;

	/**
	 * With no hidden names in settings, returns the channel list itself, so changes to the result
	 * change the menu. Otherwise it builds a new list without any channel whose engname equals a
	 * hidden name.
	 */
	public ArrayList<M_Channel> getShowChannels() {
		if (SettingsActivity.hideChannelNames == null
				|| SettingsActivity.hideChannelNames.length < 1)
			return channels;
		ArrayList<M_Channel> ret = new ArrayList<M_Channel>();
		for (int i = 0; i < channels.size(); i++) {
			boolean needToAdd = true;
			for (int j = 0; j < SettingsActivity.hideChannelNames.length; j++) {
				if (SettingsActivity.hideChannelNames[j]
						.equals(channels.get(i).engname)) {
					needToAdd = false;
					break;
				}
			}
			if (needToAdd) {
				ret.add(channels.get(i));
			}
		}
		return ret;
	}

	/**
	 * Engnames the settings screen can never offer for hiding.
	 */
	private final static String[] NotToHideChannelNames = { "hq", "yhzx" };

	/**
	 * Always builds a fresh list. A null engname passes the inner loop, because equals(null) is
	 * false, and is then dropped by the null-or-empty check.
	 */
	public ArrayList<M_Channel> getCanHideChannels() {
		ArrayList<M_Channel> ret = new ArrayList<M_Channel>();
		for (int i = 0; i < channels.size(); i++) {
			boolean needToAdd = true;
			for (int j = 0; j < NotToHideChannelNames.length; j++) {
				if (NotToHideChannelNames[j].equals(channels.get(i).engname)) {
					needToAdd = false;
					break;
				}
			}
			if (needToAdd && channels.get(i).engname != null && channels.get(i).engname.length()>0) {
				ret.add(channels.get(i));
			}
		}
		return ret;
	}

	/**
	 * Instances come only from the two parse factories.
	 */
	private M_EpgMenu() {

	}

	/**
	 * Blocks the caller in wait() until a download callback sets finished. A parse error is
	 * printed, and the static channels are still added and awaited.
	 */
	public static M_EpgMenu parse(XmlPullParser parser, Context context) {
		M_EpgMenu ret = new M_EpgMenu();
		ret.context = context;

		try {

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// Only start tags named channel go to M_Channel.parse, which reads from the
					// same parser, so this loop resumes wherever that call leaves the stream.
					if (!TAG_channellist.equals(parser.getName())
							&& TAG_channel.equals(parser.getName())) {
						M_Channel channel = M_Channel.parse(parser);
						// Holding the menu's lock while adding and starting keeps a callback,
						// synchronized on the same object, from scanning the list before this
						// channel is in it.
						synchronized (ret) {
							ret.channels.add(channel);
							channel.setDownloadListener(ret);
							channel.startToDownload();
						}
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 添加本地的二级板块
		synchronized (ret) {
			// Cleared under the lock so that a callback which saw every XML channel finished,
			// before the static ones were added, cannot leave the wait already satisfied.
			ret.finished = false;
			for (int i = 0; i < staticChannels.length; i++) {
				M_Channel channel = M_Channel.createChannel(staticChannels[i][0],
						staticChannels[i][1], staticChannels[i][2]);
				ret.channels.add(channel);
				channel.setDownloadListener(ret);
				channel.startToDownload();
			}
		}
		// 等待所有板块下载结束
		synchronized (ret) {
			// Loops on the flag rather than waiting once, so a spurious wakeup or an interrupt,
			// which is only printed, returns to waiting.
			while (!ret.finished) {
				try {
					ret.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Log.i("model", "EPG parse finished...");
		return ret;
	}

	/**
	 * xml解析二级菜单的相关内容,需要注意调用相关内容的总完成事件,
	 * 
	 * @param respond
	 *            登陆返回结果对象
	 * @param context
	 * @return 二级菜单对象
	 */
	public static M_EpgMenu parse(M_LoginRespond respond, Context context) {
		// Unlike the XML variant, this returns as soon as all downloads are started and never
		// waits on finished. respond.channels must be non-null; its channels come first, then
		// hqzb, then the static ones.
		M_EpgMenu ret = new M_EpgMenu();
		ret.context = context;

		// The lock keeps callbacks from scanning a half-built list while channels are still being
		// added.
		synchronized (ret) {
			for (int i = 0; i < respond.channels.size(); i++) {
				M_Channel channel = respond.channels.get(i);
				if ("wdzx".equals(channel.engname)) {
					com.android.tools.Log.d("epgmenu", channel.name);
					com.android.tools.Log.d("epgmenu", channel.url);
				}
				ret.channels.add(channel);
				channel.setDownloadListener(ret);
				channel.startToDownload();
			}

			// 添加行情频道
			putNetActionChannelUrl("HQ_CHANNEL://", respond.hqurl);
			com.android.tools.Log.d("M_EpgMenu", "" + respond.hqurl);
			M_Channel hqzbChannel = M_Channel.createChannel(context.getString(R.string.channel_name_hqzb), "hqzb", respond.hqurl);
			ret.channels.add(hqzbChannel);
			hqzbChannel.setDownloadListener(ret);
			hqzbChannel.startToDownload();

			// 特别添加 其它静态 的 二级板块
			for (int i = 0; i < staticChannels.length; i++) {
				M_Channel channel = M_Channel.createChannel(staticChannels[i][0],
						staticChannels[i][1], staticChannels[i][2]);
				ret.channels.add(channel);
				com.android.tools.Log.d("staticChannels:", "[" + i + "]" + channel.name);
				channel.setDownloadListener(ret);
				channel.startToDownload();
			}
		}

		Log.i("model", "EPG parse finished...");
		return ret;
	}

	@Override
	public synchronized void DownloadFinish(M_Channel chnl) {
		if (lisLitener != null)
			lisLitener.DownloadFinish(chnl);
		for (Iterator<M_Channel> it = channels.iterator(); it.hasNext();) {
			M_Channel channel = it.next();
			if (channel.url != null
					&& channel.url.startsWith("NET_ACTION_CHANNEL://")) {
				it.remove();
			}
			if (!channel.isFinished())
				return;
		}
		finished = true;
		notifyAll();
	}

	/**
	 * An error runs the same scan as a finish, so the failed channel counts toward completion only
	 * if its isFinished reports true.
	 */
	@Override
	public synchronized void DownloadError(M_Channel chnl) {
		if (lisLitener != null)
			lisLitener.DownloadError(chnl);
		for (Iterator<M_Channel> it = channels.iterator(); it.hasNext();) {
			M_Channel channel = it.next();
			if (channel.url != null
					&& channel.url.startsWith("NET_ACTION_CHANNEL://")) {
				it.remove();
			}
			if (!channel.isFinished())
				return;
		}
		finished = true;
		notifyAll();
	}

	/**
	 * Returns the context passed to the parse call that created this menu.
	 */
	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * Events delivered before this call are not forwarded.
	 */
	public void setChanneldDownloadListener(M_Channel.ChannelDownloadLitener lisLitener) {
		this.lisLitener = lisLitener;
	}
}
