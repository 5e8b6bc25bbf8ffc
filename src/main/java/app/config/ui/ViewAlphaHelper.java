package app.config.ui;

import android.view.View;

/** Dims a view while it is pressed (alpha 0.5) and restores it when released. */
public class ViewAlphaHelper {
    private static final float PRESSED_ALPHA = 0.5f;
    private final float normalAlpha;

    public ViewAlphaHelper(View view) {
        normalAlpha = view.getAlpha();
    }

    public void applyAlpha(View view, boolean pressed) {
        view.setAlpha(pressed && view.isEnabled() ? PRESSED_ALPHA : normalAlpha);
    }
}
