// Stands in for PayResult of the Alipay SDK demo: splits a pay() answer
// "resultStatus={..};result={..};memo={..}" into its values.
package com.alipay.sdk.pay.demo;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split("\\};")) {
			int start = part.indexOf("={");
			if (start < 0)
				continue;
			String key = part.substring(0, start);
			String value = part.substring(start + 2);
			if (value.endsWith("}"))
				value = value.substring(0, value.length() - 1);
			if (key.equals("resultStatus"))
				resultStatus = value;
			else if (key.equals("result"))
				result = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
