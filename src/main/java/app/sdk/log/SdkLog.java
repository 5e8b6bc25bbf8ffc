package app.sdk.log;

import app.log.IkLog;

/**
 * The SDK's logger under the name the login manager imports; IkLog does the work.
 */
public class SdkLog extends IkLog {

    public static void print(String tag, String msg) {
        logInfo(tag, "%s", msg);
    }

    public static void error(String msg) {
        errorDefault("%s", msg);
    }
}
