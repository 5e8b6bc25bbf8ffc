package q.a.i0.request;

import sdk.core.user.util.KeepModel;

/**
 * Plain public-field holder with no logic; it is marked KeepModel.
 */
public class CodeRequest implements KeepModel {
    public String code_request_id;
    public String code;
}
