package q.a.i0.request;

import androidx.annotation.Keep;

/**
 * Plain public-field holder with no logic; it is marked @Keep.
 */
@Keep
public class CodeRequest {
    public String code_request_id;
    public String code;
}
