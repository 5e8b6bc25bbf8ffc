/*
 * Listener contract whose listeners field is implicitly static and final, so every implementer
 * shares one list.
 */
package app.user.client;

import java.util.ArrayList;
import java.util.List;

public interface UserStateListener<T> {

    List<UserDataSetter> listeners = new ArrayList<>();

    void addListener(T listener);

    void removeListener(T listener);

    void notifyListeners();


}
