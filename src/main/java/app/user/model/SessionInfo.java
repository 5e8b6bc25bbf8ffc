/*
 * Session result: sid starts as an empty string and valid starts false.
 */
package app.user.model;

import app.riskcheck.ResponseData;

/**
 * session info
 *
 */
public class SessionInfo implements ResponseData {

    /**
     * session id
     */
    public String sid = "";

    public boolean valid;
}
