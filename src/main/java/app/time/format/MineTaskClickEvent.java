/*
 * Non-real-time click tracking event "mine_task_click" carrying an int type that defaults to 0
 * until it is set.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "mine_task_click", md_etype = LogType.Click)
public class MineTaskClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public int type = 0;

}
