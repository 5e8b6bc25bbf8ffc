/*
 * Reads the current locale from the context's resources and pushes its country and language into
 * AtomManager's params. init does this right after setting AtomManager up without the smart device
 * id, and refreshConfig fills in that id and the OAID later, when the SDK starts.
 */
package app.launcher.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import app.atom.model.AtomManager;

/**
 * 国家语言相关工具类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LocaleUtils {

    /**
     * 上报国家，语言
     */
    public static void reportLocale(@NonNull Context context) {
        // No resources, configuration or locale means nothing is committed.
        Locale locale = getLocale(context);
        if (locale == null) {
            return;
        }

        String countryCode = locale.getCountry();
        String languageCode = locale.getLanguage();

        // For a zh_CN locale this commits country "CN" and language "zh".
        AtomManager.getInstance().newParams().setCountry(countryCode).setLanguage(languageCode).commit();
    }

    /**
     * 国家语言信息
     *
     * @param context 上下文
     * @return Locale
     */
    @Nullable
    public static Locale getLocale(@NonNull Context context) {
        Locale locale = null;
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                locale = configuration.locale;
            }
        }
        return locale;
    }

    /**
     * 初始化智能设备Id和OAID
     */
    public static void refreshConfig() {
        AtomManager.getInstance().initSmidAndOaid();
    }

    /**
     * 初始化并上报国家和语言
     */
    public static void init(@NonNull Context context) {
        AtomManager.getInstance().initWithoutSmid(context);
        reportLocale(context);
    }

}
