/*
 * Checks a user's uid, nickname and portrait and only logs problems: an error for a uid at or
 * below zero, warnings for empty text. It never throws or returns a result.
 */
package app.im.conversation;

import android.text.TextUtils;

import app.log.IkLog;

import im.model.BaseUserInfo;

public class UserValidator {
    public static <T extends BaseUserInfo> void validate(T userInfo) {
        if (userInfo.uid <= 0) {
            IkLog.logError("NWIMSDK", "用户uid非法：" + userInfo.uid);
        }

        if (TextUtils.isEmpty(userInfo.nick)) {
            IkLog.logWarn("NWIMSDK", "用户昵为空");
        }

        if (TextUtils.isEmpty(userInfo.portrait)) {
            IkLog.logWarn("NWIMSDK", "用头像为空");
        }
    }

}
