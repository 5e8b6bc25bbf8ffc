package account.api;

import androidx.annotation.Nullable;

import java.util.LinkedHashSet;

import q.a.i0.callback.UserDataObserver;

/**
 * Fans each UserDataObserver event out to every registered listener in registration order. It is
 * an observer itself, so it can be passed wherever one is expected.
 */
public final class ListenerHub implements UserDataObserver {
    public static volatile ListenerHub instance;
    /**
     * A LinkedHashSet keeps insertion order and ignores a second add of the same listener. It is
     * not synchronized itself, so add and remove lock on it and each event is dispatched over a
     * copy taken under that lock.
     */
    public LinkedHashSet<UserDataObserver> listeners = new LinkedHashSet<>();

    private UserDataObserver[] snapshot() {
        synchronized (listeners) {
            return listeners.toArray(new UserDataObserver[0]);
        }
    }

    public static ListenerHub getInstance() {
        // Double-checked locking. The volatile field makes the constructed hub visible to other
        // threads, and the second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (ListenerHub.class) {
                if (instance == null) {
                    instance = new ListenerHub();
                }
            }
        }
        return instance;
    }

    @Override
    public void onLogin() {
        for (UserDataObserver listener : snapshot()) {
            // add does not reject null, so a null entry can be present and is skipped here.
            if (listener != null) {
                listener.onLogin();
            }
        }

    }

    @Override
    public void onLogout() {
        for (UserDataObserver listener : snapshot()) {
            if (listener != null) {
                listener.onLogout();
            }
        }
    }

    @Override
    public void onProfileUpdated() {
        for (UserDataObserver listener : snapshot()) {
            if (listener != null) {
                listener.onProfileUpdated();
            }
        }
    }

    @Override
    public void onBindInfoUpdated() {
        for (UserDataObserver listener : snapshot()) {
            if (listener != null) {
                listener.onBindInfoUpdated();
            }
        }
    }

    @Override
    public void onSessionInvalid() {
        for (UserDataObserver listener : snapshot()) {
            if (listener != null) {
                listener.onSessionInvalid();
            }
        }
    }

    public void addListener(@Nullable UserDataObserver listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable UserDataObserver listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The notify methods the login and logout flows call: each fans the event out to every
     * registered listener.
     */
    public void notifyLoginStart() {
        for (UserDataObserver listener : snapshot()) {
            if (listener != null) {
                listener.onLoginStart();
            }
        }
    }

    public void notifyLoginSuccess() {
        onLogin();
    }

    /**
     * Called on the hub itself, a login start or success fans out like the notify methods.
     */
    @Override
    public void onLoginStart() {
        notifyLoginStart();
    }

    public void onLoginSuccess() {
        notifyLoginSuccess();
    }

    public void notifyLogoutStart() {
        for (UserDataObserver listener : snapshot()) {
            if (listener != null) {
                listener.onLogoutStart();
            }
        }
    }

    public void notifyLogoutEnd() {
        onLogout();
    }
}
