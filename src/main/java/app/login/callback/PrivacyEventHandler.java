/*
 * Marker interface that adds no methods to LogoffCallback and inherits its contract.
 */
package app.login.callback;


public interface PrivacyEventHandler extends LogoffCallback {
}
