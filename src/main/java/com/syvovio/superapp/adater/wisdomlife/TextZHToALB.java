package com.syvovio.superapp.adater.wisdomlife;

/**
 * Writes the Chinese numerals in an amount text as Arabic digits and leaves the rest, so that
 * MacthUnit can read the amount: "两百克" gives "200克", "三分之一" gives "3分之1", "一点五升"
 * gives "1.5升".
 */
public class TextZHToALB {

    private static final String DIGITS = "零〇一二两三四五六七八九";
    private static final int[] DIGIT_VALUES = {0, 0, 1, 2, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final String UNITS = "十百千万";
    private static final long[] UNIT_VALUES = {10, 100, 1000, 10000};

    public static String bulidTextZHToALB(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int end = runEnd(text, i);
            if (end == i) {
                out.append(text.charAt(i));
                i++;
                continue;
            }
            String run = text.substring(i, end);
            // A lone unit character such as the one in "百合" or "千岛酱" is a word, not a number.
            if (!hasDigit(run) && run.charAt(0) != '十') {
                out.append(run);
            } else {
                out.append(toNumber(run));
            }
            i = end;
            // "一点五": the digits after "点" are the decimals, read one by one.
            if (i + 1 < text.length() && text.charAt(i) == '点' && DIGITS.indexOf(text.charAt(i + 1)) >= 0
                    && (hasDigit(run) || run.charAt(0) == '十')) {
                out.append('.');
                i++;
                while (i < text.length() && DIGITS.indexOf(text.charAt(i)) >= 0
                        && !(text.charAt(i) == '两' && DIGITS.indexOf(text.charAt(i - 1)) >= 0)) {
                    out.append(DIGIT_VALUES[DIGITS.indexOf(text.charAt(i))]);
                    i++;
                }
            }
        }
        return out.toString();
    }

    /**
     * End of the numeral run starting at start. "两" right after a digit is the weight unit
     * ("二两" = two liang), so it ends the run.
     */
    private static int runEnd(String text, int start) {
        int i = start;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (DIGITS.indexOf(c) < 0 && UNITS.indexOf(c) < 0) {
                break;
            }
            if (c == '两' && i > 0 && DIGITS.indexOf(text.charAt(i - 1)) >= 0) {
                break;
            }
            i++;
        }
        return i;
    }

    private static boolean hasDigit(String run) {
        for (int i = 0; i < run.length(); i++) {
            if (DIGITS.indexOf(run.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a numeral such as "十五", "一百零五" or "三万五千" as a count.
     */
    private static long toNumber(String run) {
        long total = 0;
        long section = 0;
        long number = 0;
        for (int i = 0; i < run.length(); i++) {
            char c = run.charAt(i);
            int d = DIGITS.indexOf(c);
            if (d >= 0) {
                number = DIGIT_VALUES[d];
                continue;
            }
            long unit = UNIT_VALUES[UNITS.indexOf(c)];
            if (unit == 10000) {
                total = (total + section + number) * unit;
                section = 0;
            } else {
                // A leading "十" means one ten: "十五" is 15.
                if (number == 0 && (i == 0 || run.charAt(i - 1) != '零')) {
                    number = 1;
                }
                section += number * unit;
            }
            number = 0;
        }
        return total + section + number;
    }
}
