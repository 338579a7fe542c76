/*
 * Checks that every layout resource the app declares can be inflated in a themed AppCompat
 * activity. Each failure is collected with the layout's name, so one run reports every broken
 * layout together.
 */
package com.milalix.youxt;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every layout of R.layout inflates in a themed AppCompat activity (the layouts use AppCompat and
 * library views); a layout whose root is &lt;merge&gt; gets a parent to merge into.
 */
@RunWith(AppTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        // The theme must be set before setup() creates the window, or views that need an AppCompat
        // theme fail to inflate.
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<>();
        // Each public static int field of R.layout is one layout id, so getInt(null) reads it.
        Field[] layouts = R.layout.class.getFields();
        for (Field layout : layouts) {
            try {
                // A new parent and attachToRoot true let a <merge> root inflate and keep layouts
                // from sharing one parent.
                inflater.inflate(layout.getInt(null), new FrameLayout(activity), true);
            } catch (Exception | Error e) {
                failures.add(layout.getName() + ": " + e);
            }
        }
        // Guards against reflection returning no fields, which would let the loop pass without
        // checking anything.
        assertTrue(layouts.length > 150);
        assertEquals("layouts that do not inflate", new ArrayList<String>(), failures);
    }
}
