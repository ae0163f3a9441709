package com.torsalio.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvolor.stock.activity.R;
import com.torsalio.dao.NotificationDao;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.service.NotificationService;
import com.torsalio.ui.ActivityInitData;
import com.torsalio.util.StringUtils;

/**
 * The notifications of the pushes. A tap starts the splash with the notification's type, which the
 * main screen routes; sound and vibration follow the push switches.
 */
public class NotifyHelper {

    /** Comments, replies, likes and forwards of the user's posts: "messages about me". */
    public static void notifyTgqMessage(Context context, String content, int count) {
        show(context, 32776, context.getString(R.string.app_name), content, count, null);
    }

    /** News of the stock circle. */
    public static void notifyTgqReturn(Context context, String content, int count) {
        show(context, 28679, context.getString(R.string.app_name), content, count, null);
    }

    /** News of followed users. */
    public static void notifyAttention(Context context, String content, int count) {
        show(context, 16388, context.getString(R.string.app_name), content, count, null);
    }

    /** A gift the user received: the user's gift list. */
    public static void notifyGift(Context context, String content, int count) {
        show(context, 24582, context.getString(R.string.app_name), content, count, null);
    }

    /** A new message of the stock circle. */
    public static void notifyNewMessage(Context context, String content, int count) {
        show(context, 20485, context.getString(R.string.app_name), content, count, null);
    }

    /** A pushed news item; extra is its news id. */
    public static void notifyPush(Context context, String title, String content, String extra) {
        show(context, 12291, title, content, 1, extra);
    }

    private static void show(Context context, int type, String title, String content, int count, String newsId) {
        int userId = 0;
        if (context instanceof NotificationService) {
            userId = ((NotificationService) context).getUserId();
        }
        Intent intent = AccountNavigator.putNotification(new Intent(context, ActivityInitData.class),
                new NotificationDao(type, userId, newsId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent tap = PendingIntent.getActivity(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int defaults = 0;
        if (!"false".equals(StringUtils.readSetting("PUSH_SOUND_SWITCH"))) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (!"false".equals(StringUtils.readSetting("PUSH_SHAKE_SWITCH"))) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                .setContentTitle(title).setContentText(content).setNumber(count).setDefaults(defaults)
                .setAutoCancel(true).setContentIntent(tap).build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(type, notification);
    }
}
