/*
 * Holds the fields of an OAuth login as public strings and lets a builder fill them step by step.
 * newBuilder returns an empty builder. Each setter stores one value and returns the same builder,
 * so calls can be chained. build copies all eleven fields into a new request. Fields that are
 * never set stay null, and build performs no checks, so any mix of values, or none at all, still
 * yields a request.
 */
package app.login.request;

import app.login.request.OAuthLoginRequest.OAuthLoginRequestBuilder;
import app.riskcheck.ResponseData;

/**
 * oAuth登录请求
 */
public class OAuthLoginRequest implements ResponseData {
    /**
     * The LoginPlatform annotation lets lint flag strings outside that set; nothing enforces it at
     * run time.
     */
    @LoginPlatform public String platform;
    public String appId;
    public String openId;
    public String code;
    public String accessToken;
    public String externalId;
    public String idToken;
    public String portrait;
    public String nickName;
    public String email;
    public String requestId;

    /**
     * Each call returns a new builder, so no state is shared between builders.
     */
    public static OAuthLoginRequestBuilder newBuilder() {
        return new OAuthLoginRequestBuilder();
    }

    /**
     * OAuth登录请求构建器
     */
    public static class OAuthLoginRequestBuilder {
        @LoginPlatform public String platform;
        public String appId;
        public String openId;
        public String code;
        public String accessToken;
        public String externalId;
        public String idToken;
        public String portrait;
        public String nickName;
        public String email;
        public String requestId;

        public OAuthLoginRequestBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Because the parameter carries the same annotation, lint also checks string literals
         * passed to this setter.
         */
        public OAuthLoginRequestBuilder setPlatform(@LoginPlatform String platform) {
            this.platform = platform;
            return this;
        }

        public OAuthLoginRequestBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public OAuthLoginRequestBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public OAuthLoginRequestBuilder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public OAuthLoginRequestBuilder setExternalId(String externalId) {
            this.externalId = externalId;
            return this;
        }

        public OAuthLoginRequestBuilder setIdToken(String idToken) {
            this.idToken = idToken;
            return this;
        }

        public OAuthLoginRequestBuilder setPortrait(String portrait) {
            this.portrait = portrait;
            return this;
        }

        public OAuthLoginRequestBuilder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public OAuthLoginRequestBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public OAuthLoginRequestBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * Each call creates a fresh request from the builder's current values. One builder can
         * therefore be reused, and later setter calls do not change requests already built.
         * Example: set platform "google", call build, then set "qq" and build again; the first
         * request still holds "google".
         */
        public OAuthLoginRequest build() {
            OAuthLoginRequest request = new OAuthLoginRequest();
            request.platform = platform;
            request.appId = appId;
            request.openId = openId;
            request.code = code;
            request.accessToken = accessToken;
            request.externalId = externalId;
            request.idToken = idToken;
            request.portrait = portrait;
            request.nickName = nickName;
            request.email = email;
            request.requestId = requestId;
            return request;
        }

    }

}
