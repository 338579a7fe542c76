package com.milalix.youxt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.utils.DeviceUtil;

/**
 * Textview , resizes text size to fit within the view. If the text height is
 * bigger than the height of the view or the text width is bigger than the width
 * of the view, then the text size is automatically reduced so that the entire
 * text fits inside the view.
 */
@SuppressWarnings("deprecation")
public class TextSizeAdjustableDelegate {

    private int mTvMaxHeight;
    private int mTvMaxWidth;

    private TextView mTarget;

    private boolean mTextSizeAdjustable;

    private boolean mNeedsResize = false;
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;

    private float mInitTextSize;

    private final boolean mTextSizeAdjustWithHeight;
    /** Custom text size adjustment logic. */
    private AdjustingTextSizeFinder mAdjustingTextSizeFinder = new AdjustingTextSizeFinder();

    public TextSizeAdjustableDelegate(TextView target, Context context, AttributeSet attrs) {
        mTarget = target;
        // The initial size is captured once here and reused as both the upper bound for fitting
        // and the size restored by onSetText, so later setTextSize calls from outside do not
        // change that bound.
        mInitTextSize = target.getTextSize();
        TypedArray styledAttr = context.obtainStyledAttributes(attrs,
                R.styleable.SizeAdjustableTextView);
        // Attribute indices within SizeAdjustableTextView: adjustable, adjust with height, minimal text size
        mTextSizeAdjustable = styledAttr.getBoolean(0, false);
        mTextSizeAdjustWithHeight = styledAttr.getBoolean(1, false);
        // Falls back to 10dp converted to pixels when the attribute is absent; this is the floor
        // the finder will not shrink below.
        float minTextSize = styledAttr.getDimensionPixelSize(2,
                DeviceUtil.getPixelByDip(context, 10));
        mAdjustingTextSizeFinder.minTextSize(minTextSize);
        mAdjustingTextSizeFinder.maxTextSize(mInitTextSize);
        styledAttr.recycle();
    }

    public void setMaxHeight(int height) {
        mTvMaxHeight = height;
    }

    public void setMaxWidth(int width) {
        mTvMaxWidth = width;
    }

    public void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        mNeedsResize = true;
        mTarget.requestLayout();
    }

    public void onSetText() {
        if (mTextSizeAdjustable) {
            // Restoring the initial size before resizing lets a shorter new text grow back instead
            // of staying at the size that fit the previous text.
            mTarget.setTextSize(TypedValue.COMPLEX_UNIT_PX, mInitTextSize);
            mNeedsResize = true;
        }
    }

    /**
     * If the text view size changed, set the force resize flag to true
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A layout pass with unchanged dimensions does not trigger a resize here.
        if (w != oldw || h != oldh) {
            mNeedsResize = true;
            if (mTextSizeAdjustable) {
                resizeText(w, h);
            }
        }
    }

    /**
     * Sets the lineSpacingExtra and lineSpacingMultiplier values and passes them
     * to the text size finder
     */
    public void setLineSpacing(float add, float mult) {
        mSpacingMult = mult;
        mSpacingAdd = add;
        // The finder must know the same spacing the view uses, otherwise its measured height
        // differs from what is drawn.
        mAdjustingTextSizeFinder.spacingMult(mSpacingMult).spacingAdd(mSpacingAdd);
    }

    /**
     * Re size the font so the specified text fits in the text box assuming the text box is the
     * specified width.
     */
    public void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        if (mTextSizeAdjustable && (changed || mNeedsResize)) {
            // The width may exceed the laid-out width when a max width was set; e.g. 300px bounds
            // with mTvMaxWidth 400 and 20px total padding give a 380px limit.
            int widthLimit = Math.max(right - left, mTvMaxWidth)
                    - mTarget.getCompoundPaddingLeft()
                    - mTarget.getCompoundPaddingRight()
                    - mTarget.getPaddingLeft()
                    - mTarget.getPaddingRight();
            // Unlike width, height has no max override and uses only the laid-out bounds.
            int heightLimit = bottom - top
                    - mTarget.getCompoundPaddingBottom()
                    - mTarget.getCompoundPaddingTop()
                    - mTarget.getPaddingTop()
                    - mTarget.getPaddingBottom();
            resizeText(widthLimit, heightLimit);
        }
    }

    /**
     * Resize the text size with the view's current width and height
     */
    public void resizeText() {
        int heightLimit = mTarget.getHeight()
                - mTarget.getCompoundPaddingBottom()
                - mTarget.getCompoundPaddingTop()
                - mTarget.getPaddingTop()
                - mTarget.getPaddingBottom();
        int widthLimit = Math.max(mTarget.getWidth(), mTvMaxWidth)
                - mTarget.getCompoundPaddingLeft()
                - mTarget.getCompoundPaddingRight()
                - mTarget.getPaddingLeft()
                - mTarget.getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    /**
     * Resize the text size with specified width and height
     */
    public void resizeText(int width, int height) {
        CharSequence text = mTarget.getText();
        // Do not resize if the view does not have dimensions or there is no
        // text
        // or if the initial text size is zero
        if (text == null
                || text.length() == 0
                || height <= 0
                || width <= 0
                || mInitTextSize == 0) {
            return;
        }
        // This local is never read; the finder's upper bound already holds the initial size.
        float oldTextSize = mInitTextSize;

        float newTextSize;
        if (mTextSizeAdjustWithHeight) {
            newTextSize = mAdjustingTextSizeFinder.findAdjustedTextSizeForHeight(mTarget.getPaint(), width, height, text);
        } else {
            newTextSize = mAdjustingTextSizeFinder.findAdjustedTextSizeForWidth(mTarget.getPaint(), width, text);
        }
        // Clearing the flag after applying the size keeps onLayout from refitting until the text
        // or size changes again.
        changeTextSize(newTextSize);
        // Re-calculate or not
        mNeedsResize = false;
    }

    public boolean isTextSizeAdjustable() {
        return mTextSizeAdjustable;
    }

    /**
     * On/off flag of auto size adjustment.
     */
    public void setTextSizeAdjustable(boolean textSizeAdjustable) {
        mTextSizeAdjustable = textSizeAdjustable;
    }

    private void changeTextSize(float newTextSize) {
        mTarget.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        // Reapplies spacing after the size change so the finder keeps the current multiplier and
        // extra.
        setLineSpacing(mSpacingAdd, mSpacingMult);
    }
}
