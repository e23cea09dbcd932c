/*
 * Reads resultStatus from an Alipay auth result map and result_code from its "&"-separated result
 * string. A null map or a missing result leaves the corresponding fields null.
 */
package com.example.eastsound.util.alipay;

import java.util.Map;

/**
 * The result map of an Alipay AuthTask.authV2 call. Its "result" is a query string like
 * success=true&result_code=200&auth_code=..., whose result_code this class reads.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Each pair is matched by prefix, so if result_code appears more than once the last one
        // wins; "success=true&result_code=200" gives "200".
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                // With removeBrackets, one pair of surrounding double quotes is stripped, so
                // "\"200\"" becomes 200. The length check leaves a lone quote character as it is.
                if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"") && resultCode.length() > 1) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
