/*
 * Declares the real-time Quality tracking event user_sdk_logoff, with public string fields for
 * error code, error message, duration and trace id.
 */
package app.login.event2;

import app.riskcheck.ResponseData;

import tech.fenmeria.tracker.model.LogType;
import app.tracker.annotation.TrackEvent;

/**
 * 注销
 */
@TrackEvent(md_eid = "user_sdk_logoff", md_etype = LogType.Quality,isRealTime = true)
public class LogoffEvent implements ResponseData {
    public String err_code;
    public String err_msg;
    public String duration;
    public String trace_id;
}
