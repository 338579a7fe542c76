/*
 * Its setters return this, so the sizes and the spacing are chained before either search is
 * called. Both searches start at the maximum size and step down one unit at a time until the text
 * fits or the minimum is reached. The height search wraps the text in a StaticLayout that uses the
 * spacing settings. The width search measures the text as a single unwrapped line.
 */
package com.milalix.youxt.view;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Finds the largest text size between the minimum and the maximum at which a text fits a given
 * width (one line) or a given width and height (wrapped with the line spacing).
 */
public class AdjustingTextSizeFinder {

    private float mMinTextSize;
    private float mMaxTextSize;
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;

    public AdjustingTextSizeFinder minTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        return this;
    }

    public AdjustingTextSizeFinder maxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        return this;
    }

    public AdjustingTextSizeFinder spacingMult(float spacingMult) {
        mSpacingMult = spacingMult;
        return this;
    }

    public AdjustingTextSizeFinder spacingAdd(float spacingAdd) {
        mSpacingAdd = spacingAdd;
        return this;
    }

    public float findAdjustedTextSizeForHeight(TextPaint paint, int width, int height, CharSequence text) {
        // The search works on a copy so that the caller's paint keeps its own text size.
        TextPaint textPaint = new TextPaint(paint);
        float textSize = mMaxTextSize;
        // When the maximum is not above the minimum, including when neither was set, the loop
        // never runs and the maximum is returned untested.
        while (textSize > mMinTextSize) {
            textPaint.setTextSize(textSize);
            StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL,
                    mSpacingMult, mSpacingAdd, true);
            if (layout.getHeight() <= height) {
                break;
            }
            // The clamp means that with max 20 and min 14.5 the tried sizes are 20, 19, down to
            // 15, then 14.5. At 14.5 the loop condition fails, so 14.5 is returned without a fit
            // check.
            textSize = Math.max(textSize - 1, mMinTextSize);
        }
        return textSize;
    }

    public float findAdjustedTextSizeForWidth(TextPaint paint, int width, CharSequence text) {
        TextPaint textPaint = new TextPaint(paint);
        float textSize = mMaxTextSize;
        while (textSize > mMinTextSize) {
            textPaint.setTextSize(textSize);
            if (textPaint.measureText(text, 0, text.length()) <= width) {
                break;
            }
            // The same stepping applies here. A text still too wide at the minimum gets the
            // minimum back.
            textSize = Math.max(textSize - 1, mMinTextSize);
        }
        return textSize;
    }
}
