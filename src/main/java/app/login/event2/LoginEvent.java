/*
 * Declares the real-time Quality tracking event user_sdk_login; LoginManager fills its login type,
 * trace id and error fields before tracking it.
 */
package app.login.event2;

import app.riskcheck.ResponseData;

import tech.fenmeria.tracker.model.LogType;
import app.tracker.annotation.TrackEvent;

/**
 * 登录
 */
@TrackEvent(md_eid = "user_sdk_login", md_etype = LogType.Quality,isRealTime = true)
public class LoginEvent implements ResponseData {
    public String err_code;
    public String err_msg;
    public String trace_id;
    public String duration;
    public String login_type;
}
