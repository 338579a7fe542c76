// Stand-in for ultimaterecyclerview's UltimateRecyclerviewViewHolder (library not served), written from its
// callers: onBindView(item) hands the item to updateView with the view's context.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }

    public void onBindView(Object item) {
        updateView(itemView.getContext(), item);
    }

    protected void updateView(Context context, Object item) {
    }
}
