/*
 * Non-real-time click tracking event "select_female" carrying select and userAge as strings. Both
 * are empty by default, so the age is sent as text.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "select_female", md_etype = LogType.Click)
public class SelectFemaleEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String select = "";

    public String userAge = "";

}
