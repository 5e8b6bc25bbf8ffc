package app.fenronia;

import android.content.Context;

import androidx.annotation.NonNull;

import h.m.a.a;

/**
 * Passes each call unchanged to a.f() and holds no state of its own.
 */
public class SdkHelper {

    public static final SdkHelper INSTANCE = new SdkHelper();

    public static SdkHelper getInstance() {
        return INSTANCE;
    }

    public void init(@NonNull Context context) {
        a.f().b(context);
    }

    public String getSdkInfo(@NonNull Context context) {
        return a.f().i(context);
    }

    public void setDebugMode(boolean isModeOn) {
        a.f().r(isModeOn);
    }
}
