/*
 * Reports failed conditions without throwing the error itself: when check gets false, it builds a
 * UserAssertionError with the message and passes both to AppLog.errorThrowable.
 */
package tech.fenmeria.user.util;

import app.base.log.AppLog;

public class Assert {

    public static void check(boolean b, String message) {
        if (!b) {
            AppLog.errorThrowable(new UserAssertionError(message), message);
        }
    }

    public static class UserAssertionError extends AssertionError {
        public UserAssertionError() {

        }

        public UserAssertionError(String msg) {
            super(msg);
        }
    }


}
