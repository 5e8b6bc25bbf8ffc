/*
 * Non-real-time Action tracking event "send_message_action" with type and peer_uid as strings,
 * each empty by default. Here peer_uid is a String, not the Long used in the online click events.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "send_message_action", md_etype = LogType.Action)
public class SendMessageActionEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String type = "";

    public String peer_uid = "";

}
