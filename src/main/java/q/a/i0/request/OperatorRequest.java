package q.a.i0.request;

import sdk.core.user.util.KeepModel;

/**
 * Plain holder for operator and token fields, marked KeepModel, with no logic.
 */
public class OperatorRequest implements KeepModel {
    public String operator;
    public String token;
    public String op_token;
}
