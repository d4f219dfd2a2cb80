/*
 * Posts the status-bar notifications for a new ticket and a new notice, each opening its list
 * screen. The constructor gets the notification service, creates the channel on Android 8 and
 * later, and registers itself as the shared instance. So getInstance hands out whichever instance
 * was built last, and builds a plain one only when none exists. Both notify methods go through
 * show, which wraps the target screen in a PendingIntent and posts it under a fixed id for each
 * kind.
 */
package com.kp56.biz.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jframe.lifecycle.MyApp;
import com.jframe.utils.common.StringUtils;
import com.kp56.model.account.Ticket;
import com.kp56.model.ad.Notice;

/**
 * 通知中心基类: status-bar notifications common to the apps. The last one created is the instance
 * that getInstance returns, so an app's subclass replaces this one once it exists.
 */
public class BaseNotiCenter {

	private static final String CHANNEL_ID = "kp56";
	/**
	 * Used both as the notification id and as the PendingIntent request code, so a newer ticket
	 * notification replaces the one already shown rather than adding another.
	 */
	private static final int ID_TICKET = 501;
	private static final int ID_NOTICE = 601;

	private static BaseNotiCenter instance;

	protected Context context;
	protected NotificationManager manager;
	protected Notification.Builder builder;

	protected BaseNotiCenter() {
		context = MyApp.getContext();
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// Setting the shared instance here, not in getInstance, is what lets a subclass
		// constructor take over the instance.
		instance = this;
	}

	public static synchronized BaseNotiCenter getInstance() {
		if (instance == null) {
			new BaseNotiCenter();
		}
		return instance;
	}

	/**
	 * A new builder with the app icon and the current time.
	 */
	@SuppressWarnings("deprecation")
	protected Notification.Builder getBuilder() {
		Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL_ID)
				: new Notification.Builder(context);
		int icon = context.getApplicationInfo().icon;
		// An app without a declared icon reports icon 0, which falls back to a system chat icon.
		b.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setWhen(System.currentTimeMillis());
		return b;
	}

	/**
	 * 获得新优惠券; the notification opens the ticket list.
	 */
	public void notifyNewTicket(Ticket ticket) {
		String text = StringUtils.isEmpty(ticket.memo) ? "您获得了一张优惠券" : ticket.memo;
		Intent intent = new Intent().setClassName(context, "com.kp56.ui.pay.TicketUI");
		show(ID_TICKET, "获得优惠券", text, intent);
	}

	/**
	 * 新公告; the notification opens the notice list.
	 */
	public void notifyNewNotice(Notice notice) {
		String text = StringUtils.isEmpty(notice.content) ? notice.title : notice.content;
		Intent intent = new Intent().setClassName(context, "com.kp56.ui.settings.NoticeUI");
		show(ID_NOTICE, StringUtils.isEmpty(notice.title) ? "公告" : notice.title, text, intent);
	}

	@SuppressWarnings("deprecation")
	private void show(int id, String title, String text, Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification n = getBuilder().setTicker(text).setContentTitle(title).setContentText(text)
				.setAutoCancel(true).setContentIntent(pi).build();
		n.defaults = Notification.DEFAULT_ALL;
		manager.notify(id, n);
	}
}
