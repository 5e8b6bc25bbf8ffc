package app.base;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import f.t.h0;

public class CompatBase extends h0 {
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void e() {
		// When a patch redirect handles this call, the superclass method is skipped.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9586, new Class[0],
				Void.class).isSupported) {
			return;
		}
		super.e();
	}
}
