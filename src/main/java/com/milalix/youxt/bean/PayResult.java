/*
 * Splits a raw payment reply on semicolons and keeps the values of the resultStatus and result
 * segments. Other segments are ignored, and empty or null input leaves both fields null.
 */
package com.milalix.youxt.bean;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析"resultStatus={..};memo={..};result={..}"中的状态与结果
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus must be tested first because it also starts with "result"; in the
			// reverse order it would be stored as the result.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			}
		}
	}

	/**
	 * Takes the text between key={ and the last closing brace; for "resultStatus={42}" the start
	 * is 0+14 and the end is 16, giving "42".
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
