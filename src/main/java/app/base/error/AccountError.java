package app.base.error;

import q.a.i0.e.error.ErrorInfo;

/**
 * An account request's failure: its code and message.
 */
public class AccountError extends ErrorInfo {
    public final int code;
    public final String message;

    public AccountError(int code, String message) {
        super(code, message);
        this.code = code;
        this.message = message;
    }
}
