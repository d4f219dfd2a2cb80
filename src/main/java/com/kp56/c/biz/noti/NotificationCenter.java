/*
 * Turns order events into status-bar notifications and sounds for the client app through a lazily
 * created singleton. OrderCenter calls notifyGrabed when an order is grabbed, and it forwards
 * price, return-money and order-state pushes to the matching notify method. Each notify method
 * builds its text from string resources and event fields, then chooses a tap target from the
 * activity App reports as resumed. It posts the result through the inherited manager. The three
 * push methods reassign the inherited builder field before using it, so that field only holds
 * state for the call in progress. Grab, price and money notifications use fixed ids, and
 * order-state notifications use the push op code, so a newer notification of the same kind
 * replaces the one already showing.
 */
package com.kp56.c.biz.noti;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jframe.sound.SoundPlayer;
import com.jframe.utils.common.StringUtils;
import com.kp56.biz.noti.BaseNotiCenter;
import com.kp56.c.App;
import com.kp56.c.R;
import com.kp56.c.events.order.CloseGrabProgressDlgEvent;
import com.kp56.c.events.push.PushEventMoneyChange;
import com.kp56.c.events.push.PushEventPriceChange;
import com.kp56.c.ui.orders.MainUI;
import com.kp56.c.ui.orders.OrderDetailUI;
import com.kp56.events.push.PushEventOrderState;

import de.greenrobot.event.EventBus;

/**
 *
 * 通知中心
 * 1）通知状态栏 ；
 *
 */
public class NotificationCenter extends BaseNotiCenter {


    /**
     * The holder class is only initialized on the first getInstance call, so the singleton is
     * created lazily and exactly once under the JVM's class-initialization lock.
     */
    private static class InstanceHolder {
        private static NotificationCenter instance = new NotificationCenter();
    }
    public static NotificationCenter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only plays the welcome_client sound through SoundPlayer and posts no notification.
     */
    public void notifyWelcome() {
        playSound(R.raw.welcome_client);
    }

    /**
     * The body is empty, so a sender cancel produces neither a notification nor a sound.
     */
    public void onSenderCancel(String orderId) {

    }

    /**
     * When MainUI is the resumed activity, only the order_accepted sound plays. Otherwise a
     * CloseGrabProgressDlgEvent is posted so the grab progress dialog closes, and notification 301
     * opening OrderDetailUI for this order is shown. The sound plays after that in both cases.
     */
    public void notifyGrabed(String orderId) {
        if ( !(App.getApp().getResumedActivity() instanceof MainUI) ) {
            EventBus.getDefault().post(new CloseGrabProgressDlgEvent());

            Intent intent = new Intent(context, OrderDetailUI.class);
            // An activity started from a non-activity context, as a fired PendingIntent is, needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("orderId", orderId);
            intent.putExtra("from", OrderDetailUI.FROM_NOTIFICATION);
            // Request code 0 is shared, and extras don't count when PendingIntents are matched.
            // With FLAG_UPDATE_CURRENT, an existing PendingIntent for the same component therefore
            // gets its extras replaced by this order's id.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification n = getBuilder()
                    .setTicker(context.getString(R.string.notification_grabed))
                    .setContentTitle(context.getString(R.string.notification_grabed_title))
                    .setContentText(context.getString(R.string.notification_grabed))
                    .setSound(null)
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .build()
                    ;

            // These defaults leave out DEFAULT_SOUND, and the builder's sound is null, so the only
            // sound heard is order_accepted from playSound below.
            n.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            // The fixed id 301 makes a later grab notification replace an earlier one that is
            // still showing.
            manager.notify(301, n);
        }

        playSound(R.raw.order_accepted);
    }

