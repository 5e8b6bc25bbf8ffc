/*
 * Empty ResponseData type; it declares no fields or methods.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

public class StubModel implements ResponseData {

}
