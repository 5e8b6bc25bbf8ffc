/*
 * Non-real-time tracking event "splash_start" of type Basic. It holds no fields besides the patch
 * redirect.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "splash_start", md_etype = LogType.Basic)
public class SplashStartEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

}
