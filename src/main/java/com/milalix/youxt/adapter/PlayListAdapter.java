/*
 * Lists audio items for a RecyclerView and highlights one row as the playing one. setData copies
 * the given items and records the current audio index from AudioControllerDelegate. That index is
 * the selected row at bind time. Clicks go to a listener supplied by the caller, which every
 * holder attaches to its item view; each row's tag holds its position.
 */
package com.milalix.youxt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder>{

    private List<ResourceData> musics = new ArrayList<>();
    private View.OnClickListener mItemclickListener;
    /**
     * Set only by setData, so it stays at the index read during the last setData call even if
     * playback moves on.
     */
    private int selectIndex = 0;
    public PlayListAdapter(View.OnClickListener itemClickListener) {
        mItemclickListener = itemClickListener;

    }


    /**
     * A null list empties the adapter; otherwise the items are copied, so later changes to the
     * caller's list have no effect.
     */
    public void setData(List<ResourceData> musics) {
        this.selectIndex = AudioControllerDelegate.getInstance().getCurretnAudioIndex();
        this.musics.clear();
        if(musics != null)
            this.musics.addAll(musics);
        notifyDataSetChanged();
    }

    public int getSelectIndex(){
        return selectIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_play_list, parent, false), mItemclickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A position past the end skips the text and icon update but still sets the tag.
        if (musics != null && musics.size() > position) {
            ResourceData info = musics.get(position);
            holder.tvName.setText(info.resourceName);
            // The selected row shows its icon and takes the dark primary color; every other row
            // hides the icon but keeps its space.
            holder.ivPlaying.setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
            holder.tvName.setTextColor(position == selectIndex ? holder.tvName.getContext().getResources().getColor(R.color.colorPrimaryDark) : holder.tvName.getContext().getResources().getColor(R.color.music_black));
        }
        // The boxed position is how the shared click listener can tell which row was tapped.
        holder.coreView.setTag(Integer.valueOf(position));
    }
    @Override
    public int getItemCount() {
        return musics == null? 0 : musics.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_audio_name)
        TextView tvName;
        @Bind(R.id.iv_playing)
        ImageView ivPlaying;

        View coreView;
        public ViewHolder(View itemView, View.OnClickListener listener ) {
            super(itemView);
            coreView = itemView;
            ButterKnife.bind(this, itemView);
            // With no listener given, rows are not clickable through this holder.
            if(listener!= null){
                itemView.setOnClickListener(listener);
            }
        }
    }

}
