/*
 * Tracker event record with three public fields. The TrackEvent annotation gives its event id and
 * click type, and it is typed as a ResponseData.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "video_appriase", md_etype = LogType.Click)
public class VideoAppraiseEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * callId starts null, unlike type (0) and id (-1), which have defaults.
     */
    public String callId;
    public int type = 0;
    public int id = -1;

}
