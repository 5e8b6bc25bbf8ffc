package app.tracker.listener;

public interface SendCallback {
    public void onStart();
    public void onComplete();
    public boolean isActive();
}
