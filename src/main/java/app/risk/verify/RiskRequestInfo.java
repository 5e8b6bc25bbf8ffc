/*
 * Response model holding a request id and its request token.
 */
package app.risk.verify;

import app.riskcheck.ResponseData;

public class RiskRequestInfo implements ResponseData {
    public String requestId;
    public String requestToken;
}
