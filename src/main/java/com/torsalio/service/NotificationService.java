/*
 * A background service subscribes the logged-in user to the message and interaction platforms,
 * polls on a timer, and turns incoming push messages into notifications, flag files and
 * broadcasts. onCreate runs once per service instance: it registers the platform callbacks and
 * starts the 5 second poll. onStartCommand runs on every start and repeats the per-user
 * subscription. The user id is never cached: each method rereads it from the login file, where 0
 * means nobody is logged in. handlePush dispatches on the message type, and stopIfNoUser stops the
 * whole service once the stored id becomes 0.
 */
package com.torsalio.service;

import android.content.Intent;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseService;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.helper.NotifyHelper;
import com.torsalio.model.PushMessage;
import com.torsalio.protocol.request.ServiceRegistrar;
import com.torsalio.protocol.request.SubscriptionHelper;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台通知服务, 订阅消息平台和互动平台并处理推送消息.
 */
public class NotificationService extends BaseService {
	static final String TAG = NotificationService.class.getSimpleName();

	/**
	 * The daemon timer thread does not keep the process alive. onDestroy cancels it, and after
	 * that any call to schedule on it throws IllegalStateException.
	 */
	private Timer timer = new Timer(true);

	private TimerTask pollTask;

	/**
	 * When stopIfNoUser receives this value (110 by default) as its count, it skips its per-call
	 * log line. The field is public, so other code can change it.
	 */
	public int quietCode = 110;

	/**
	 * 获取当前用户ID
	 *
	 * @return
	 */
	public int getUserId() {
		// Reads the saved login file, normalizes its text with toIntString and parses the result.
		// A result of 0 is treated as logged out by subscribeForUser and stopIfNoUser.
		return Integer.valueOf(StringUtils.toIntString(StringUtils
				.readFromFile("LOGIN_USERID_SAVE_FILE")));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Resubscribes on every start command, so each startService call repeats the subscription
		// with the user id read at that moment.
		subscribeMessages();

		// The received flags are replaced by the constant 3 before delegating. Android reads the
		// base class's return value as this service's restart mode.
		return super
				.onStartCommand(intent, 3, startId);
	}

	/**
	 * 订阅当前用户的消息
	 */
	public void subscribeMessages() {
		// 发送消息订阅
		int uid = getUserId();
		// subscribeForUser reads the id again on its own. The listener below keeps the uid read
		// here.
		Logger.log(TAG, "订阅通知UserID=" + uid);
		subscribeForUser();
		sendRequestWithListener(ServiceCode.SVC_MESSAGE_PLAT,
				new UserMessageListener(this, uid));
	}

	/**
	 * 按用户ID订阅, 用户ID为0时不订阅
	 */
	public void subscribeForUser() {
		// 按用户ID订阅
		int userId = getUserId();
		// An id of 0 means no user is logged in, so both the subscription and the registration are
		// skipped.
		if (userId == 0) {
			Logger.log(TAG, "检测到用户fileUserId = 0，不去订阅");
		} else {
			SubscriptionHelper.subscribe(this, userId);
			ServiceRegistrar.register(this,
					3, userId);
		}

		return;
	}

	@Override
	public void onCreate() {
		// Platform callbacks and the timer are set up here, once per instance. User-specific
		// subscription happens in onStartCommand instead.
		super.onCreate();

		//订阅所有消息
		subscribeAllServices();

		// 开始定时任务
		startPolling();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases what AccountNavigator holds for this service before the timer is stopped.
		AccountNavigator.release(this);

		if (timer != null) {
			timer.cancel();
		}

		return;
	}

	/**
	 * 开始定时任务, 每5秒执行一次
	 */
	public void startPolling() {
		// The start time is handed to the task. The first run fires at once (delay 0), and later
		// runs follow every 5000 ms with fixed delay. A second call adds another task to the same
		// timer and overwrites pollTask.
		long polltime = System.currentTimeMillis();
		pollTask = new PollTask(this, polltime);
		timer.schedule(pollTask, 0L, 5000L);
	}

	/**
	 * 服务订阅
	 */
	public void subscribeAllServices() {
		// 订阅消息平台
		subscribeMessageService();
		// 订阅互动平台
		subscribeInteractionService();

		return;
	}

	/**
	 * 没有登录用户时停止服务
	 *
	 * @return true代表需要停止, false代表不需要停止
	 */
	public boolean stopIfNoUser(int poll_count) {
		// 判断是否有登录用户
		int fileUserId = getUserId();

		// For example, a count of 110 with the default quietCode logs nothing here, while any
		// other count is logged with the id.
		if (poll_count != quietCode) {
			Logger.log(TAG, poll_count + ",后台服务读取的fileUserId = " + fileUserId);
		}

		// A logout stores 0, so the service stops itself and returns true to tell the caller to
		// stop its work.
		if (fileUserId == 0)
		// 注销后,需要停止服务
		{
			Logger.log(TAG, "stopService：" + poll_count
					+ ",Because fileUserId is zero,fileUserId = " + fileUserId);
			// stopSelf() stops the service whatever the most recent start id is.
			stopSelf();
			return true;
		}
		return false;
	}

	/**
	 * 订阅互动平台
	 */
	public void subscribeInteractionService() {
		// Registers InteractionListener for the interaction platform under code 808.
		sendRequestWithCallback(ServiceCode.SVC_INTERACTION_PLAT,
				808,
				new InteractionListener(this));
	}

