/*
 * Lets links in a TextView handle touches as LinkMovementMethod does, and turns an up event that
 * no link consumed into a click on the TextView's parent, so the surrounding item view still
 * reacts to taps on plain text. sharedInstance lazily creates one instance and keeps it in a
 * static field for reuse.
 */
package app.span;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 链接没有处理的抬起事件交给父 ViewGroup 执行点击，使 item view 仍可点击
 */
public class ClickableLinkMovement extends LinkMovementMethod {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static ClickableLinkMovement instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // When PatchProxy.isSupport reports a patch for this method, accessDispatch returns the
        // patched result and the code below is skipped.
        if (PatchProxy.isSupport(new Object[]{widget, buffer, event}, this, changeQuickRedirect, false, 10242, new Class[]{TextView.class, Spannable.class, MotionEvent.class}, Boolean.class)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[]{widget, buffer, event}, this, changeQuickRedirect, false, 10242, new Class[]{TextView.class, Spannable.class, MotionEvent.class}, Boolean.class)).booleanValue();
        } else {
            boolean result = super.onTouchEvent(widget, buffer, event);
            // Only action 1 (ACTION_UP) combined with a false result from the link handling is
            // forwarded; other events and taps on links keep the normal result.
            if (!result && event.getAction() == 1) {
                ViewParent parent = widget.getParent();
                // A parent that is not a ViewGroup, or no parent at all, fails this check, so the
                // false result falls through unchanged.
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup)parent;
                    return viewGroup.performClick();
                }
            }

            return result;
        }
    }

    public static ClickableLinkMovement sharedInstance() {
        if (PatchProxy.isSupport(new Object[0], (Object)null, changeQuickRedirect, true, 10243, new Class[0], ClickableLinkMovement.class)) {
            return (ClickableLinkMovement)PatchProxy.accessDispatch(new Object[0], (Object)null, changeQuickRedirect, true, 10243, new Class[0], ClickableLinkMovement.class);
        } else {
            if (instance == null) {
                instance = new ClickableLinkMovement();
            }

            return instance;
        }
    }
}
