/*
 * Login result mapped by Gson: uid defaults to 0 and sid to an empty string, while the audit
 * portrait, the profile of type E and bind_info may be null. token starts null and visitor starts
 * at 0. toString shows only uid, sid and the two first-time flags, leaving out the token, the
 * profile and the bind data.
 */
package app.user.model;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Nullable;

import app.riskcheck.ResponseData;
import tech.fenmeria.user.NvwaUserProfile;
import tech.fenmeria.user.api.BindInfo;

/**
 * 登录的信息
 */
public class LoginUserModel<E extends NvwaUserProfile> implements ResponseData {

    /**
     * 用户 id
     */
    public long uid=0;

    /**
     * 用户登录的token
     */
    public String sid="";

    /**
     * 是否是 新用户
     */
    public boolean first_regist=false;
    /**
     * 是否是已经激活状态
     */
    public boolean first_active=false;
    /**
     * 获取审核后的头像
     */
    @Nullable
    public PortraitModel audit;
    /**
     * 描述
     */
    @Nullable
    public E profile;

    public String token;

    /**
     * 是否是 执客
     */
    public int visitor;



    /**
     * 绑定第三方信息
     */
    @Nullable
    @SerializedName("bind_info")
    public BindInfo[] bindInfo;

    @Override
    public String toString() {
        return "LoginUserModel{" +
                "uid=" + uid +
                ", sid='" + sid + '\'' +
                ", first_regist=" + first_regist +
                ", first_active=" + first_active +
                '}';
    }
}
