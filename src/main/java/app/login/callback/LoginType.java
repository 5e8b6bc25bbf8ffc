/*
 * Integer constants that separate a login flow (1) from a registration flow (2).
 */
package app.login.callback;

/**
 * 登录注册
 */
public class LoginType {
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER = 2;
}
