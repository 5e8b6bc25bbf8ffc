/*
 * Declares the non-real-time login_bind click event, whose single action_type string defaults to
 * empty rather than null.
 */
package app.time.format;

import tech.fenmeria.tracker.model.LogType;

import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

/**
 * <p>
 * 已有账号点击
 */
@TrackEvent(isRealTime = false, md_eid = "login_bind", md_etype = LogType.Click)
public class LoginBindClick implements ResponseData {

    public String action_type = "";
}
