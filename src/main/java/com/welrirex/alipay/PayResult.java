package com.welrirex.alipay;

/**
 * 支付宝 PayTask.pay 的返回串，形如 resultStatus={9000};memo={...};result={...}。
 * A null or malformed string leaves the missing parts null.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * The value runs from "key={" to the "}" that closes it: the one before the next ";" part, or
	 * the last "}" for the final part, so a value may itself hold braces.
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		if (start > 0) {
			start++;
		}
		int from = start + prefix.length();
		int end = content.indexOf("};", from);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		if (end < from) {
			return null;
		}
		return content.substring(from, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
