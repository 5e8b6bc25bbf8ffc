/*
 * Integer result codes, where 1 means success and 0 means failure.
 */
package app.login.callback;

/**
 * 结果码
 */
public class ResultCode {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILURE = 0;
}
