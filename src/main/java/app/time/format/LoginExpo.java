package app.time.format;

import tech.fenmeria.tracker.model.LogType;

import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

/**
 * <p>
 * 已有账号曝光
 */
@TrackEvent(isRealTime = false, md_eid = "login_expo", md_etype = LogType.Visit)
public class LoginExpo implements ResponseData {

}
