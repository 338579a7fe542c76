package com.milalix.youxt.view;

import android.content.Context;

/**
 * List divider for the app's RecyclerViews; the orientation is LinearLayoutManager.VERTICAL (1) or
 * HORIZONTAL (0).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    /**
     * Adds nothing to the support library class. The orientation is passed straight through.
     */
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
