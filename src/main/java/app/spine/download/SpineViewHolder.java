/*
 * Process-wide holder for the single SpineContainerView currently in use; setView releases the
 * previous view before storing the new one.
 */
package app.spine.download;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnevio.xiangyue.commoncomponent.spine.ui.SpineContainerView;

public class SpineViewHolder {
  public static ChangeQuickRedirect changeQuickRedirect;
  public static final SpineViewHolder INSTANCE = new SpineViewHolder();
  public SpineContainerView view;

  public static SpineViewHolder getInstance() {
    return INSTANCE;
  }

  public void setView(SpineContainerView view) {
    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8926,
        new Class[]{SpineContainerView.class}, Void.class).isSupported) {
      return;
    }
    if (this.view != null) {
      this.view.release();
    }
    this.view = view;
  }

  public void removeView(SpineContainerView view) {
    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8927,
        new Class[]{SpineContainerView.class}, Void.class).isSupported) {
      return;
    }
    // Only the currently held view is cleared, so a stale view being removed cannot drop a newer
    // one.
    if (this.view == view) {
      this.view = null;
    }
  }
}
