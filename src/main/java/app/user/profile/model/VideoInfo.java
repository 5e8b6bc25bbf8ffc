/*
 * Video of a user: owner uid, a stat code and a url.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

public class VideoInfo implements ResponseData {
    public long uid;

    public int stat;

    public String url;
}
