/*
 * Assembles a CheckRequest of type "slider_check" that carries the request token and a
 * SecurityRequest payload holding the black box and validate token. All values are stored as
 * given, including null.
 */
package app.riskcheck;

import androidx.annotation.NonNull;

import q.a.i0.request.CheckRequest;
import q.a.i0.request.SecurityRequest;

/**
 * 风控请求的构建
 */
public class RiskRequestBuilder {
    @NonNull
    public static CheckRequest buildSliderCheck(String blackBox, String validateToken, String requestToken) {
        CheckRequest request = new CheckRequest();
        request.check_type = "slider_check";
        request.request_token = requestToken;

        SecurityRequest securityRequest = new SecurityRequest();
        securityRequest.black_box = blackBox;
        securityRequest.validate_token = validateToken;


        request.slider_check = securityRequest;
        return request;
    }
}
