/*
 * @Keep request holder; the two check fields are untyped Objects.
 */
package q.a.i0.request;

import androidx.annotation.Keep;

@Keep
public class CheckRequest {
    public String check_type;
    public String change_check_type;
    public String request_token;
    public Object code_check;
    public Object slider_check;
}
