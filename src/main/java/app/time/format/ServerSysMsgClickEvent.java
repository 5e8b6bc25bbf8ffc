/*
 * Non-real-time click tracking event "server_sys_msg_click" carrying one contentUrl string, which
 * is empty unless the caller fills it.
 */
package app.time.format;

import com.meituan.robust.ChangeQuickRedirect;

import tech.fenmeria.tracker.model.LogType;
import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

@TrackEvent(isRealTime = false, md_eid = "server_sys_msg_click", md_etype = LogType.Click)
public class ServerSysMsgClickEvent implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String contentUrl = "";//系统消息对应的url

}
