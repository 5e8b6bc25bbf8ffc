/*
 * Non-real-time click tracking event "female_say_hi". Its fields default to type 0, state -1 and
 * reult as an empty string until the caller sets them.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "female_say_hi", md_etype = LogType.Click)
public class FemaleSayHiEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public int type = 0;

    public int state = -1;

    public String reult = "";

}
