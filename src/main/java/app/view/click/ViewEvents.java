package app.view.click;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import h.t.a.d.i_2;
import h.t.a.e.b1;
import h.t.a.e.y1;

import j.b.c1.b.e_2;
import j.b.c1.c.g0;

import java.util.concurrent.TimeUnit;

import l.v1;

/**
 * View事件方法封装
 */
public final class ViewEvents {
    /**
     * Stays null until a patch is loaded. While it is null, each proxy call reports no support and
     * the method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 节流控件点击
     */
    @e_2
    public static g0<v1> throttledClicks(View view) {
        // Each method passes its own index (9288 to 9292), so a patch can replace one method on
        // its own.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 9288,
                new Class[]{View.class}, g0.class);
        if (result.isSupported) {
            return (g0) result.result;
        }
        // Passes a window of one second to L6.
        return i_2.c(view)
                .L6(1, TimeUnit.SECONDS);
    }

    /**
     * 键盘控制按钮点击
     */
    public static g0<KeyEvent> keyEvents(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 9289,
                new Class[]{View.class}, g0.class);
        if (result.isSupported) {
            return (g0) result.result;
        }
        return i_2.n(view);
    }

    /**
     * 输入框文本变化
     */
    @e_2
    public static h.t.a.a<CharSequence> textChanges(EditText view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 9290,
                new Class[]{EditText.class}, h.t.a.a.class);
        if (result.isSupported) {
            return (h.t.a.a) result.result;
        }
        return b1.j(view);
    }

    /**
     * 输入框文本变化事件
     */
    @e_2
    public static g0<y1> textChangeEvents(EditText view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 9291,
                new Class[]{EditText.class}, g0.class);
        if (result.isSupported) {
            return (g0) result.result;
        }
        return b1.c(view);
    }

    /**
     * 键盘点击事件
     */
    @e_2
    public static g0<Integer> editorActions(EditText view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 9292,
                new Class[]{EditText.class}, g0.class);
        if (result.isSupported) {
            return (g0) result.result;
        }
        return b1.f(view);
    }
}
