// Stand-in for ultimaterecyclerview's stickyheadersrecyclerview.StickyRecyclerHeadersDecoration (library not
// served), written from its callers: items (view type 0) with the same generateHeaderId share one header view
// (onCreateHeaderViewHolder / onBindHeaderViewHolder) drawn above the first of them; the header of the top item
// stays at the top of the list until the next one pushes it up. Headers are kept until invalidateHeaders().
package com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final UltimateViewAdapter adapter;
    private final Map<Long, View> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(UltimateViewAdapter adapter) {
        this.adapter = adapter;
    }

    public void invalidateHeaders() {
        headers.clear();
    }

    private long headerId(int position) {
        if (position < 0 || position >= adapter.getItemCount() || adapter.getItemViewType(position) != 0) {
            return -1;
        }
        return adapter.generateHeaderId(position);
    }

    private boolean startsGroup(int position) {
        long id = headerId(position);
        return id >= 0 && headerId(position - 1) != id;
    }

    private View header(RecyclerView parent, int position) {
        long id = headerId(position);
        View view = headers.get(id);
        if (view == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            view = holder.itemView;
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headers.put(id, view);
        }
        return view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            // Only a vertical, top-to-bottom list is handled here, so the offset is always above
            // the item; the library also places headers for horizontal and reversed layouts.
            outRect.set(0, header(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean stickyDrawn = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || headerId(position) < 0) {
                continue;
            }
            if (stickyDrawn && !startsGroup(position)) {
                continue;
            }
            View header = header(parent, position);
            int y = child.getTop() - header.getHeight();
            if (!stickyDrawn) {
                y = startsGroup(position) ? Math.max(parent.getPaddingTop(), y) : parent.getPaddingTop();
                for (int j = i + 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)) {
                        int nextTop = next.getTop() - header(parent, nextPosition).getHeight();
                        y = Math.min(y, nextTop - header.getHeight());
                        break;
                    }
                }
                stickyDrawn = true;
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), y);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
