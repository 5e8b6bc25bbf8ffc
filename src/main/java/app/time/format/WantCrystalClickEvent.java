/*
 * Marks a non-real-time click tracking event with id "want_crystal_click" through @TrackEvent. It
 * has no other fields.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "want_crystal_click", md_etype = LogType.Click)
public class WantCrystalClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

}
