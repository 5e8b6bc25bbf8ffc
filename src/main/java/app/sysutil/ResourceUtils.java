/*
 * Looks up a string resource by name at run time in the app's own package, returning null instead
 * of failing when the name cannot be resolved.
 */
package app.sysutil;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ResourceUtils {

    /**
     * @param context app上下文
     * @param resName 需要获取的字符串 key
     */
    @Nullable
    public static String getStringResource(@NonNull Context context, @NonNull String resName) {
        final Resources resources = context.getResources();
        final String packageName = context.getPackageName();
        if (resources == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        // getIdentifier returns 0 when no string resource of that name exists, and that is checked
        // next. A name such as "app_name" resolves to the same id as R.string.app_name.
        final int resId = resources.getIdentifier(resName, "string", packageName);
        if (resId == 0) {
            return null;
        }
        try {
            return resources.getString(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
