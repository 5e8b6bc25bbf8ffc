/*
 * Reports whether the device's preferred CPU ABI is 64-bit ARM.
 */
package app.autotrack.util;

import android.os.Build;

public class AbiUtils {

    public static boolean isArm64Device() {
        String abi;
        // From API 21, index 0 is the most preferred ABI; "arm64-v8a" matches, "armeabi-v7a" does
        // not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
            abi = Build.SUPPORTED_ABIS[0];
        } else {
            abi = Build.CPU_ABI;
        }
        return abi != null && abi.contains("arm64");
    }
}
