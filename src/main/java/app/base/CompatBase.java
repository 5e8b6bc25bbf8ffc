/*
 * Routes onCleared through PatchProxy first; when the proxy reports the call as supported, the
 * base ViewModel cleanup is skipped.
 */
package app.base;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.lifecycle.ViewModel;

public class CompatBase extends ViewModel {
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	protected void onCleared() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9586, new Class[0],
				Void.class).isSupported) {
			return;
		}
		super.onCleared();
	}
}
