/*
 * Reports every NotificationConfig as allowed: check returns true whatever it receives.
 */
package app.push2;

public final class AlwaysAllowCheck {
    public static boolean check(NotificationConfig config) {
        return true;
    }
}
