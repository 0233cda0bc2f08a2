/*
 * Small Android helpers: a check that a string is made only of digits, and a call that hides the
 * soft keyboard of an activity.
 */
package com.velranex.etesttool.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 杂项工具
 */
public class Utils {

    /**
     * 用 Java 自带的 Character.isDigit 判断是否全是数字，空串不算
     */
    public static boolean isNumericZidai(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9, so full-width
        // digits pass, while a sign, a space or a dot fails.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 收起软键盘
     */
    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // The window token is taken from the focused view, so with no focus there is nothing to
        // pass and the keyboard is left as it is.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
