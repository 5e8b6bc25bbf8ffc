/*
 * Int login mode constants 0, 1 and 3; LoginModeDef is a source-retained annotation with no
 * members.
 */
package q.a.i0.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LoginModes {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginModeDef {}


    public static final int MODE_ONE = 0;
    public static final int MODE_TWO = 1;
    public static final int MODE_THREE = 3;
}
