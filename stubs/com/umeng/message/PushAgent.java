// Stand-in for the UMeng push SDK's com.umeng.message.PushAgent (not served; no push service is reached): one
// agent that keeps whether the app told it it started.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private boolean appStarted;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        appStarted = true;
    }
}
