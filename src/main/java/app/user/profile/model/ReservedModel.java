/*
 * Empty ResponseData type with no fields to read or set.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

public class ReservedModel implements ResponseData {
}
