/*
 * Pairs a platform name with a token for a token-based login. A chained builder with two setters
 * fills them, and build copies both values into a new request; unset values stay null.
 */
package app.login.request;

import app.login.request.TokenLoginRequest.TokenLoginRequestBuilder;
import app.riskcheck.ResponseData;

/**
 * 登录请求
 */
public class TokenLoginRequest implements  ResponseData {
    @LoginPlatform public String platform;
    public String token;

    /**
     * 登录请求构建器
     */
    public static TokenLoginRequestBuilder newBuilder() {
        return new TokenLoginRequestBuilder();
    }
    /**
    *登录请求构建器
    */
    public static class TokenLoginRequestBuilder {
        @LoginPlatform public String platform;
        public String token;

        public TokenLoginRequestBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public TokenLoginRequestBuilder setPlatform(@LoginPlatform String platform) {
            this.platform = platform;
            return this;
        }

        /**
         * No checks are made here: a missing platform or token just leaves that field null in the
         * result.
         */
        public TokenLoginRequest build() {
            TokenLoginRequest request = new TokenLoginRequest();
            request.platform = platform;
            request.token = token;
            return request;
        }
    }

}
