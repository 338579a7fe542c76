/*
 * Inflates its own layout, a title TextView with a left and a right Button, into itself. It sends
 * the standard title calls to that TextView and hands the three views to screens so they can set
 * text, visibility and click listeners.
 */
package com.milalix.youxt.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.milalix.youxt.R;

/**
 * Toolbar with a centred title, a left back button (shown by the screen) and a right action
 * button that stays hidden until a screen uses it.
 */
public class CustomToolbar extends Toolbar {

    private TextView mTitleTextView;
    private Button mLeftButton;
    private Button mRightButton;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero content insets let the inflated layout reach both edges instead of starting after
        // the toolbar's default start inset.
        setContentInsetsAbsolute(0, 0);
        LayoutInflater.from(context).inflate(R.layout.view_custom_toolbar, this, true);
        mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        mLeftButton = (Button) findViewById(R.id.toolbar_left);
        mRightButton = (Button) findViewById(R.id.toolbar_right);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Because super is not called, Toolbar's built-in title view stays empty. A title set by
        // an activity appears only in the inflated TextView.
        mTitleTextView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return mTitleTextView.getText();
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }
}
