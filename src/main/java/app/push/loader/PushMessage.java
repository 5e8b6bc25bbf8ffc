/*
 * Holds the data for one notification: a numeric id fixed at construction, plus mutable text,
 * channel, image and payload fields. PushMessageHandler fills it from a push JSON's alert, and the
 * notification builders read it through the getters. The fields are also public, so direct writes
 * bypass the setters.
 */
package app.push.loader;

public class PushMessage {

    // 消息id
    public final int id;

    // 标题
    public String title;

    // 内容
    public String body;

    // 二级标题
    public String subText;

    // 消息通道ChannelId
    public String channelId;

    /**
     * Filled from the top-level "agg_type" key of the push JSON. Neither builder shown here reads
     * it.
     */
    public String aggType;

    // 大图链接
    public String imageUrl;
    // 小图链接
    public String smallImageUrl;

    // 点击通知栏后回传载体
    public String payload;

    
    /**
     * The id is the only required value. Every other field stays null until it is set.
     */
    public PushMessage(int id) {
        this.id = id;
    }

    public String getAggType() {
        return aggType;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPayload() {
        return payload;
    }

    public int getId() {
        return id;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public String getSubText() {
        return subText;
    }

    public String getTitle() {
        return title;
    }

    public void setAggType(String aggType) {
        this.aggType = aggType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