    /**
     * ev.oprt, ev.oc, ev.prc and ev.opr fill the notification_price_change placeholders in that
     * order, so any change to the resource's arguments has to match this call.
     */
    public void notifyPriceChanged(PushEventPriceChange ev) {
        String text = context.getString(R.string.notification_price_change, ev.oprt, ev.oc, ev.prc, ev.opr);

        builder = getBuilder().setTicker(text)
                .setContentTitle(context.getString(R.string.notification_price_change_title))
                .setContentText(text)
                .setAutoCancel(true);

        Intent intent;

        // Only when OrderDetailUI is not resumed does the intent target it with orderId and
        // FROM_NOTIFICATION.
        if ( App.getApp().getResumedActivity() instanceof OrderDetailUI ) {
            intent = new Intent(context, RemoteViews.class);
        }
        else {
            intent = new Intent(context, OrderDetailUI.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("orderId", ev.id);
            intent.putExtra("from", OrderDetailUI.FROM_NOTIFICATION);
        }

        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The content intent is attached after the branch, so both cases get a PendingIntent.
        builder.setContentIntent(pi);

        Notification notification = builder.build();
        // DEFAULT_ALL turns on default sound, vibration and lights together.
        notification.defaults = Notification.DEFAULT_ALL;
        // The fixed id 103 makes a newer price-change notification replace the previous one.
        manager.notify(103, notification);
    }

    /**
     * Follows the same flow as notifyPriceChanged, using the money_change strings with the same
     * four event fields in the same order, and id 106.
     */
    public void notifyMoneyChanged(PushEventMoneyChange ev) {
        String text = context.getString(R.string.notification_money_change, ev.oprt, ev.oc, ev.prc, ev.opr);

        builder = getBuilder().setTicker(text)
                .setContentTitle(context.getString(R.string.notification_money_change_title))
                .setContentText(text)
                .setAutoCancel(true)
                ;

        Intent intent;

        // As in notifyPriceChanged, the intent only targets OrderDetailUI with the order id when
        // OrderDetailUI is not the resumed activity.
        if ( App.getApp().getResumedActivity() instanceof OrderDetailUI ) {
            intent = new Intent(context, RemoteViews.class);
        }
        else {
            intent = new Intent(context, OrderDetailUI.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("orderId", ev.id);
            intent.putExtra("from", OrderDetailUI.FROM_NOTIFICATION);
        }

        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        Notification notification = builder.build();
        // DEFAULT_ALL includes the system default sound, which is why no playSound call follows
        // here.
        notification.defaults = Notification.DEFAULT_ALL;
        manager.notify(106, notification);
    }

    /**
     * Maps ev.op to a title and text resource pair, and every text takes ev.oc as its first
     * argument. For example, op 303 selects the loaded strings and is posted under id 303.
     */
    public void notifyOrderState(PushEventOrderState ev) {
        String title;
        String text;


        if (303 == ev.op) {
            title = context.getString(R.string.notification_loaded_title);
            text = context.getString(R.string.notification_loaded, ev.oc);
        }
        else if (305 == ev.op) {
            title = context.getString(R.string.notification_back_title);
            text = context.getString(R.string.notification_back, ev.oc);
        }
        else if (304 == ev.op) {
            title = context.getString(R.string.notification_delivery_title);
            text = context.getString(R.string.notification_delivery, ev.oc);
        }
        else if (306 == ev.op) {
            title = context.getString(R.string.notification_paid_confirmed_title);
            text = context.getString(R.string.notification_paid_confirmed, ev.oc);
        }
        else if (307 == ev.op) {
            title = context.getString(R.string.notification_driver_return_money_paid_confirmed_title);
            text = context.getString(R.string.notification_driver_return_money_paid_confirmed, ev.oc);
        }
        else if (107 == ev.op) {
            title = context.getString(R.string.notification_return_money_paid_confirmed_title);
            text = context.getString(R.string.notification_return_money_paid_confirmed, ev.oc);
        }
        else if (309 == ev.op) {
            title = context.getString(R.string.notification_driver_supplement_order_title);
            text = context.getString(R.string.notification_driver_supplement_order, ev.oc);
        }
        else if (110 == ev.op) {
            title = context.getString(R.string.notification_evaluate_title);

            // For op 110, the sign of ev.ep picks the text. A negative value gives the punish text
            // with StringUtils.quzhengAbs(ev.ep), and any other value gives the reward text with
            // ev.ep unchanged.
            if (StringUtils.isNegativeNum(ev.ep)) {
                text = context.getString(R.string.notification_evaluate_punish, ev.oc, StringUtils.quzhengAbs(ev.ep));
            }
            else {
                text = context.getString(R.string.notification_evaluate_reward, ev.oc, ev.ep);
            }
        }
        else if (403 == ev.op) {
            title = context.getString(R.string.notification_order_allowance_title);
            // Op 403 is the only case that passes ev.al as its second argument.
            text = context.getString(R.string.notification_order_allowance, ev.oc, ev.al);
        }
        else {
            // Any op not listed above returns here, before the builder is touched, so no
            // notification is posted.
            return;
        }

        builder = getBuilder().setTicker(text)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);

        Intent intent;

        if ( App.getApp().getResumedActivity() instanceof OrderDetailUI ) {
            intent = new Intent(context, RemoteViews.class);
        }
        else {
            intent = new Intent(context, OrderDetailUI.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("orderId", ev.id);
            intent.putExtra("from", OrderDetailUI.FROM_NOTIFICATION);
        }

        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_ALL;
        // Using ev.op as the id keeps one notification per state kind. If two orders each receive
        // op 304, the later notification replaces the earlier one.
        manager.notify(ev.op, notification);
    }

    /**
     * Thin wrapper over the SoundPlayer singleton, used by notifyWelcome and notifyGrabed.
     */
    private void playSound(int resId) {
        SoundPlayer.getInstance().play(resId);
    }

}