	/**
	 * 订阅消息(通知)服务
	 */
	public void subscribeMessageService() {
		// Registers FileServiceListener for the message platform under code 702.
		sendRequestWithCallback(ServiceCode.SVC_MESSAGE_PLAT,
				702,
				new FileServiceListener(this));
		return;
	}

	/**
	 * Codes 10301 to 10304 share one path: a TGQ notification, two flag files (msg_tgq and
	 * msg_tgq_to_me) and two broadcasts. 10305 sets only the msg_tgq flag. 101001, 101003 and
	 * 101004 only notify. 101002 also sets the msg_tgq flag, and 101005 sets the playroom flag.
	 * 102001 shows the message's own title, content and extra. Unknown types are ignored.
	 */
	public void handlePush(PushMessage pmsg) {
		int type = pmsg.getType();
		switch (type) {
			case 10301:// 淘股圈评论
				Logger.log(TAG, "===========淘股圈评论==========" + "103：" + type);
				NotifyHelper.notifyTgqMessage(this, pmsg.getContent(), 1);
				writeFlagFile(getString(R.string.msg_tgq), 1);
				writeFlagFile(getString(R.string.msg_tgq_to_me), 1);
				sendBroadcast(new Intent("FILTER_TGQ_TO_ME"));
				sendBroadcast(new Intent("FILTER_TGQ"));
				break;
			case 10302:// 淘股圈回复
				Logger.log(TAG, "===========淘股圈回复==========" + "103：" + type);
				NotifyHelper.notifyTgqMessage(this, pmsg.getContent(), 1);
				writeFlagFile(getString(R.string.msg_tgq), 1);
				writeFlagFile(getString(R.string.msg_tgq_to_me), 1);
				sendBroadcast(new Intent("FILTER_TGQ_TO_ME"));
				sendBroadcast(new Intent("FILTER_TGQ"));
				break;
			case 10303:// 淘股圈点赞
				Logger.log(TAG, "===========淘股圈点赞==========" + "103：" + type);
				NotifyHelper.notifyTgqMessage(this, pmsg.getContent(), 1);
				writeFlagFile(getString(R.string.msg_tgq), 1);
				writeFlagFile(getString(R.string.msg_tgq_to_me), 1);
				sendBroadcast(new Intent("FILTER_TGQ_TO_ME"));
				sendBroadcast(new Intent("FILTER_TGQ"));
				break;
			case 10304:// 淘股圈转发
				Logger.log(TAG, "===========淘股圈转发==========" + "103：" + type);
				NotifyHelper.notifyTgqMessage(this, pmsg.getContent(), 1);
				writeFlagFile(getString(R.string.msg_tgq), 1);
				writeFlagFile(getString(R.string.msg_tgq_to_me), 1);
				sendBroadcast(new Intent("FILTER_TGQ_TO_ME"));
				sendBroadcast(new Intent("FILTER_TGQ"));
				break;
			case 10305:// 回来推送
				Logger.log(TAG, "===========回来推送==========" + "103：" + type);
				NotifyHelper.notifyTgqReturn(this, pmsg.getContent(), 1);
				writeFlagFile(getString(R.string.msg_tgq), 1);
				sendBroadcast(new Intent("FILTER_TGQ"));
				break;

			case 101001: // 收到股票评论
				NotifyHelper.notifyAttention(this, getString(R.string.attention_new_msg), 1);
				Logger.log(TAG, "===========收到股票评论==========" + "101001");
				break;
			case 101002: // 收到交易动态
				NotifyHelper.notifyAttention(this, getString(R.string.attention_new_msg), 1);
				Logger.log(TAG, "===========收到交易动态==========" + "101002");
				writeFlagFile(getString(R.string.msg_tgq), 1);
				sendBroadcast(new Intent("FILTER_TGQ"));
				break;
			case 101003: // 收到股票推荐
				NotifyHelper.notifyAttention(this, getString(R.string.attention_new_msg), 1);
				Logger.log(TAG, "===========收到股票推荐==========" + "101003");
				break;
			case 101004: // 收到直播动态
				NotifyHelper.notifyAttention(this, getString(R.string.attention_new_msg), 1);
				Logger.log(TAG, "===========收到直播动态==========" + "101004");
				break;
			case 101005: // 收到获赠礼物
				NotifyHelper.notifyGift(this, getString(R.string.receive_gift), 1);
				Logger.log(TAG, "===========收到获赠礼物==========" + "101005");
				writeFlagFile(getString(R.string.msg_my_playroom_self), 1);
				sendBroadcast(new Intent("FILTER_PLAYROOM_SELF"));
				break;

			case 102001:
				NotifyHelper.notifyPush(this, pmsg.getTitle(), pmsg.getContent(),
						pmsg.getExtra());
				break;
			case 102002:
				NotifyHelper.notifyNewMessage(this, getString(R.string.notification_new_msg),
						1);
				break;
			case 102003:
				NotifyHelper.notifyNewMessage(this, getString(R.string.notification_new_msg),
						1);
				break;
			default:
				break;
		}

		return;
	}

	/**
	 * @param fileName
	 *            文件名
	 * @param totalCount
	 *            总消息条数
	 */
	private void writeFlagFile(String fileName, int totalCount) {
		// The count becomes its decimal text in the default charset, so 1 is written as the single
		// byte for the character 1.
		byte[] count = String.valueOf(totalCount).getBytes();
		Logger.log(TAG, "写文件" + fileName);
		// The file name is the text of a string resource, appended straight to the root path.
		BankIconUtil.writeFile(BankIconUtil.getRootPath() + fileName, count);

		return;
	}

}
