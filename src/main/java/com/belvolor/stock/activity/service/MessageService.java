/*
 * Polls a push endpoint in the background on a daemon timer, counts the returned channel items per
 * category, and posts one status-bar notification for each category that has new items. Each poll
 * builds a request from the logged-in user in BaseActivity.user and reads the per-category opt-ins
 * from default shared preferences. It then parses the XML reply into ChannelModel entries and
 * tallies them by level. onCreate must run before onStart, because it sets up the preferences,
 * notification manager and timer that the task uses; onDestroy cancels the timer.
 */
package com.belvolor.stock.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.MainActivity;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.info.activity.NewsInfoListActivity;
import com.belvolor.stock.activity.user.activity.MailCenterBoxActivity;
import com.belvolor.stock.activity.xml.MessageXmlParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**********************************************
 * Description: the service of requesting subscription of the channel
 */

public class MessageService extends Service {
	private static final String TAG = "MessageService";

	private Timer timer;
	private SharedPreferences sharedPreferences;
	private NotificationManager notificationManager;
	/**
	 * Starts at 1000 and is incremented after each notify, so every notification gets its own id
	 * and sits beside earlier ones rather than replacing them; a poll that posts all three
	 * categories uses 1000, 1001 and 1002.
	 */
	private int notificationId = 1000;

	@Override
	public void onCreate() {
		super.onCreate();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		// Passing true makes the timer thread a daemon, so it does not by itself keep the process
		// alive.
		timer = new Timer(true);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "Message push service starts");
		// Runs at once, then 590000 ms (9 minutes 50 seconds) after each previous run started.
		timer.schedule(new TimerTask() { // poll push messages periodically
					@Override
					public void run() {
						Log.d(TAG, "Message push service execute again, currentTime:"
								+ (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
						// The request carries the user's token, id and role, an empty device
						// token, and a pushconfig listing levels 20, 141 and 7, which the counting
						// loop below tells apart.
						String requestParam = CreateRequestStrUtil.createPostStr("PushInfoRequest", new String[] { "usertoken", "userid",
								"devicetoken", "roleId", "pushconfig" }, new String[] {
								BaseActivity.user.getUserToken(), BaseActivity.user.getUid(), "",
								BaseActivity.user.getRole(), "20,141,7" });

						// The preference is a comma-separated list read by position: index 0
						// enables my-info, 1 the mailbox and 2 huagu, and the default turns all
						// three on. parseBoolean yields true only for "true" in any case, so any
						// other text switches that category off. The stored value must hold at
						// least three entries.
						String[] checkedPushArray = sharedPreferences.getString("pushChannels", "true,true,true").split(",");
						boolean myInfoConf = Boolean.parseBoolean(checkedPushArray[0]);
						boolean myMailBoxConf = Boolean.parseBoolean(checkedPushArray[1]);
						boolean huaguConf = Boolean.parseBoolean(checkedPushArray[2]);

						try {
							ArrayList<ChannelModel> channelModelList = MessageXmlParser
									.parser(XMLPost.postXml("http://wmsg.provider.example/smp/self/pushinfo.do", requestParam, "utf-8"));

							// A null or empty parse result posts nothing.
							if(null != channelModelList && channelModelList.size() != 0) {
								int myInfoCount = 0;
								int myMailCount = 0;
								int huaguCount = 0;
								int currentChannel = 0;

								for (ChannelModel channelModel : channelModelList) {
									currentChannel = channelModel.getLevel();
									// Items from a switched-off category are skipped before
									// counting. Level 20 counts to myInfoCount, 141 to
									// myMailCount, and every other level, not only 7, to
									// huaguCount; levels 20, 20, 7, 141 with the mailbox off give
									// counts 2, 0 and 1.
									if (((20 == currentChannel) && !myInfoConf) 
											|| ((141 == currentChannel) && !myMailBoxConf)
											|| ((7 == currentChannel) && !huaguConf)) {
										continue; // go next channel round
									} else if (20 == currentChannel) {
										myInfoCount++;
									} else if (141 == currentChannel) {
										myMailCount++;
									} else {
										huaguCount++;
									}
								}

								if (myInfoCount > 0) { // count is greater than 0
									Notification myInfoNotification = new Notification(R.drawable.msg_notification, "我的资讯",
											System.currentTimeMillis());
									myInfoNotification.flags |= Notification.FLAG_AUTO_CANCEL; // dismiss the notification when it is clicked
									Intent intent = new Intent(getApplicationContext(), MainActivity.class);
									// Each target activity gets the extra type=message; the two
									// list screens below also get a title and a refresh address.
									intent.putExtra("type", "message");
									// CLEAR_TOP closes any activities above an existing
									// MainActivity in the task and brings that instance forward.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
									// The title embeds the count, so three items produce 我的资讯(3条).
									myInfoNotification.setLatestEventInfo(getApplicationContext(), "我的资讯(" + myInfoCount + "条)", null,
											pendingIntent);
									notificationManager.notify(notificationId++, myInfoNotification);
								}
								if (huaguCount > 0) { // count is greater than 0
									Notification huaguNofication = new Notification(R.drawable.msg_notification, "财经内参",
											System.currentTimeMillis());
									huaguNofication.flags |= Notification.FLAG_AUTO_CANCEL;
									Intent intent = new Intent(getApplicationContext(), NewsInfoListActivity.class);
									intent.putExtra("type", "message");
									intent.putExtra("secondLevelName", "财经内参");
									intent.putExtra("refreshUrl", "http://wepg.provider.example/epg/channel.do?channelid=1136");
									PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
									huaguNofication.setLatestEventInfo(getApplicationContext(), "财经内参(" + huaguCount + "条)", null,
											pendingIntent);
									notificationManager.notify(notificationId++, huaguNofication);
								}
								if (myMailCount > 0) { // count is greater than 0
									Notification myMailBoxNofication = new Notification(R.drawable.msg_notification, "我的信箱",
											System.currentTimeMillis());
									myMailBoxNofication.flags |= Notification.FLAG_AUTO_CANCEL;
									Intent intent = new Intent(getApplicationContext(), MailCenterBoxActivity.class);
									intent.putExtra("type", "message");
									intent.putExtra("secondLevelName", "我的信箱");
									intent.putExtra("refreshUrl", "http://wepg.provider.example/epg/channel.do?channelid=1141");
									PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
									myMailBoxNofication.setLatestEventInfo(getApplicationContext(), "我的信箱(" + myMailCount + "条)", null,
											pendingIntent);
									notificationManager.notify(notificationId++, myMailBoxNofication);
								}
							}
						} catch (NetException e) {
							// Only NetException is caught; it is logged and the next scheduled run
							// tries again.
							Log.d(TAG, "Message push service execute occurs errors:" + e.toString());
						}
					}
				}, new Date(), 590000); // first run now, then repeat at this period in ms
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "Message push service stops");
		super.onDestroy();
		// Cancelling drops all future runs; a run already in progress finishes.
		timer.cancel(); // stop the timer
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is used only through start calls.
		return null;
	}
}
