package app.time.format;

import tech.fenmeria.tracker.model.LogType;

import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

/**
 * <p>
 * 填写个人信息曝光
 */
@TrackEvent(isRealTime = false, md_eid = "login_profile_expo", md_etype = LogType.Visit)
public class LoginProfileExpo implements ResponseData {

}
