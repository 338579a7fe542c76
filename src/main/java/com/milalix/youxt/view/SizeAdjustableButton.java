/*
 * Creates a Button that passes text, size, layout, spacing and max-size events to a
 * TextSizeAdjustableDelegate. Every constructor creates the delegate, and each override checks it
 * for null before forwarding.
 */
package com.milalix.youxt.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class SizeAdjustableButton extends Button {
    /**
     * The delegate is assigned only after super() returns, so any override the Button constructor
     * triggers, such as setText, sees it as null; the checks below rely on that.
     */
    private final TextSizeAdjustableDelegate mTextSizeAdjustableDelegate;

    public SizeAdjustableButton(Context context) {
        super(context);
        mTextSizeAdjustableDelegate = new TextSizeAdjustableDelegate(this, context, null);
    }

    public SizeAdjustableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSizeAdjustableDelegate = new TextSizeAdjustableDelegate(this, context, attrs);
    }

    public SizeAdjustableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextSizeAdjustableDelegate = new TextSizeAdjustableDelegate(this, context, attrs);
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SizeAdjustableButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTextSizeAdjustableDelegate = new TextSizeAdjustableDelegate(this, context, attrs);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                  final int lengthBefore, final int lengthAfter) {
        if(mTextSizeAdjustableDelegate!=null){
            mTextSizeAdjustableDelegate.onTextChanged(text, start, lengthBefore, lengthAfter);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type){
        // super.setText runs first, so the new text is already set when the delegate's onSetText
        // is called.
        super.setText(text, type);
        if(mTextSizeAdjustableDelegate!=null) {
            mTextSizeAdjustableDelegate.onSetText();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(mTextSizeAdjustableDelegate!=null) {
            mTextSizeAdjustableDelegate.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        if(mTextSizeAdjustableDelegate!=null) {
            mTextSizeAdjustableDelegate.setLineSpacing(add, mult);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The delegate is told of the new bounds before the framework runs its own layout pass.
        if(mTextSizeAdjustableDelegate!=null) {
            mTextSizeAdjustableDelegate.onLayout(changed, l, t, r, b);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // The limit goes to the framework first and then to the delegate; setMaxWidth below uses
        // the same order.
        super.setMaxHeight(maxHeight);
        if(mTextSizeAdjustableDelegate!=null) {
            mTextSizeAdjustableDelegate.setMaxHeight(maxHeight);
        }
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        if(mTextSizeAdjustableDelegate!=null) {
            mTextSizeAdjustableDelegate.setMaxWidth(maxWidth);
        }
    }

}
