/*
 * Non-real-time click tracking event "go_task_click" carrying a taskId string, which defaults to
 * empty rather than null.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "go_task_click", md_etype = LogType.Click)
public class GoTaskClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String taskId = "";

}
