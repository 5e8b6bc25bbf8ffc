/*
 * Response data holding a single field, the token string.
 */
package app.login.email;

import app.riskcheck.ResponseData;

public class VerifyEmailData implements ResponseData {
    /**
     * 设置密码的令牌
     */
    public String token;
}
