/*
 * Builds a one-click login request in which build fills exactly one of three info objects, chosen
 * by the platform string. The builder keeps flat fields. build fills fenroniaInfo for fenronia,
 * jiGuangInfo for jiguang, and mobInfo for anything else, leaving the other two null.
 */
package app.login.request;

import app.login.request.OneClickLoginRequest.OneClickLoginRequestBuilder;
import q.a.i0.request.AppRequest;
import q.a.i0.request.OperatorRequest;
import q.a.i0.request.TokenRequest;
import app.riskcheck.ResponseData;

/**
 * 一键登录请求
 */
public class OneClickLoginRequest implements ResponseData {
    /**
     * Holds the raw platform string from the builder; unlike the other request classes, it has no
     * LoginPlatform annotation.
     */
    public String platform;
    public AppRequest fenroniaInfo; // 闪验appid和token  （三选一）
    public TokenRequest jiGuangInfo; // 极光token （三选一） ，
    public OperatorRequest mobInfo; // 运营商验证的token、opToken 和 operator    （三选一）

    public static OneClickLoginRequestBuilder newBuilder() {
        return new OneClickLoginRequestBuilder();
    }

    /**
     * 一键登录请求构建器
     */
    public static class OneClickLoginRequestBuilder {
        public String platform;
        public String appId;
        public String token;
        public String operator;
        public String opToken;

        public OneClickLoginRequestBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * This also overwrites token, so whichever of setToken, setAppIdAndToken or
         * setOperatorInfo runs last decides the token used.
         */
        public OneClickLoginRequestBuilder setOperatorInfo(String token, String opToken, String operator) {
            this.token = token;
            this.opToken = opToken;
            this.operator = operator;
            return this;
        }

        public OneClickLoginRequestBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        /**
         * build reads appId only on the fenronia branch; on the other branches it is ignored.
         */
        public OneClickLoginRequestBuilder setAppIdAndToken(String appId, String token) {
            this.appId = appId;
            this.token = token;
            return this;
        }

        public OneClickLoginRequest build() {
            OneClickLoginRequest request = new OneClickLoginRequest();
            request.platform = platform;
            // platform must be set before build(), or this line throws NullPointerException. Any
            // value other than fenronia or jiguang, typos included, goes to the operator branch.
            if (platform.equals(LoginPlatform.PLATFORM_FENRONIA)) {// 闪验
                AppRequest appInfo = new AppRequest();
                appInfo.app_id = appId;
                appInfo.access_token = token;
                request.fenroniaInfo = appInfo;
            } else if (platform.equals(LoginPlatform.PLATFORM_JIGUANG)) {//极光
                // Example: platform jiguang with setToken("t") gives jiGuangInfo.token = "t",
                // while appId, opToken and operator are dropped.
                TokenRequest tokenInfo = new TokenRequest();
                tokenInfo.token = token;
                request.jiGuangInfo = tokenInfo;
            }else{
                // On this branch, opToken and operator stay null unless setOperatorInfo was
                // called.
                OperatorRequest operatorInfo = new OperatorRequest();
                operatorInfo.token = token;
                operatorInfo.op_token = opToken;
                operatorInfo.operator = operator;
                request.mobInfo = operatorInfo;
            }
            return request;
        }
    }
}
