package app.progress.api;

/**
 * A view whose progress (0 to 1) can be set at once, smoothly, or animated over a given time
 * (MagicProgressCircle).
 */
public interface ProgressController {

    float getPercent();

    void setPercent(float percent);

    void setSmoothPercent(float percent);

    void animateTo(float percent, long duration);
}
