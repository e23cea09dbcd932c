// Stand-in for the Alipay SDK (not served by the registry): only the members this app calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * No payment service exists in this build: every payment ends as cancelled by the user
 * (resultStatus "6001"). Nothing here can answer paid ("9000").
 */
public final class PayTask {
    private static final String CANCELLED = "6001";
    private static final String MEMO = "支付服务在此版本中不可用";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", CANCELLED);
        result.put("result", "");
        result.put("memo", MEMO);
        return Collections.unmodifiableMap(result);
    }
}
