/*
 * Shows the strings from the launching intent's "title" and "intro" extras in two text views, in a
 * window without a title bar.
 */
package com.milalix.youxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.milalix.youxt.R;

public class ResourcePackageIntroActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features to be requested before setContentView, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resource_package_intro);
        Intent intent = getIntent();
        if (intent != null) {
            ((TextView) findViewById(R.id.tv_intro)).setText(intent.getStringExtra("intro"));
            ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        }
    }
}
