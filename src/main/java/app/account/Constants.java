package app.account;

import app.user.model.BaseUserManager;

/**
 * Log tag of the account managers, the user SDK's tag.
 */
public class Constants {
    public static final String TAG = BaseUserManager.LOG_TAG;
}
