/*
 * InputFilter that caps a text field at maxLength chars: it keeps an edit that fits, trims one
 * that overflows to the room left, and rejects it with a toast when no room remains.
 */
package app.chat.message.convert;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.imbizcomponent.R;

import app.util.CommonToast;

public class MaxLengthInputFilter implements InputFilter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final int maxLength;
    public Context context;

    public MaxLengthInputFilter(int maxLength,Context context) {
        this.maxLength = maxLength;
        this.context = context;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source, new Integer(sourceStart), new Integer(sourceEnd), dest, new Integer(destStart), new Integer(destEnd)}, this, changeQuickRedirect, false, 820, new Class[]{CharSequence.class, Integer.class, Integer.class, Spanned.class, Integer.class, Integer.class}, CharSequence.class);
        if (proxy.isSupported) {
            return (CharSequence) proxy.result;
        }
        // Room left once the replaced range is removed from dest: maxLength 10, dest length 8 and
        // 2 chars being replaced leave 10 - 6 = 4.
        final int remainingLength = maxLength - (dest.length() - (destEnd - destStart));

        // An empty string drops the whole insertion; this is the only path that shows the toast,
        // and trimming does not.
        if (remainingLength <= 0) {
            CommonToast.showShortRes(R.string.number_exceeded);
            return "";
        }
        // A null return tells the framework to accept source unchanged.
        if (remainingLength >= (sourceEnd - sourceStart)) {
            return null; // keep original
        }
        int keep = remainingLength + sourceStart;
        // Avoids cutting a surrogate pair: if the last kept char starts a pair, the cut moves back
        // one char, and when that leaves nothing the insertion is dropped.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            if (--keep == sourceStart) {
                return "";
            }
        }
        return source.subSequence(sourceStart, keep);
    }
}
