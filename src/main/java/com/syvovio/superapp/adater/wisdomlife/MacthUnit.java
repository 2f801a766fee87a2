/*
 * Splits a free-text food amount into a number and a unit. getFoodunit first rewrites fractions as
 * one-decimal values with cler, then extracts the numbers and the runs of letters or Chinese
 * characters separately. It pairs them by index, preferring a run that contains a known weight,
 * volume or spoon unit. Every member is static.
 */
package com.syvovio.superapp.adater.wisdomlife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacthUnit {

    private static ArrayList<String> list;
    /**
     * match uses find, so a run counts as a unit when it merely contains one of these, as "apples"
     * contains "l".
     */
    private static String unitPattern = "(kg|g|ml|l)|(千克|克|毫升|升|大勺|小勺|勺)";

    public static String[] getFoodunit(String num) {
        // Index 0 holds the number and index 1 the unit; both stay null when nothing can be
        // paired.
        String[] stockamount = new String[2];
        String num2 = cler(num);
        ArrayList<String> digitslist = getNumbers(num2);
        ArrayList<String> notdigitlist = splitNotNumber(num2);
        // Pairing is tried only when the counts agree; otherwise both entries stay null. For
        // example, "1/2 kg" becomes "0.5 kg", giving ["0.5"] and ["kg"], so the result is {"0.5",
        // "kg"}.
        if (digitslist.size() == notdigitlist.size()) {
            // The loop does not stop at a match, so when several runs contain a unit the last one
            // wins.
            for (int i = 0; i < notdigitlist.size(); i++) {
                if (match(notdigitlist.get(i))) {
                    stockamount[0] = digitslist.get(i);
                    stockamount[1] = notdigitlist.get(i);
                }
            }
            // With no recognised unit, the first number and the first run are paired anyway.
            if (stockamount[0] == null && digitslist.size() > 0) {
                stockamount[0] = digitslist.get(0);
                stockamount[1] = notdigitlist.get(0);

            }
        }
        return stockamount;
    }

    // Replaces a fraction written as "a/b" with its decimal value
    public  static String cler(String str) {

        // Each fraction's value is computed and put over that match.
        Pattern p = Pattern.compile("\\d+(分之|/)\\d+");
        Matcher m = p.matcher(str);
        String tt = null;
        StringBuffer sb = new StringBuffer();
        DecimalFormat df = new DecimalFormat("0.0");
        while (m.find()) {
            tt = m.group();
            double temp = 0;
            if (tt.contains("分之"))
                temp = Double.parseDouble(tt.split("分之")[1]) / Double.parseDouble(tt.split("分之")[0]); // "a分之b" is b/a
            else {
                String[] ss = tt.split("/");
                if (ss.length == 2) {
                    temp = Double.parseDouble(ss[0]) / Double.parseDouble(ss[1]);
                }
            }
            // quoteReplacement keeps the formatted text from being read as group references; "0.0"
            // rounds to one decimal, so "1/2" becomes "0.5".
            m.appendReplacement(sb, Matcher.quoteReplacement(df.format(temp)));
        }
        // With no match nothing was appended, so the input is returned as it was.
        if (tt == null) return str;
        m.appendTail(sb);
        return sb.toString();
    }

    public static ArrayList<String> getNumbers(String str) {
        ArrayList<String> mArray = new ArrayList<String>();
        // Matches numbers that start with a nonzero digit, or zero-led decimals that contain a
        // nonzero digit such as "0.5"; a lone "0" or "0.0" is not returned.
        Matcher m = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])").matcher(str);

        while (m.find())
            mArray.add(m.group());
        return mArray;
    }

    public  static ArrayList<String> splitNotNumber(String content) {
        // Runs of ASCII letters or CJK unified ideographs; digits, spaces and punctuation separate
        // the runs.
        Pattern pattern = Pattern.compile("[a-zA-Z\\u4e00-\\u9fa5]+");
        Matcher matcher = pattern.matcher(content);
        ArrayList<String> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    public  static Boolean match(String num) {
        Pattern pattern = Pattern.compile(unitPattern);
        Matcher matcher = pattern.matcher(num);
        return matcher.find();
    }
}
