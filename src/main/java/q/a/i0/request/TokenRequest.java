package q.a.i0.request;

import androidx.annotation.Keep;

/**
 * Single-field holder for a token, marked @Keep, with no logic.
 */
@Keep
public class TokenRequest {
    public String token;
}
