/*
 * Marks a non-real-time click tracking event with id "callhistory_call_clcik" through @TrackEvent.
 * It has no fields beyond the patch redirect.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "callhistory_call_clcik", md_etype = LogType.Click)
public class CallHistoryCallClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

}
