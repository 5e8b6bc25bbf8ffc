/*
 * User model with a uid, nick and portrait, plus static helpers that turn JSON, or the userInfo of
 * a conversation or message, into a BaseUserInfo subtype. Each helper catches any exception,
 * prints its stack trace and returns null, so callers must handle a null result. When the result
 * is a DefaultUserInfo, the JSON used for parsing is also stored in its originUserModel.
 */
package im.model;

import app.im.conversation.JsonParser;
import app.im.sdk.ImModel;
import q.a.w.util.GsonUtils;

/**
 * 对话中的用户信息模型
 */
@ImModel
public class BaseUserInfo {
    public long uid;
    public String nick;
    public String portrait;


    /**
     * Parses with the shared Gson instance; the raw input string, unchanged, is what lands in
     * originUserModel.
     */
    public static <T extends BaseUserInfo> T fromJson(String json, Class<T> clazz) {
        try {
            T baseUserInfo = GsonUtils.getGson().fromJson(json, clazz);
            if (baseUserInfo instanceof DefaultUserInfo) {
                ((DefaultUserInfo) baseUserInfo).originUserModel = json;
            }
            return baseUserInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The cast to T is unchecked, so a T that does not match clazz fails with a ClassCastException
     * at the caller, not inside this try.
     */
    public static <T> T fromJsonToObj(String json, Class<?> clazz) {
        try {
             T obj = (T) GsonUtils.getGson().fromJson(json, clazz);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static <T extends Conversation<?, ?>, U extends BaseUserInfo> U fromJsonUserInfo(T conversation, Class<U> clazz) {
        try {
            JsonParser jsonParser = JsonParser.getInstance();
            // toJson serializes by runtime class, so originUserModel holds this re-serialized JSON,
            // not the received text.
            String json = GsonUtils.getGson().toJson(conversation.userInfo);
            U u = jsonParser.parseFallback(json, clazz, clazz, "user_info_type");
            if (u instanceof DefaultUserInfo) {
                ((DefaultUserInfo) u).originUserModel = json;
            }
            return u;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same steps as the Conversation overload: re-serialize message.userInfo, parse it
     * with the "user_info_type" key, and keep that JSON on a DefaultUserInfo.
     */
    public static <T extends ImMessage<?>, U extends BaseUserInfo> U fromJsonUserInfo(T message, Class<U> clazz) {
        try {
            JsonParser jsonParser = JsonParser.getInstance();
            String json = GsonUtils.getGson().toJson(message.userInfo);
            U u = jsonParser.parseFallback(json, clazz, clazz, "user_info_type");
            if (u instanceof DefaultUserInfo) {
                ((DefaultUserInfo) u).originUserModel = json;
            }
            return u;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
