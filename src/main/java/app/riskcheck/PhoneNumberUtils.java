package app.riskcheck;

/**
 * Account and password as the account requests send them. No encryption key ships with the app,
 * so they go as typed.
 */
public class PhoneNumberUtils {

    public static String encryptAccount(String account) {
        return account;
    }

    public static String encryptPassword(String password) {
        return password;
    }
}
