package q.a.i0.callback;

/**
 * Told when the logged-in user's data changes.
 */
public interface UserDataObserver {

    default void onLoginStart() {
    }

    default void onLogoutStart() {
    }

    void onLogin();

    void onLogout();

    void onProfileUpdated();

    void onBindInfoUpdated();

    void onSessionInvalid();
}
