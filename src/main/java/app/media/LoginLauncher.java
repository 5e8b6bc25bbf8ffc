package app.media;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the login screen (ARouter "/login/login") as a new task, so nothing of the old session
 * stays on the back stack.
 */
public final class LoginLauncher {

    public static void launch(int flags, Context context) {
        ARouter.getInstance().build("/login/login")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | flags)
                .navigation(context);
    }
}
