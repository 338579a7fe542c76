/*
 * Hosts a TabWebviewFragment built from the title and url extras that startActivity puts in the
 * intent. The most recently created page is kept in a static field so that reloadCurrentPage can
 * reload its web view from elsewhere. Back presses go to the fragment first, and the page closes
 * only when the fragment does not use them.
 */
package com.milalix.youxt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.milalix.youxt.R;
import com.milalix.youxt.fragment.TabWebviewFragment;
import com.milalix.youxt.view.CustomToolbar;

/**
 * 网页，内容为TabWebviewFragment，参数 url / title
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Points to the newest page; onDestroy clears it only while it still refers to that page, so
     * destroying an older page leaves a newer one reachable.
     */
    private static WebViewActivity instance;

    TabWebviewFragment fragment;

    public static void startActivity(Context ctx, String title, String url) {
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra(TabWebviewFragment.INTENT_DATA_TITLE, title);
        intent.putExtra(TabWebviewFragment.INTENT_DATA_URL, url);
        // NEW_TASK lets callers start the page from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 刷新当前网页（投票后）
     */
    public static void reloadCurrentPage() {
        // Does nothing when no page is alive.
        if (instance != null) {
            ((WebView) instance.findViewById(R.id.wv_content)).reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        instance = this;
        fragment = TabWebviewFragment.newInstance(getIntent().getStringExtra(TabWebviewFragment.INTENT_DATA_TITLE),
                getIntent().getStringExtra(TabWebviewFragment.INTENT_DATA_URL), false, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment consumed the press, for example by going back in its
        // own history.
        if (!fragment.handleBackKeyDown()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }
}
