/*
 * Declares the real-time Quality tracking event user_sdk_checksession, whose public string fields
 * carry a session validity flag, error details, duration and trace id.
 */
package app.login.event2;

import app.riskcheck.ResponseData;

import tech.fenmeria.tracker.model.LogType;
import app.tracker.annotation.TrackEvent;

/**
 * 校验session
 */
@TrackEvent(md_eid = "user_sdk_checksession", md_etype = LogType.Quality,isRealTime = true)
public class CheckSessionEvent implements ResponseData {
    public String sid_valid;
    public String err_code;
    public String err_msg;
    public String duration;
    public String trace_id;
}
