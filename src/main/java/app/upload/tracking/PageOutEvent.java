/*
 * Through TrackEvent, declares a Visit-type event with id page_out that is not real-time. Each
 * instance carries a tag string that starts empty rather than null.
 */
package app.upload.tracking;

import com.meituan.robust.ChangeQuickRedirect;

import app.riskcheck.ResponseData;

import app.tracker.annotation.TrackEvent;

import tech.fenmeria.tracker.model.LogType;

/**
 * 页面离开事件
 */
@TrackEvent(
        isRealTime = false,
        md_eid = "page_out",
        md_etype = LogType.Visit
)
public class PageOutEvent implements ResponseData {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 页面标签
     */
    public String tag = "";
}
