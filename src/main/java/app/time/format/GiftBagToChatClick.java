package app.time.format;

import tech.fenmeria.tracker.model.LogType;

import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

/**
 * <p>
 * 送礼包IM混用落地（礼包列表点击）
 */
@TrackEvent(isRealTime = false, md_eid = "gift_bag_to_chat_click", md_etype = LogType.Click)
public class GiftBagToChatClick implements ResponseData {
}
