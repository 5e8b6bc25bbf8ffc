/*
 * Plain holder for a third-party account's nickname, portrait, access token, open id and verified
 * flag.
 */
package app.login.request;

/**
 * 第三方账号信息
 */
public class UserAccount {
    public String nickName; //昵称
    public String portrait; //头像
    public String accessToken;
    public boolean verified;
    public String openId;
}
