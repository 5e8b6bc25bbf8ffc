package app.util;

import android.text.TextUtils;

import q.a.i0.request.CheckRequest;
import q.a.i0.request.SecurityRequest;

/**
 * Check params for a retry after slider verification: the box and token go in slider_check.
 */
public class CheckParamsFactory {

    public static CheckRequest create(String box, String tdToken, String requestToken) {
        CheckRequest params = new CheckRequest();
        params.request_token = requestToken;
        if (!TextUtils.isEmpty(box) && !TextUtils.isEmpty(tdToken)) {
            SecurityRequest slider = new SecurityRequest();
            slider.black_box = box;
            slider.validate_token = tdToken;
            params.check_type = "slider_check";
            params.slider_check = slider;
        }
        return params;
    }
}
