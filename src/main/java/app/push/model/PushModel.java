/*
 * Base push message: public fields shared by both message kinds and one static step that copies
 * them from a JSON object. Subclasses set messageType in their constructors before calling that
 * step.
 */
package app.push.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public abstract class PushModel {
    /**
     * 通知栏 Ticker
     */
    public String ticker;
    /**
     * 消息标题
     */
    public String title;
    /**
     * 消息内容
     */
    public String text;
    /**
     * 子标题
     */
    public String subText;
    /**
     * 小图标
     */
    public int smallIcon;
    /**
     * 大图标
     */
    public String bigIcon;
    /**
     * 通知栏 ID
     */
    public int notifyId;
    /**
     * 通知栏 channel
     */
    public String channelId;
    /**
     * 样式
     */
    public int style;
    /**
     * 消息类型【目前有两种：普通 or 自定义实体】
     */
    public int messageType;
    /**
     * 附加数据
     */
    public JSONObject extras;

    /**
     * Missing keys fall back to null for strings, 0 for smallIcon and -1 for notifyId and style;
     * for example {"title":"Hi"} gives title Hi, notifyId -1 and style -1.
     */
    public static void populateFrom(@NonNull PushModel model, @NonNull JSONObject remoteMsg) {
        model.ticker = remoteMsg.optString("ticker", null);
        model.title = remoteMsg.optString("title", null);
        model.text = remoteMsg.optString("text", null);
        model.subText = remoteMsg.optString("subText", null);
        model.smallIcon = remoteMsg.optInt("smallIcon", 0);
        model.bigIcon = remoteMsg.optString("bigIcon", null);
        model.notifyId = remoteMsg.optInt("notifyId", -1);
        model.channelId = remoteMsg.optString("channelId", null);
        model.style = remoteMsg.optInt("style", -1);
        // Falls back to the subclass's preset, so the type survives a JSON without this key.
        model.messageType = remoteMsg.optInt("messageType", model.messageType);
        model.extras = remoteMsg.optJSONObject("extras");
    }
}
