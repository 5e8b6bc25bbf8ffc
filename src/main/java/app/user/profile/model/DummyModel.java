package app.user.profile.model;

import app.riskcheck.ResponseData;

/**
 * Empty data
 */
public class DummyModel implements ResponseData {

}
