/*
 * Shows the first-run guide as a five-page ViewPager and leaves for MainActivity from the last
 * page's enter button or from the back key. The last page is inflated first so that its button can
 * be wired up. The incoming login_result flag is passed on to MainActivity unchanged.
 */
package com.milalix.youxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.AppGuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppGuideActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ImageView ivEnterApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> viewList = new ArrayList<>();
        // Inflated ahead of the others to keep a reference for finding the enter button, but added
        // last, so the page order is two, three, four, six, five.
        View v = inflater.inflate(R.layout.app_guide_viewpager_five, null);

        viewList.add(inflater.inflate(R.layout.app_guide_viewpager_two, null));
        viewList.add(inflater.inflate(R.layout.app_guide_viewpager_three, null));
        viewList.add(inflater.inflate(R.layout.app_guide_viewpager_four, null));
        viewList.add(inflater.inflate(R.layout.app_guide_viewpager_six, null));
        viewList.add(v);

        AppGuideAdapter viewPagerAdapter = new AppGuideAdapter(viewList, this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(this);

        ivEnterApp = (ImageView) v.findViewById(R.id.btn_enter_app);
        ivEnterApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fromIntent = getIntent();
                // Stays false when there is no incoming intent or the intent lacks the extra.
                boolean isAutoLogin = false;

                if (fromIntent != null)
                    isAutoLogin = fromIntent.getBooleanExtra("login_result", false);
                Intent toIntent = new Intent(AppGuideActivity.this, MainActivity.class);
                toIntent.putExtra("login_result", isAutoLogin);
                startActivity(toIntent);
                // Finishing removes the guide from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
            }
        });
    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Back acts like the enter button: the default handling finishes the activity, and the
     * simulated click then starts MainActivity with the login_result flag.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ivEnterApp.callOnClick();
    }
}
