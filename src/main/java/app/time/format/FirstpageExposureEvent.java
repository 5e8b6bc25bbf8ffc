/*
 * Non-real-time Visit tracking event "firstpage_exposure" with one type string, which defaults to
 * empty rather than null.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "firstpage_exposure", md_etype = LogType.Visit)
public class FirstpageExposureEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;


    public String type = "";

}
