// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served): billing stand-in, no payment is made.
// pay() answers in the SDK's result form "resultStatus={..};memo={..};result={..}" with status 6001 (the user
// left the payment, i.e. unpaid); only a test's own call to setTestResultStatus can make it answer another status
// such as 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next pay() calls answer with; null goes back to unpaid. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Answers at once, unlike the SDK's pay, which blocks while paying.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        if (status == null) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
    }
}
