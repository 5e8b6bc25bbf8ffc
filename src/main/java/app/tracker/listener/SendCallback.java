/*
 * Lets callers start and stop a sender and ask whether it is active.
 */
package app.tracker.listener;

public interface SendCallback {
    public void stop();
    public void start();
    public boolean isActive();
}
