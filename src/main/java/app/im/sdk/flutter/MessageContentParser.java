/*
 * Fills FlutterMessageContent payloads, either by parsing a JSON string or by building a default
 * map. parseContentField is the shared parser: it reads the named object field, prefers its nested
 * KEY object when present and otherwise uses the field object itself, then converts the result
 * with Gson into a HashMap. parseMessageContent and parseLastMessageContent only choose the field
 * name. The fill methods set a map only while realDataContent is still null, so they never replace
 * an existing payload.
 */
package app.im.sdk.flutter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.im.model.MessageContent;
import im.model.BaseUserInfo;
import app.json.Jsons;

/**
 * 消息内容解析器
 */
public class MessageContentParser {

    /**
     * 直接解析"content"字段
     */
    public static void parseMessageContent(String data, MessageContent messageContent) {
        parseContentField(data, "content", messageContent);
    }

    /**
     * 通用字段解析方法
     * @param data 原始数据
     * @param fieldName 要解析的字段名
     * @param messageContent 要填充的消息内容对象
     */
    public static void parseContentField(String data, String fieldName, MessageContent messageContent) {
        // Only FlutterMessageContent is filled; any other subtype returns without parsing the
        // string.
        if (messageContent instanceof FlutterMessageContent) {
            try {
                // Malformed JSON throws JSONException, which is caught below, so realDataContent
                // keeps whatever it held before.
                JSONObject jsonObject = new JSONObject(data);
                // optJSONObject returns null when the field is missing or is not an object, such
                // as a plain string content value, and then nothing is assigned.
                JSONObject contentObject = jsonObject.optJSONObject(fieldName);
                if (contentObject != null) {
                    JSONObject realData = contentObject.optJSONObject(FlutterMessageContent.KEY);
                    // Example: {"content":{KEY:{"a":"x"}}} yields the map {a=x}, and
                    // {"content":{"a":"x"}} yields the same map because the field object itself is
                    // used when KEY is absent.
                    JSONObject realObject = realData != null ? realData : contentObject;
                    ((FlutterMessageContent) messageContent).realDataContent = Jsons.getGson().fromJson(realObject.toString(), HashMap.class);
                }
            } catch (JSONException e) {
                // A parse failure is printed and swallowed, so callers see no exception.
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析LastMessageContent字段
     */
    public static void parseLastMessageContent(String data, MessageContent messageContent) {
        parseContentField(data, "last_msg_content", messageContent);
    }

    /**
     * 将flutter消息从content中解析出来，不需要保存解析结果，
     */
    public static  void parseFlutterContent(String data, String field) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject contentObject = jsonObject.optJSONObject(field);
            if (contentObject != null) {
                JSONObject realData = contentObject.optJSONObject(FlutterMessageContent.KEY);
                // Unlike parseContentField, this does nothing when the KEY object is absent; it
                // has no fallback to the field object.
                if (realData != null) {
                    FlutterMessageContent messageContent = new FlutterMessageContent();
                    messageContent.realDataContent = Jsons.getGson().fromJson(realData.toString(), HashMap.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * flutter端如果没有提供 content 部分, 则手动填充一下
     * @param messageContent 消息内容体
     * @param content @消息正文内容
     * @param users @对象列表
     * @param at_type @类型
     */
    public static void fillUserContent(FlutterMessageContent messageContent, String content, List<BaseUserInfo> users, int at_type) {
        // The null check leaves a payload already parsed from JSON in place; each fill method
        // below uses the same guard.
        if(messageContent.realDataContent == null){
            Map<String, Object> map = new HashMap<>();
            // Stores the keys content, users and type; the users list is put into the map as the
            // same reference the caller passed.
            map.put("content", content);
            map.put("users", users);
            map.put("type", at_type);
            messageContent.realDataContent = map;
        }
    }

    public static void fillImageContent(FlutterMessageContent messageContent, String localPath, int imgWidth, int imgHeight, String ext) {
        // Image payload: the local path goes under content, next to the boxed width, height and
        // extend.
        if(messageContent.realDataContent == null){
            Map<String, Object> map = new HashMap<>();
            map.put("content", localPath);
            map.put("width", imgWidth);
            map.put("height", imgHeight);
            map.put("extend", ext);
            messageContent.realDataContent = map;
        }
    }

    public static void fillTextContent(FlutterMessageContent messageContent, String text) {
        // Text payload holds only the content key.
        if(messageContent.realDataContent == null){
            Map<String, Object> map = new HashMap<>();
            map.put("content", text);
            messageContent.realDataContent = map;
        }
    }


    public static void fillAudioContent(FlutterMessageContent messageContent, String localPath, double duration, String ext) {
        // Audio payload: duration is stored as a boxed Double next to the path and extend.
        if(messageContent.realDataContent == null){
            Map<String, Object> map = new HashMap<>();
            map.put("content", localPath);
            map.put("duration", duration);
            map.put("extend", ext);
            messageContent.realDataContent = map;
        }
    }
}
