/*
 * Message content whose payload is an untyped map, which Gson serializes under the KEY field name.
 */
package app.im.sdk.flutter;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import app.im.model.MessageContent;
import app.im.sdk.ImModel;

/**
 * 专为flutter平台定义的消息模块
 */

@ImModel
public final class FlutterMessageContent extends MessageContent {
    @SerializedName(KEY)
    public Map<String, ?> realDataContent; // 真的消息data对象

    public static final String KEY = "real_data_content_only_for_flutter";
}
