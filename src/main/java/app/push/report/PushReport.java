/*
 * Builds analytics events for push messages and hands each one to the shared tracker singleton.
 * Click and arrival events are filled from the message JSON and the device build fields. The
 * switch event holds only whether notifications are enabled. All three are sent with the "action"
 * category and a false last flag.
 */
package app.push.report;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.push.report.event.ArriveEvent;
import app.push.report.event.ClickEvent;
import app.push.report.event.SwitchEvent;
import app.push.util2.PushUtils;
import app.tracker.TrackerManager;

public class PushReport {

    /**
     * 上报点击事件
     */
    public static void reportClick(Context context, @NonNull JSONObject data, @NonNull String pushType) {
        ClickEvent event = new ClickEvent();
        // optString returns an empty string for a missing key, so an absent taskid, timestamp or
        // agg_type becomes an empty field, not null.
        event.task_id = data.optString("taskid");
        // The event time is the local clock in epoch milliseconds as a decimal string, while
        // msg_timestamp keeps the value sent with the message unchanged.
        event.timestamp = String.valueOf(System.currentTimeMillis());
        event.msg_timestamp = data.optString("timestamp");
        event.agg_type = data.optString("agg_type");
        event.push_type = pushType;
        // Clicks always record is_notify as 1 and arrivals record 0, which is how the two
        // otherwise identical events differ apart from the event name.
        event.is_notify = 1;
        event.notify_enabled = PushUtils.isNotificationEnabled(context) ? 1 : 0;
        event.brand = Build.BRAND;
        event.model = Build.MODEL;
        event.build_incremental = Build.VERSION.INCREMENTAL;
        TrackerManager.getInstance().trackEvent(event, "lb_push_click", "action", false);
    }

    /**
     * 上报送达事件
     */
    public static void reportArrive(Context context, String pushType, JSONObject data) {
        ArriveEvent event = new ArriveEvent();
        // data must be non-null here too, since optString is called on it without a check.
        event.task_id = data.optString("taskid");
        event.timestamp = String.valueOf(System.currentTimeMillis());
        event.msg_timestamp = data.optString("timestamp");
        event.agg_type = data.optString("agg_type");
        event.push_type = pushType;
        event.is_notify = 0;
        event.notify_enabled = PushUtils.isNotificationEnabled(context) ? 1 : 0;
        event.brand = Build.BRAND;
        event.model = Build.MODEL;
        event.build_incremental = Build.VERSION.INCREMENTAL;
        TrackerManager.getInstance().trackEvent(event, "lb_push_arrive", "action", false);
    }

    /**
     * 上报推送开关
     */
    public static void reportSwitch(Context context){
        SwitchEvent event = new SwitchEvent();
        event.status = PushUtils.isNotificationEnabled(context) ? "on" : "off";
        TrackerManager.getInstance().trackEvent(event, "push_switch_moni", "action", false);
    }
}
