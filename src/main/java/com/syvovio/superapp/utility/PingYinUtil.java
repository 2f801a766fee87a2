package com.syvovio.superapp.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {
	/**
	 * 将字符串中的中文转化为拼音,其他字符不变
	 */
	public static String getPingYin(String inputString) {
		// Output is lowercase with no tone marks, and ü is written as v, e.g. "绿" gives "lv".
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		
		// Only the first character of the untrimmed input is checked. If it is not a CJK
		// ideograph, a Latin letter or an underscore, the whole result is "".
		if (inputString.isEmpty()) {
			return "";
		}
		String first_char = inputString.substring(0, 1);
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5A-Za-z_]+$");
		Matcher matcher = pattern.matcher(first_char);
		if(!matcher.find()){
			// 首字母不为汉字、英文 返回空
			return "";
		}
		
		char[] input = inputString.trim().toCharArray();
		String output = "";

		try {
			for (int i = 0; i < input.length; i++) {
				// Only characters in U+4E00–U+9FA5 are converted. Everything else is copied
				// unchanged.
				if (java.lang.Character.toString(input[i]).matches(
						"[\\u4E00-\\u9FA5]+")) {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							input[i], format);
					// For a character with several readings, the first one returned is used; a
					// character with no reading is kept.
					output += (temp != null && temp.length > 0) ? temp[0] : java.lang.Character.toString(input[i]);
				} else
					output += java.lang.Character.toString(input[i]);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return output;
	}
	
	/*
     * 取每个汉字拼音的大写首字母，其他字符不变
     */
    public static String converterToFirstSpell(String chinese) {
        String pinyinName = "";
        char[] nameChar = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Every char above 128 goes through pinyin4j and adds the first letter of its first
            // reading, or the char itself if it has none. For example, "张三" gives "ZS", while
            // ASCII is copied as is.
            if (nameChar[i] > 128) {
                try {
                    String[] rs = PinyinHelper.toHanyuPinyinStringArray(
                            nameChar[i], defaultFormat);
                    pinyinName += (rs != null && rs.length > 0) ? rs[0].charAt(0) : nameChar[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }
}
