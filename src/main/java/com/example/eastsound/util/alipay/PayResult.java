/*
 * Keeps the resultStatus and result entries of an Alipay pay result map exactly as given. Each is
 * null when the map is null or lacks that key.
 */
package com.example.eastsound.util.alipay;

import java.util.Map;

/**
 * The result map of an Alipay PayTask.payV2 call ("resultStatus" 9000 = paid).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
