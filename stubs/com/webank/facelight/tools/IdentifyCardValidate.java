/*
 * Stand-in for WeBank cloud face verification (com.webank.facelight; not served by Maven Central,
 * and it needs a camera and the vendor's service): the check of a mainland resident ID number (length, date of birth and the ISO 7064 MOD 11-2 check character); it answers the number itself when valid and a message otherwise.
 */
package com.webank.facelight.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IdentifyCardValidate {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static String validate_effective(String idStr) {
        if (idStr == null) {
            return "身份证号码不能为空";
        }
        String id = idStr.trim();
        if (id.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String body = id.substring(0, 17);
        if (!body.matches("\\d{17}")) {
            return "身份证号码前17位应全为数字";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
                return "身份证生日不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != CHECK[sum % 11]) {
            return "身份证无效，不是合法的身份证号码";
        }
        return idStr;
    }
}
