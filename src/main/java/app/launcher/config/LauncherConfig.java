/*
 * Supplies the four credential strings that Launcher.startWithConfig packs into a single
 * ItemListBuilder item.
 */
package app.launcher.config;

import androidx.annotation.NonNull;

@Deprecated
public interface LauncherConfig {

    /**
     * 分组ID
     */
    @NonNull
    String getGroupId();

    /**
     * 应用ID
     */
    @NonNull
    String getAppId();

    /**
     * 应用密钥
     */
    @NonNull
    String getAppSecret();

    /**
     * 应用key
     */
    @NonNull
    String getAppKey();
}
