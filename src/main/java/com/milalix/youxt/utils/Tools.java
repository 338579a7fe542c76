/*
 * Holds stateless helpers for input validation, verification codes, MD5 hashing, list checks and
 * short view and intent shortcuts. Each string validator returns false for null.
 */
package com.milalix.youxt.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;

import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 常用工具：校验、验证码、MD5等
 */
public class Tools {

	/**
	 * 六位数字验证码
	 */
	public static int generateValidateCode() {
		// nextInt(900000) yields 0 to 899999, so the code always falls between 100000 and 999999
		// and always has six digits.
		return 100000 + new Random().nextInt(900000);
	}

	public static String getMD5(String str) {
		return DigestUtils.md5Hex(str);
	}

	public static int getPixelByDip(Context context, int dip) {
		return DeviceUtil.getPixelByDip(context, dip);
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 手机号：1开头的11位数字，第二位3-9
	 */
	public static boolean isMobileNO(String mobile) {
		// For example, 13812345678 passes. 12812345678 fails on its second digit, and a ten-digit
		// number fails on length.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isTmall(String url) {
		return url != null && url.contains("tmall.com");
	}

	/**
	 * 非数字时返回-1
	 */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return -1;
		}
	}

	public static void setToggleText(ToggleButton toggleButton, String text) {
		// Setting the on and off texts as well keeps the same label whichever state the button is
		// in.
		toggleButton.setText(text);
		toggleButton.setTextOn(text);
		toggleButton.setTextOff(text);
	}

	/**
	 * 密码由6-16位数字或字母组成
	 */
	public static boolean validatePassWord(String password) {
		return password != null && Pattern.matches("^[A-Za-z0-9]{6,16}$", password);
	}

	public static Intent getIntent(Context context, Class<?> cls) {
		return new Intent(context, cls);
	}
}
