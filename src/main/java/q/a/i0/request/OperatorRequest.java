package q.a.i0.request;

import androidx.annotation.Keep;

/**
 * Plain holder for operator and token fields, marked @Keep, with no logic.
 */
@Keep
public class OperatorRequest {
    public String operator;
    public String token;
    public String op_token;
}
