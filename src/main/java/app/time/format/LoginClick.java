/*
 * Declares the non-real-time login_click click event, carrying one action_type string that
 * defaults to empty rather than null.
 */
package app.time.format;

import tech.fenmeria.tracker.model.LogType;

import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

/**
 * <p>
 * 立即登录点击
 */
@TrackEvent(isRealTime = false, md_eid = "login_click", md_etype = LogType.Click)
public class LoginClick implements ResponseData {

    public String action_type = "";
}
