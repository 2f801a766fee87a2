package com.syvovio.superapp.binddevice.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types in the binding forms.
 */
public class Validator {

    /** Mainland mobile number: 11 digits starting with 13..19. */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    private static final String REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    /** QQ number: 5 to 11 digits, not starting with 0. */
    private static final String REGEX_QQ = "^[1-9]\\d{4,10}$";

    /** Letters, digits, Chinese characters and common symbols, as device names allow. */
    private static final String REGEX_LEGAL = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[-\u2211\u00ae\u2020\u00a5\uffe5\u00f8\u03c0\u2026\u00ac\uff01\u02da\u2206\u02d9\u00a9\u0192\u2202\u00df\u00e5\u2248\u00e7\u221a\u222b\u00b5\u2264\u2265 \u00b7{}+~=\u2014\u2014\u2014()\u300a\u300b<>\uff08\uff09<>?\uff1f\u201c\u201d\u2018\u2019\u3001_,.\u3002\uff0c<>|@\uff1b\uff1a;:])+$";

    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches(REGEX_EMAIL, email);
    }

    public static boolean isQqNum(String qq) {
        return qq != null && Pattern.matches(REGEX_QQ, qq);
    }

    public static boolean isLegalCharacter(String text) {
        return text != null && Pattern.matches(REGEX_LEGAL, text);
    }
}
