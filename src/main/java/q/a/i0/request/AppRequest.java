package q.a.i0.request;

import sdk.core.user.util.KeepModel;

/**
 * Plain holder for app id and access token, marked KeepModel.
 */
public class AppRequest implements KeepModel {
    public String app_id;
    public String access_token;
}
