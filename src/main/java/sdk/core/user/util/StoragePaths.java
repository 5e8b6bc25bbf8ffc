package sdk.core.user.util;

import app.user.AppContext;

/**
 * Root folder of the user SDK's files: the app's private files folder.
 */
public class StoragePaths {

    public static String getRootDir() {
        return AppContext.getContext().getFilesDir().getAbsolutePath();
    }
}
