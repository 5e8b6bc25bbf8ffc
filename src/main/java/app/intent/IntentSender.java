/*
 * Sends broadcasts and starts services while filtering the exceptions they throw. broadcastIntent
 * and startServiceIntent delegate with nolog true. broadcastWithPermission, broadcastSafely and
 * startServiceSafely apply one rule: a SecurityException on an OPPO device is dropped, and any
 * other exception is rethrown when nolog is false and swallowed when it is true.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app.support.AppContext;

public class IntentSender {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void broadcastIntent(@NonNull Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, (Object)null, changeQuickRedirect, true, 10839, new Class[]{Intent.class}, Void.class).isSupported) {
            return;
        }
        // With nolog true, every exception is swallowed, so callers never see a failure.
        broadcastSafely(intent, true);
    }

    public static void broadcastWithPermission(@NonNull Intent intent, @Nullable String receiverPermission, boolean nolog) {
        if (PatchProxy.proxy(new Object[]{intent, receiverPermission, new Boolean(nolog)}, (Object)null, changeQuickRedirect, true, 10837, new Class[]{Intent.class, String.class, Boolean.class}, Void.class).isSupported) {
            return;
        }
        try {
            // Broadcasts go through AppContext.getContext() rather than a caller's context; a null
            // receiverPermission means receivers need no permission to get the intent.
            AppContext.getContext().sendBroadcast(intent, receiverPermission);
        } catch (Exception e) {
            if (isIgnorableException(e)) {
                return;
            }
            if (!nolog) {
                // Rethrowing a caught Exception compiles only because the try body throws no
                // checked exceptions.
                throw e;
            }
        }
    }

    public static void broadcastSafely(@NonNull Intent intent, boolean nolog) {
        if (PatchProxy.proxy(new Object[]{intent, new Boolean(nolog)}, (Object)null, changeQuickRedirect, true, 10838, new Class[]{Intent.class, Boolean.class}, Void.class).isSupported) {
            return;
        }
        try {
            AppContext.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            if (isIgnorableException(e)) {
                return;
            }
            if (!nolog) {
                throw e;
            }
        }
    }

    public static boolean isIgnorableException(Exception e) {
        // Reads the flag that DeviceBrand fixed at class load; any other brand or any other
        // exception type is not ignorable.
        return DeviceBrand.isOppo && e instanceof SecurityException;
    }

    public static void startServiceIntent(@NonNull Context context, @NonNull Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, (Object)null, changeQuickRedirect, true, 10835, new Class[]{Context.class, Intent.class}, Void.class).isSupported) {
            return;
        }
        startServiceSafely(context, intent, true);
    }

    public static void startServiceSafely(@NonNull Context context, @NonNull Intent intent, boolean nolog) {
        if (PatchProxy.proxy(new Object[]{context, intent, new Boolean(nolog)}, (Object)null, changeQuickRedirect, true, 10836, new Class[]{Context.class, Intent.class, Boolean.class}, Void.class).isSupported) {
            return;
        }
        try {
            // Uses the caller's context, unlike the broadcast methods.
            context.startService(intent);
        } catch (Exception e) {
            if (isIgnorableException(e)) {
                return;
            }
            if (!nolog) {
                throw e;
            }
        }
    }
}
