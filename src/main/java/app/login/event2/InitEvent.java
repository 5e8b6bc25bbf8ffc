package app.login.event2;

import app.riskcheck.ResponseData;

import tech.fenmeria.tracker.model.LogType;
import app.tracker.annotation.TrackEvent;

/**
 * SDK初始化
 */
@TrackEvent(md_eid = "user_sdk_init", md_etype = LogType.Quality,isRealTime = true)
public class InitEvent implements ResponseData {
}
