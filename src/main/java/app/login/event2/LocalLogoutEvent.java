/*
 * Declares the real-time Quality tracking event user_sdk_local_logout, carrying a user id and a
 * time as primitive longs.
 */
package app.login.event2;

import app.riskcheck.ResponseData;

import tech.fenmeria.tracker.model.LogType;
import app.tracker.annotation.TrackEvent;

/**
 * 本地登出
 */
@TrackEvent(md_eid = "user_sdk_local_logout", md_etype = LogType.Quality,isRealTime = true)
public class LocalLogoutEvent implements ResponseData {
    public long uid;
    public long time;
}
