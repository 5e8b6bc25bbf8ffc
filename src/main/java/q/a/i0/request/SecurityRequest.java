package q.a.i0.request;

import androidx.annotation.Keep;

/**
 * Plain holder for two string fields, marked @Keep, with no logic.
 */
@Keep
public class SecurityRequest {
    public String validate_token;
    public String black_box;
}
