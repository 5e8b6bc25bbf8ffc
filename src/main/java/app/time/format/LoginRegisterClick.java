package app.time.format;

import tech.fenmeria.tracker.model.LogType;

import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

/**
 * <p>
 * 新用户注册按钮点击
 */
@TrackEvent(isRealTime = false, md_eid = "login_register_click", md_etype = LogType.Click)
public class LoginRegisterClick implements ResponseData {


}
