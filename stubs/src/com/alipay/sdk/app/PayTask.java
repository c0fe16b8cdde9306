// Billing stand-in for the Alipay SDK, which no registry serves: it takes no payment and always
// answers unpaid (resultStatus 6001, cancelled), in the SDK's answer format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
