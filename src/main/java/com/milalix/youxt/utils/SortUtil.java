/*
 * Supports sorting by pinyin. converterToPinYin turns each Chinese character into the first
 * lowercase, toneless reading that pinyin4j returns and copies every other character unchanged.
 * The small predicates sort strings into blank, ASCII letters only, ASCII digits only, or letters
 * of any script.
 */
package com.milalix.youxt.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.regex.Pattern;

/**
 * 按拼音排序用的工具
 */
public class SortUtil {

	/**
	 * 汉字转为拼音（小写、无声调），其他字符不变
	 */
	public static String converterToPinYin(String str) {
		if (str == null) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder result = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null or empty reading array, as for a Latin letter or a digit, or a lookup that
			// throws, falls back to the character itself. For example, "a中1" becomes "azhong1". A
			// character with several readings keeps only the first.
			if (pinyin != null && pinyin.length > 0) {
				result.append(pinyin[0]);
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 全部是英文字母
	 */
	public static boolean isWord(String str) {
		return str != null && Pattern.matches("^[A-Za-z]+$", str);
	}

	public static boolean isNumeric(String str) {
		return str != null && Pattern.matches("^[0-9]+$", str);
	}

	/**
	 * 全部是文字（字母或汉字等）
	 */
	public static boolean isAllWord(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (char c : str.toCharArray()) {
			// Character.isLetter accepts Chinese characters as well as Latin letters, but a single
			// space or digit makes the whole string false.
			if (!Character.isLetter(c)) {
				return false;
			}
		}
		return true;
	}
}
