/*
 * Declares the real-time Quality tracking event user_sdk_logout, with public string fields for
 * error code, error message, duration and trace id.
 */
package app.login.event2;

import app.riskcheck.ResponseData;

import tech.fenmeria.tracker.model.LogType;
import app.tracker.annotation.TrackEvent;

/**
 * 用户登出
 */
@TrackEvent(md_eid = "user_sdk_logout", md_etype = LogType.Quality,isRealTime = true)
public class LogoutEvent implements ResponseData {
    public String err_code;
    public String err_msg;
    public String duration;
    public String trace_id;
}
