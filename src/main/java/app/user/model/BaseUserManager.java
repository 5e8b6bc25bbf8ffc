/*
 * Abstract user client base, typed by its login model, with a shared, mutable log tag.
 */
package app.user.model;

import app.user.client.AbstractUserClient;
import tech.fenmeria.user.NvwaUserProfile;

public abstract class BaseUserManager<T extends LoginUserModel<? extends NvwaUserProfile>> extends AbstractUserClient<T> {

    /**
     * logger tag
     */
    public static String LOG_TAG = "UserSDK";
}
