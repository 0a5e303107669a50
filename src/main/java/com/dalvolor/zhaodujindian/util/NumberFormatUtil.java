package com.dalvolor.zhaodujindian.util;

/**
 * Whole numbers written in Chinese numerals, e.g. 12 -> 十二, 105 -> 一百零五, 20300 -> 二万零三百.
 */
public class NumberFormatUtil {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿"};

    public static String formatInteger(int num) {
        if (num == 0) {
            return DIGITS[0];
        }
        return formatInteger((long) num);
    }

    private static String formatInteger(long num) {
        // Sections of four digits, lowest first: 20300 -> [300, 2].
        int[] parts = new int[SECTIONS.length];
        for (int i = 0; num > 0; i++) {
            parts[i] = (int) (num % 10000);
            num /= 10000;
        }
        StringBuilder sb = new StringBuilder();
        boolean gap = false;
        for (int i = parts.length - 1; i >= 0; i--) {
            if (parts[i] == 0) {
                gap = sb.length() > 0;
                continue;
            }
            // A skipped section or a section below 1000 after a higher one reads 零.
            if (sb.length() > 0 && (gap || parts[i] < 1000)) {
                sb.append(DIGITS[0]);
            }
            sb.append(formatSection(parts[i])).append(SECTIONS[i]);
            gap = false;
        }
        // 一十二 reads 十二 at the start.
        if (sb.indexOf("一十") == 0) {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    /**
     * 1..9999 without a section unit, e.g. 1005 -> 一千零五, 120 -> 一百二十.
     */
    private static String formatSection(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int pos = 3; pos >= 0; pos--) {
            int digit = (part / (int) Math.pow(10, pos)) % 10;
            if (digit == 0) {
                if (sb.length() > 0) {
                    zero = true;
                }
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                sb.append(DIGITS[digit]).append(UNITS[pos]);
            }
        }
        return sb.toString();
    }
}
