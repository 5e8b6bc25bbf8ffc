/*
 * Holds a failure's numeric code and message in public mutable fields, as handed to callbacks'
 * onFailure.
 */
package q.a.i0.e.error;

public class ErrorInfo {
    public int errorCode;
    public String errorMessage;

    public ErrorInfo(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
