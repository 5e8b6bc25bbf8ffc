/*
 * Marks a non-real-time click tracking event with id "other_phone_click" through @TrackEvent. It
 * has no other fields.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "other_phone_click", md_etype = LogType.Click)
public class OtherPhoneClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

}
