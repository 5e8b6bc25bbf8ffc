/*
 * Sizes a card's root view once, at construction, to fill its parent's width (-1 is MATCH_PARENT)
 * and to a height derived from the screen width; bind does nothing, so the card carries no
 * per-item data.
 */
package app.recycler;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;

import app.recycler.holder.BaseItemViewHolder;
import app.util.DisplayUtils;

public class AspectRatioCardHolder extends BaseItemViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final float ASPECT_RATIO = 1.613f;
    public int screenWidth = DisplayUtils.getScreenWidth(getContext());
    public int height;

    public AspectRatioCardHolder(View view) {
        super(view);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = -1;
                // screenWidth is already set here because field initializers run right after
                // super(view) returns; a 1080-pixel-wide screen gives 1080 × 1.613 / 2 = 871
                // pixels.
                this.height = (int) ((((float) this.screenWidth) * 1.613f) / 2.0f);
                layoutParams.height = this.height;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void bind(Object obj, int i) {
    }
}
