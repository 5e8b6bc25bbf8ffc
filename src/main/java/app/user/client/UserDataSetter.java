/*
 * Single hook for handing raw user JSON to a client such as AbstractUserClient.
 */
package app.user.client;

import com.google.gson.JsonElement;

public interface UserDataSetter {

    void setUserData(JsonElement json);
}
