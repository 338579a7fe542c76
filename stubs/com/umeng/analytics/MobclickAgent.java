// Stand-in for the UMeng analytics SDK's com.umeng.analytics.MobclickAgent (not served; no analytics service is
// reached): keeps what it is told - the page last resumed and paused, and the events in the order they came.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<>();
    private static String resumed;
    private static String paused;

    public static synchronized void onResume(Context context) {
        resumed = context.getClass().getName();
    }

    public static synchronized void onPause(Context context) {
        paused = context.getClass().getName();
    }

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}
