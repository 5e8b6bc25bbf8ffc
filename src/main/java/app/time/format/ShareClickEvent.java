/*
 * Non-real-time click tracking event "share_click" carrying type and url strings, both empty
 * unless the caller fills them.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "share_click", md_etype = LogType.Click)
public class ShareClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String type = "";

    public String url = "";

}
