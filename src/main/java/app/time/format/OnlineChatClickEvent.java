/*
 * Non-real-time click tracking event "online_chat_click" carrying a boxed Long peer_uid that
 * defaults to 0 and a createTime string that defaults to empty.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "online_chat_click", md_etype = LogType.Click)
public class OnlineChatClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public Long peer_uid = 0L;

    public String createTime = "";

}
