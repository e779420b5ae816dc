/*
 * Two full-string regex checks for virtual-number login.
 */
package com.ss.union.game.sdk.account.check;

/**
 * Virtual numbers (the 170 and 171 ranges) get no SMS: they log in with a code typed in, which
 * must be six digits.
 */
public class AccountInputChecker {
    public static boolean isVirtualNumber(String number) {
        // matches needs the whole string, so "17012345678" passes; a null number throws.
        return number.matches("17[01]\\d{8}");
    }

    public static boolean isVirtualCode(String code) {
        return code != null && code.matches("\\d{6}");
    }
}
