package q.a.i0.request;

import androidx.annotation.Keep;

/**
 * Plain holder for app id and access token, marked @Keep.
 */
@Keep
public class AppRequest {
    public String app_id;
    public String access_token;
}
