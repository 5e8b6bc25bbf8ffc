/*
 * Result passed to RiskCallback.onSuccess; fields the passing check does not set stay null.
 */
package app.risk.verify;

import app.riskcheck.ResponseData;

public class RiskVerifyResult implements ResponseData {

    public String tdToken;
    public String changeCheckType;
    public String requestToken;
    public String box;

}
