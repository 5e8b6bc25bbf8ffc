package q.a.i0.request;

import sdk.core.user.util.KeepModel;

/**
 * Plain holder for two string fields, marked KeepModel, with no logic.
 */
public class SecurityRequest implements KeepModel {
    public String validate_token;
    public String black_box;
}
