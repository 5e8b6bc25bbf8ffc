/*
 * Non-real-time click tracking event "video_tips_card_click". Its clickType defaults to 1, not 0,
 * when the caller leaves it unset.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "video_tips_card_click", md_etype = LogType.Click)
public class VideoTipsCardClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public int clickType = 1;

}
