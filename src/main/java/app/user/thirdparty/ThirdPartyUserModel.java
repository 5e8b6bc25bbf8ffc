package app.user.thirdparty;

import app.user.model.LoginUserModel;
import tech.fenmeria.user.NvwaUserProfile;

/**
 * A user model that keeps the server's raw JSON next to the parsed fields, so fields the model
 * lacks still go back to the server unchanged.
 */
public class ThirdPartyUserModel<E extends NvwaUserProfile> extends LoginUserModel<E> {

    /**
     * The raw user JSON as the server sent it.
     */
    public String originUserModel;
}
