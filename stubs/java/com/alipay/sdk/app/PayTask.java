// Stand-in for the Alipay SDK (not served by any registry here): only the members this app calls.
// A billing stand-in: there is no payment service here, so every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Never pays: answers "6001" (not paid), never the success status "9000". */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "no payment service here");
        result.put("result", "");
        return result;
    }
}
