package app.time.format;

import tech.fenmeria.tracker.model.LogType;

import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

/**
 * <p>
 * 填写个人信息，确认按钮点击
 */
@TrackEvent(isRealTime = false, md_eid = "login_profile_enter_click", md_etype = LogType.Click)
public class LoginProfileEnterClick implements ResponseData {


}
