package com.milalix.youxt.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sinosoft.roundimage.RoundedImageView;

/**
 * ImageView with rounded corners. It is the library RoundedImageView, so a view declared as this
 * class can be cast to either name.
 */
public class RoundImageView extends RoundedImageView {

    /**
     * These mirror the library view's constructors, so layouts can inflate this class with or
     * without a default style.
     */
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
