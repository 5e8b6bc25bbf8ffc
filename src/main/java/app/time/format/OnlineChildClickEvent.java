/*
 * Non-real-time click tracking event "online_child_click". Its boxed Long peer_uid starts at 0,
 * and createTime starts as an empty string rather than null.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "online_child_click", md_etype = LogType.Click)
public class OnlineChildClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public Long peer_uid = 0L;

    /** When the tapped online notice was made (its created_at). */
    public String createTime = "";

}
