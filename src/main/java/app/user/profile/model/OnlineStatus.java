/*
 * Online state as a numeric status, display text and icon.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

public class OnlineStatus implements ResponseData {
    public int status;
    public String statusTxt;
    public String status_icon;
}
