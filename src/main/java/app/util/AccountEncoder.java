package app.util;

import app.riskcheck.PhoneNumberUtils;

/**
 * Phone and password as the phone-account requests send them; the area code travels in its own
 * field.
 */
public class AccountEncoder {

    public static String encodePhone(String areaCode, String phone) {
        return PhoneNumberUtils.encryptAccount(phone);
    }

    public static String encodePassword(String password) {
        return PhoneNumberUtils.encryptPassword(password);
    }
}
