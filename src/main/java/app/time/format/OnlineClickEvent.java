/*
 * Marks a non-real-time click tracking event with id "online_click" through @TrackEvent. It has no
 * other fields.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "online_click", md_etype = LogType.Click)
public class OnlineClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

}
