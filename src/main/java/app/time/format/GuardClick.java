/*
 * Declares the guard_click click event, marked isRealTime = true, as a ResponseData whose two
 * string fields default to empty.
 */
package app.time.format;

import tech.fenmeria.tracker.model.LogType;

import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

/**
 * 守护点击
 */
@TrackEvent(isRealTime = true, md_eid = "guard_click", md_etype = LogType.Click)
public class GuardClick implements ResponseData {

    public String type = "";

    public String isGuard = "";
}
