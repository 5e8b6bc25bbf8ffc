/*
 * Receives the outcome of RiskManager.handleError: either an error code and message, or a verify
 * result.
 */
package app.risk.verify;

public interface RiskCallback {

    void onError(int errorCode, String errorMsg);

    void onSuccess(RiskVerifyResult riskVerifyResult);
}
