/*
 * Integer error codes in the -10000 range, whose names repeat the magnitude (ERROR_10033 is
 * -10033), plus ERROR_100200 at -100200 and three positive codes, 633, 640 and 645. LoginManager
 * uses ERROR_10000 for thrown request errors and ERROR_10033 when a cache update names another
 * uid.
 */
package q.a.i0.error;

public class ErrorCodes {
    public static final int ERROR_10000 = -10000;
    public static final int ERROR_10001 = -10001;
    public static final int ERROR_10010 = -10010;
    public static final int ERROR_10011 = -10011;
    public static final int ERROR_10012 = -10012;
    public static final int ERROR_10013 = -10013;
    public static final int ERROR_10014 = -10014;
    public static final int ERROR_10020 = -10020;
    public static final int ERROR_10021 = -10021;
    public static final int ERROR_10023 = -10023;
    public static final int ERROR_10030 = -10030;
    public static final int ERROR_10031 = -10031;
    public static final int ERROR_10032 = -10032;
    public static final int ERROR_10033 = -10033;
    public static final int ERROR_10034 = -10034;//未登录
    public static final int ERROR_10035 = -10035;
    public static final int ERROR_10036 = -10036;
    public static final int ERROR_10040 = -10040;
    public static final int ERROR_10041 = -10041;
    public static final int ERROR_10043 = -10043;
    public static final int ERROR_10042 = -10042;
    public static final int ERROR_100200 = -100200;
    public static final int ERROR_633 = 633;
    public static final int ERROR_640 = 640;
    public static final int ERROR_645 = 645;
}
