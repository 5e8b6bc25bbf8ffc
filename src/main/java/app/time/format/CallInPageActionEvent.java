/*
 * Tracking event "callinpage_action" of type Action, not sent in real time. answer defaults to an
 * empty string rather than null.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "callinpage_action", md_etype = LogType.Action)
public class CallInPageActionEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String answer = "";

}
