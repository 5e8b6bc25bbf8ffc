/*
 * Response data carrying the request_id of a code-send request.
 */
package app.login.email;

import app.riskcheck.ResponseData;

public class SendEmailCodeData implements ResponseData {
    /***
     * 验证码请求的 id。
     */
    public String request_id;
}
