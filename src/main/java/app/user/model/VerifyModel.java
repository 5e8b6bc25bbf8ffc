/*
 * Response carrying one check_type flag, which is false by default.
 */
package app.user.model;

import app.riskcheck.ResponseData;

public class VerifyModel implements ResponseData {
    public  boolean check_type;
}
