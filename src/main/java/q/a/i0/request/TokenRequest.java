package q.a.i0.request;

import sdk.core.user.util.KeepModel;

/**
 * Single-field holder for a token, marked KeepModel, with no logic.
 */
public class TokenRequest implements KeepModel {
    public String token;
}
