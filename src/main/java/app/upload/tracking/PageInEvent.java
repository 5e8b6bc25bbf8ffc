/*
 * Through TrackEvent, declares a Visit-type event with id page_in that is not real-time. Each
 * instance carries a tag string that starts empty rather than null.
 */
package app.upload.tracking;

import com.meituan.robust.ChangeQuickRedirect;

import app.riskcheck.ResponseData;

import app.tracker.annotation.TrackEvent;

import tech.fenmeria.tracker.model.LogType;

/**
 * 页面进入事件
 */
@TrackEvent(
        isRealTime = false,
        md_eid = "page_in",
        md_etype = LogType.Visit
)
public class PageInEvent implements ResponseData {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 页面标签
     */
    public String tag = "";

}
