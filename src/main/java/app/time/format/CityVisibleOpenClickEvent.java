/*
 * Marks a non-real-time click tracking event with id "city_visible_open_click" through
 * @TrackEvent. It has no fields beyond the patch redirect.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "city_visible_open_click", md_etype = LogType.Click)
public class CityVisibleOpenClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

}
