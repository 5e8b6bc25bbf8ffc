/*
 * Carries the values for a third-party login as public strings, filled through a chained builder.
 * newBuilder gives an empty builder. Each setter stores one value and returns the builder, and
 * build copies all twelve fields into a new request. Unset fields stay null, and build does no
 * validation. Compared with OAuthLoginRequest, it has mediaInfo, appType and ua in place of email
 * and requestId.
 */
package app.login.request;

import app.login.request.ThirdPartyLoginRequest.ThirdPartyLoginRequestBuilder;
import app.riskcheck.ResponseData;

/**
 * 第三方登录请求
 */
public class ThirdPartyLoginRequest implements ResponseData {
    /**
     * The annotation makes lint check values against LoginPlatform, but the compiled field accepts
     * any string.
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
    public String mediaInfo;
    public String appType;
    public String ua;

    public static ThirdPartyLoginRequestBuilder newBuilder() {
        return new ThirdPartyLoginRequestBuilder();
    }

    /**
     * The builder's fields mirror the request's fields one to one. A new field needs a field here,
     * a setter, and a copy line in build; without the copy line it silently stays null in every
     * request.
     */
    public static class ThirdPartyLoginRequestBuilder {
        @LoginPlatform public String platform;
        public String appId;
        public String openId;
        public String code;
        public String accessToken;
        public String externalId;
        public String idToken;
        public String portrait;
        public String nickName;
        public String mediaInfo;
        public String appType;
        public String ua;
        public ThirdPartyLoginRequestBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ThirdPartyLoginRequestBuilder setAppType(String appType) {
            this.appType = appType;
            return this;
        }

        /**
         * The parameter carries the same annotation, so lint also checks literals passed here.
         */
        public ThirdPartyLoginRequestBuilder setPlatform(@LoginPlatform String platform) {
            this.platform = platform;
            return this;
        }

        public ThirdPartyLoginRequestBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public ThirdPartyLoginRequestBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public ThirdPartyLoginRequestBuilder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public ThirdPartyLoginRequestBuilder setExternalId(String externalId) {
            this.externalId = externalId;
            return this;
        }

        public ThirdPartyLoginRequestBuilder setIdToken(String idToken) {
            this.idToken = idToken;
            return this;
        }

        public ThirdPartyLoginRequestBuilder setPortrait(String portrait) {
            this.portrait = portrait;
            return this;
        }

        public ThirdPartyLoginRequestBuilder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }
        public ThirdPartyLoginRequestBuilder setMediaInfo(String mediaInfo) {
            this.mediaInfo = mediaInfo;
            return this;
        }

        public ThirdPartyLoginRequestBuilder setUa(String ua) {
            this.ua = ua;
            return this;
        }

        /**
         * Each call makes a new request, so the builder can be reused; requests built earlier keep
         * the values they had at that time.
         */
        public ThirdPartyLoginRequest build() {
            ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
            request.platform = platform;
            request.appId = appId;
            request.openId = openId;
            request.code = code;
            request.accessToken = accessToken;
            request.appType = appType;
            request.externalId = externalId;
            request.idToken = idToken;
            request.portrait = portrait;
            request.nickName = nickName;
            request.mediaInfo = mediaInfo;
            request.ua = ua;
            return request;
        }

    }
}
