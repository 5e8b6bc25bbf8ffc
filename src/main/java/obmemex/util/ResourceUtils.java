/*
 * Looks up app resources by name at runtime through Resources.getIdentifier in the context's own
 * package. getResourceValue tries several resource types and returns the first match as a boxed
 * String, Boolean, Integer or Float; getStringResource checks strings only. Both return null when
 * resources or the package name are unavailable or nothing matches.
 */
package obmemex.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ResourceUtils {


    public static final String TYPE_STRING = "string";

    public static final String TYPE_BOOL = "bool";

    public static final String TYPE_INTEGER = "integer";

    public static final String TYPE_FRACTION = "fraction";

    // looks the name up as string, bool, integer and fraction resource, in this order
    @Nullable
    public static Object getResourceValue(@NonNull Context context,
                                          @NonNull String name) {
        Object value = null;
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        if (res == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        String type;
        // type is assigned inside each call, so after the chain it names the type whose lookup
        // found the id; getIdentifier returns 0 for no match. A name defined as both a string and
        // a bool resolves to the string.
        int resId = res.getIdentifier(name, type = TYPE_STRING, packageName);
        if (resId == 0) {
            resId = res.getIdentifier(name, type = TYPE_BOOL, packageName);
        }
        if (resId == 0) {
            resId = res.getIdentifier(name, type = TYPE_INTEGER, packageName);
        }
        if (resId == 0) {
            resId = res.getIdentifier(name, type = TYPE_FRACTION, packageName);
        }

        if (resId != 0) {
            try {
                switch (type) {
                    case TYPE_STRING:
                        value = res.getString(resId);
                        break;
                    case TYPE_BOOL:
                        value = res.getBoolean(resId);
                        break;
                    case TYPE_INTEGER:
                        value = res.getInteger(resId);
                        break;
                    case TYPE_FRACTION: {
                        // getFloat exists only from Android Q; earlier versions parse the
                        // resource's text form, e.g. "0.5" becomes 0.5f, and any failure leaves
                        // value null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            value = res.getFloat(resId);
                        } else {
                            try {
                                value = Float.parseFloat(res.getString(resId));
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                        break;
                    }
                }
            } catch (Resources.NotFoundException e) {
                // A NotFoundException while reading, e.g. for a value of an incompatible type,
                // gives null instead of an exception.
                value = null;
            }
        }
        return value;
    }

    @Nullable
    public static String getStringResource(@NonNull Context context, @NonNull String name) {
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        if (res == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        int resId = res.getIdentifier(name, TYPE_STRING, packageName);

        if (resId != 0) {
            try {
                return res.getString(resId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }

        return null;
    }

}
