/*
 * Marks a non-real-time click tracking event with id "dialog_go_cert_click" through @TrackEvent.
 * It has no fields beyond the patch redirect.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "dialog_go_cert_click", md_etype = LogType.Click)
public class DialogGoCertClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

}
