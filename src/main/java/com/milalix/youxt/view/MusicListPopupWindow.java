/*
 * Shows the current audio list in a popup and starts the entry the user taps. The constructor
 * inflates and binds the layout, sizes the window, then fills a PlayListAdapter from
 * AudioControllerDelegate and scrolls to the selected entry. Taps go through mItemClickListener,
 * which plays by index and closes the popup. An ACTION_NOTIFY action reloads the list and scroll
 * position the same way the constructor does.
 */
package com.milalix.youxt.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.PlayListAdapter;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.utils.DeviceUtil;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.dispatcher.RxActionDispatch;

public class MusicListPopupWindow extends IPlayerPopupWindow implements RxActionDispatch {

    View coreView;
    @Bind(R.id.rv_music_list)
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    PlayListAdapter adapter;

    Context mContext;

    public MusicListPopupWindow(Context context, ImageView imageView, int resIchecked, int resIuncheck) {
        super(context, imageView, resIchecked, resIuncheck);

        this.mContext = context;
        coreView = LayoutInflater.from(context).inflate(R.layout.layout_music_list, null);
        // Binding must happen before recyclerView is used below, or that field is still null.
        ButterKnife.bind(this, coreView);
        setContentView(coreView);

        // The 200 x 300 dp size is converted to pixels for the screen density.
        setWidth(DeviceUtil.getPixelByDip(context, 200));
        setHeight(DeviceUtil.getPixelByDip(context, 300));
        ColorDrawable cdw = new ColorDrawable(80000000);
        setBackgroundDrawable(cdw);
        setFocusable(true);

        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // mItemClickListener is set by a field initializer, and Java runs those right after the
        // super constructor returns, so it is already non-null here.
        adapter = new PlayListAdapter(mItemClickListener);
        adapter.setData(AudioControllerDelegate.getInstance().getAudioList());

        // 滑动至正在播放的位置
        linearLayoutManager.scrollToPositionWithOffset(adapter.getSelectIndex(), 0);

        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        setOutsideTouchable(true);
    }

    View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A row whose tag is not an Integer still closes the popup but leaves the track
            // unchanged.
            if (v.getTag() instanceof Integer) {
                int pos = (int) v.getTag();
                AudioControllerDelegate.getInstance().playMusicByIndex(pos);
            }

            dismiss();
        }
    };

    @Override
    public void onRxAction(RxAction action) {
        switch (action.getType()) {
            case "ACTION_NOTIFY":
                adapter.setData(AudioControllerDelegate.getInstance().getAudioList());
                // 滑动至正在播放的位置
                linearLayoutManager.scrollToPositionWithOffset(adapter.getSelectIndex(), 0);
                break;
        }
    }
}
