// Stand-in for ultimaterecyclerview's layoutmanagers.ScrollSmoothLineaerLayoutManager (library not served), written
// from its callers: a LinearLayoutManager whose smooth scroll takes `duration` ms for one screen's length.
package com.marshalchen.ultimaterecyclerview.layoutmanagers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class ScrollSmoothLineaerLayoutManager extends LinearLayoutManager {
    private final int duration;

    public ScrollSmoothLineaerLayoutManager(Context context, int orientation, boolean reverseLayout, int duration) {
        super(context, orientation, reverseLayout);
        this.duration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                int screen = Math.max(1, getOrientation() == HORIZONTAL ? getWidth() : getHeight());
                return Math.max(1, (int) ((long) duration * Math.abs(dx) / screen));
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
