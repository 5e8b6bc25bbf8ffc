package com.quavatro.ingkee.network.http.responser;

import android.text.TextUtils;
import android.util.Log;

import network.request.IRequestBuilder;
import network.response.parser.BaseResponser;

import org.json.JSONObject;

public abstract class BaseInkeResponser extends BaseResponser {
    public static final String TAG = "BaseInkeResponser";

    // keys and defaults of the response JSON
    public final String errorCodeKey = "dm_error";
    public final String errorMessageKey = "error_msg";
    public final String expireTimeKey = "expire_time";
    public final int successCode = 0;
    public final String defaultErrorMessage = "网络不稳定，请重试";

    /**
     * volatile so a thread other than the parsing one reads the latest body.
     */
    public volatile String rawResponse;

    @Override
    public void parseResponse(String rawResponse) {
        // Stored before parsing, so getRawResponse returns the body even if parsing fails or
        // throws.
        this.rawResponse = rawResponse;
        try {
            JSONObject object = toJsonObject(rawResponse);

            // a failed request or an empty body is reported like a failed parse
            boolean isSuccess = isRequestSuccess() && !TextUtils.isEmpty(rawResponse)
                    && parseData(rawResponse, object);

            if (!isSuccess) {
                // The url, or urlKey when url is empty, is read from the request param's
                // RequestConfig annotation only to name the request in the log.
                final IRequestBuilder.RequestConfig cfg = requestParam.getClass().getAnnotation(IRequestBuilder.RequestConfig.class);
                Log.e("IKNetwork", "Gson parse error url or urlKey:" + (!cfg.url().isEmpty() ? cfg.url() : cfg.urlKey()) + "-- is request success?"
                        + isRequestSuccess());
            }
        } catch (Exception e) {
            // Any exception while parsing is logged and swallowed; callers see no throw.
            Log.e(TAG, "parser:error: " + e.getMessage());
        }
    }

    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public boolean checkErrorCode(final JSONObject jsonObject) {
        if (jsonObject != null) {
            // A missing dm_error reads as 0, which equals successCode, so a body without it
            // passes; a missing error_msg gives the default message.
            errorCode = jsonObject.optInt(errorCodeKey, 0);
            errorMessage = jsonObject.optString(errorMessageKey, defaultErrorMessage);
            return errorCode == successCode;
        }
        // A null object always fails the check.
        return false;
    }

    /**
     * Parses the response body into the result.
     *
     * @return whether parsing succeeded
     */
    @Override
    public abstract boolean parseData(String result, JSONObject jsonObject);
}
