package q.a.i0.request;

import androidx.annotation.Keep;

/**
 * The SMS code and the id of its request, sent as a login's code_check.
 */
@Keep
public class CodeCheck {
    public String code;
    public String code_request_id;
}
