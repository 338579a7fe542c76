/*
 * Creates a TextView that passes text, size, layout, spacing and max-size events to a
 * TextSizeAdjustableDelegate, which every constructor builds in init. Callers can switch
 * adjustment on or off through setTextSizeAdjustable. Unlike SizeAdjustableButton, it keeps the
 * last max width in a field, so a width set during the super constructor still reaches the
 * delegate.
 */
package com.milalix.youxt.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class SizeAdjustableTextView extends TextView {

    private TextSizeAdjustableDelegate mTextSizeAdjustableDelegate;
    /**
     * This field has no initializer, so a value stored during the super constructor survives. An
     * explicit = 0 would run after super() and wipe that value before init reads it.
     */
    private int mMaxWidth;

    public SizeAdjustableTextView(Context context) {
        super(context);
        init(context, null);
    }

    public SizeAdjustableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SizeAdjustableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SizeAdjustableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mTextSizeAdjustableDelegate = new TextSizeAdjustableDelegate(this, context, attrs);
        // 0 means no width was recorded, and nothing is passed on.
        if (mMaxWidth > 0) {
            mTextSizeAdjustableDelegate.setMaxWidth(mMaxWidth);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                  final int lengthBefore, final int lengthAfter) {
        // The delegate is null during the super constructor, which can trigger these overrides
        // before init runs.
        if(mTextSizeAdjustableDelegate!=null){
            mTextSizeAdjustableDelegate.onTextChanged(text, start, lengthBefore, lengthAfter);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type){
        // super applies the text first, and only then is the delegate notified.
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

    /**
     * There is no null check here. The delegate exists once any constructor has finished, so this
     * method is valid only after construction.
     */
    public void setTextSizeAdjustable(boolean val) {
        mTextSizeAdjustableDelegate.setTextSizeAdjustable(val);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The delegate runs before super.onLayout, as in SizeAdjustableButton.
        if(mTextSizeAdjustableDelegate!=null) {
            mTextSizeAdjustableDelegate.onLayout(changed, l, t, r, b);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        if(mTextSizeAdjustableDelegate!=null) {
            mTextSizeAdjustableDelegate.setMaxHeight(maxHeight);
        }
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        // remembered so init() can apply it once the delegate exists
        mMaxWidth = maxWidth;
        super.setMaxWidth(maxWidth);
        if(mTextSizeAdjustableDelegate!=null) {
            mTextSizeAdjustableDelegate.setMaxWidth(maxWidth);
        }
    }

}
