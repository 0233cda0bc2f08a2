package com.velranex.etesttool.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串处理
 */
public class StringUtils {

    /**
     * 四舍五入保留几位小数，例如 round("85.25", 1) 得 "85.3"。不是数字时抛出 NumberFormatException。
     *
     * @param value 数字字符串
     * @param scale 小数位数
     */
    public static String round(String value, int scale) {
        // HALF_UP rounds ties away from zero, so round("-85.25", 1) gives "-85.3". toPlainString
        // matters for a negative scale: round("1234", -2) gives "1200", not "1.2E+3".
        return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 题目文字：试卷里用 "###" 表示换行，和组名、组描述的写法一样
     */
    public static String formatExamTitle(String title) {
        if (title == null) {
            return "";
        }
        // Every "###" is replaced, so "a######b" gives two line breaks.
        return title.replace("###", "\n");
    }

    /**
     * 显示用的字符串：null 变成 ""，去掉首尾空白
     */
    public static String getCorrectString(String str) {
        if (str == null) {
            return "";
        }
        return str.trim();
    }
}
