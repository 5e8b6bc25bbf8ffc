/*
 * Declares the real-time Quality tracking event user_sdk_update, with string fields for update
 * type, error code, error message, duration and trace id.
 */
package app.login.event2;

import app.riskcheck.ResponseData;

import tech.fenmeria.tracker.model.LogType;
import app.tracker.annotation.TrackEvent;

/**
 * 更新
 */
@TrackEvent(md_eid = "user_sdk_update", md_etype = LogType.Quality,isRealTime = true)
public class UpdateEvent implements ResponseData {
    public String update_type;
    public String err_code;
    public String err_msg;
    public String duration;
    public String trace_id;
}
