/*
 * Declares the real-time Quality tracking event user_sdk_login_getEmailCode, with public string
 * fields for error code, error message, duration and trace id.
 */
package app.login.event2;

import app.riskcheck.ResponseData;

import tech.fenmeria.tracker.model.LogType;
import app.tracker.annotation.TrackEvent;

/**
 * 邮箱验证码
 */
@TrackEvent(md_eid = "user_sdk_login_getEmailCode", md_etype = LogType.Quality,isRealTime = true)
public class GetEmailCodeEvent implements ResponseData {
    public String err_code;
    public String err_msg;
    public String duration;
    public String trace_id;
}
