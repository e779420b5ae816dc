/*
 * Checks a mobile number against the full-string regex of the area whose area code matches.
 */
package com.ss.union.game.sdk.account.phone;

/**
 * The areas that phone login serves, each with its area code and its mobile number rule.
 */
public enum PhoneValidator {
    CHN("86", "1\\d{10}"),
    HKG("852", "[4-9]\\d{7}"),
    MAC("853", "6\\d{7}"),
    TWN("886", "0?\\d{9}");

    public final String areaCode;
    private final String numberRule;

    PhoneValidator(String areaCode, String numberRule) {
        this.areaCode = areaCode;
        this.numberRule = numberRule;
    }

    /**
     * False for an area code that no area has.
     */
    public static boolean isValid(String number, String areaCode) {
        for (PhoneValidator area : values()) {
            if (area.areaCode.equals(areaCode)) {
                // The first area with that code decides. For example, ("91234567", "852") passes,
                // and a ten-digit TWN number must start with 0 while a nine-digit one need not.
                return number.matches(area.numberRule);
            }
        }
        return false;
    }
}
