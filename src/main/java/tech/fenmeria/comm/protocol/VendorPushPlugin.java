/*
 * The contract each vendor push plugin fulfils: initialise with a Context, report a name, and bind
 * or unbind push for a user id or for the device.
 */
package tech.fenmeria.comm.protocol;

import android.content.Context;

import androidx.annotation.NonNull;

public interface VendorPushPlugin {
    void init(@NonNull Context context);

    @NonNull
    String name();

    void register(@NonNull Context context, long uid);

    void registerByDeviceId(@NonNull Context context);

    void unRegister(@NonNull Context context, long uid);

    void unRegisterByDeviceId(@NonNull Context context);
}
