/*
 * User model that also keeps a JSON string of the source user in originUserModel.
 */
package im.model;

import app.im.sdk.ImModel;
import app.json.Jsons;
import app.log.IkLog;

/**
 * 默认的用户信息模型，SDK默认转换的用户模型
 */
@ImModel
public class DefaultUserInfo extends BaseUserInfo {

    public String originUserModel;

    /**
     * Copies uid, nick and portrait, then serializes the whole input, subclass fields included,
     * with Jsons' Gson. A null input throws inside the try, is logged and yields null.
     */
    public static <T extends BaseUserInfo> DefaultUserInfo fromObjectToDefaultUserInfo(T baseUserInfo) {
        try {
            DefaultUserInfo defaultUserInfo = new DefaultUserInfo();
            defaultUserInfo.uid = baseUserInfo.uid;
            defaultUserInfo.nick = baseUserInfo.nick;
            defaultUserInfo.portrait = baseUserInfo.portrait;
            defaultUserInfo.originUserModel = Jsons.getGson().toJson(baseUserInfo);
            return defaultUserInfo;
        } catch (Exception e) {
            IkLog.logError("NWIMSDK", e.toString());
            e.printStackTrace();
            return null;
        }
    }
}
