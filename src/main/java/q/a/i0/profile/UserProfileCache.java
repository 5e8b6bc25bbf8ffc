/*
 * Adds a raw JSON string field to LoginUserModel; checkDataLegal reads a key of that name.
 */
package q.a.i0.profile;

import app.user.model.LoginUserModel;

import androidx.annotation.Keep;

import tech.fenmeria.user.NvwaUserProfile;

@Keep
public final class UserProfileCache extends LoginUserModel<NvwaUserProfile> {
    /**
     * 原始用户模型的 JSON 字符串
     */
    public String originUserModel;
}
