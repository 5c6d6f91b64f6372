// Stands in for Alipay's PayTask: no payment service, every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in Alipay's result form with status 4000, "payment failed". */
    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={payment service not available};result={}";
    }
}
