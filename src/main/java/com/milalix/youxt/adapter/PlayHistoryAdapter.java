/*
 * Shows the play history as a RecyclerView list with two modes: a normal mode with a download
 * button per row and a delete mode with a selectable radio icon per row. Row count and row content
 * are read live from PlayHistoryStore on every call, so the store's list and this adapter must
 * change together. Each row's item view carries its holder as a tag, and one shared onClick either
 * toggles selection or starts playback. The selection list is kept here and handed out through
 * getSelectedItems.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.DownloadActionCreator;
import com.milalix.youxt.activity.DownloadManagerActivity;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.dao.models.PlayHistory;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.PlayHistoryStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryAdapter extends RecyclerView.Adapter<PlayHistoryAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * Used for inflation, Picasso loads and starting activities, so it must be able to start them.
     */
    private Context mContext;
    /**
     * Membership is tested with contains and remove, so matching depends on PlayHistory's equals.
     */
    private List<PlayHistory> mSelectItemList = new ArrayList<>();
    private boolean isDeleteMode;

    public PlayHistoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * The selection is cleared only on a real mode change, so calling this again with the same
     * mode keeps it.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        if(this.isDeleteMode != isDeleteMode){
            mSelectItemList.clear();
        }
        this.isDeleteMode = isDeleteMode;
        notifyDataSetChanged();
    }

    /**
     * With false the selection is inverted against the store's full history: for history [A, B, C]
     * and selection [B], the result is [A, C].
     */
    public void selectDeselect(boolean isSelectAll){
        if(isSelectAll){
            mSelectItemList.clear();
            mSelectItemList.addAll(PlayHistoryStore.instance().getPlayHistory());
        }else{
            // invert the current selection
            List<PlayHistory> temp = new ArrayList<>();
            for(PlayHistory rd: PlayHistoryStore.instance().getPlayHistory()){
                if(!mSelectItemList.contains(rd)){
                    temp.add(rd);
                }
            }
            // The field is replaced by a new list, so a list obtained earlier from
            // getSelectedItems no longer reflects the selection.
            this.mSelectItemList = temp;
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_play_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position indexes the store's list directly, so the store must not shrink between the
        // count and this call without a notify.
        PlayHistory app = PlayHistoryStore.instance().getPlayHistory().get(position);

        Picasso.with(mContext)
                .load(app.getThumb())
                .error(R.mipmap.resource_default_icon)
                .placeholder(R.mipmap.resource_default_icon)
                .into(holder.appIcon);
        holder.model = app;
        holder.appName.setText(app.getName());
        // The tag lets the shared onClick find this row's holder and model.
        holder.coreView.setTag(holder);
        holder.coreView.setOnClickListener(this);

        if (isDeleteMode) {
            holder.checkImg.setVisibility(View.VISIBLE);
            // The icon reflects whether this row's model is in the selection, so recycled rows
            // show the right state.
            holder.checkImg.setImageResource(mSelectItemList.contains(app) ? R.mipmap.bg_radio_checked : R.mipmap.bg_radio_unchecked);
            holder.tvDownload.setVisibility(View.GONE);
        }else{
            holder.checkImg.setVisibility(View.GONE);
            holder.tvDownload.setVisibility(View.VISIBLE);
            // The download button is set up only outside delete mode, from a ResourceData built
            // from the row's history entry.
            initDownloadBtn(ResourceData.fromPlayHistory(holder.model), holder.tvDownload);
        }

        // The radio area follows the same mode, so it and the check icon are hidden together
        // outside delete mode.
        holder.checkContainer.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return PlayHistoryStore.instance().getPlayHistory().size();
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() instanceof ViewHolder){
            ViewHolder holder = (ViewHolder) v.getTag();
            if(isDeleteMode){
               // In delete mode a tap toggles membership and updates only this row's icon, with no
               // full refresh.
               if(mSelectItemList.contains(holder.model)){
                   mSelectItemList.remove(holder.model);
                   holder.checkImg.setImageResource(R.mipmap.bg_radio_unchecked);
               }else{
                   mSelectItemList.add(holder.model);
                   holder.checkImg.setImageResource(R.mipmap.bg_radio_checked);
               }
            }else{
              // Playback gets a one-item list starting at index 0; types other than mp3 and mp4 do
              // nothing.
              ResourceData resourceData =   ResourceData.fromPlayHistory(holder.model);

              ArrayList<ResourceData> mediaInfos = new ArrayList<>();
              mediaInfos.add(resourceData);
              if ("mp3".equals(resourceData.type)) {
                  AudioControllerDelegate.getInstance().updatePlayList(mediaInfos, 0, true);
              }else if("mp4".equals(resourceData.type)){
                  mContext.startActivity(new Intent(mContext, PlayerVideoViewActivity.class)
                          .putParcelableArrayListExtra("playerVideoInfos", mediaInfos)
                          .putExtra("startIndex", 0));
              }
            }

        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_app_icon)
        ImageView appIcon;
        @Bind(R.id.tv_app_name)
        TextView appName;
        @Bind(R.id.task_radio_img)
        ImageView checkImg;
        @Bind(R.id.task_radio_area)
        LinearLayout checkContainer;
        @Bind(R.id.tv_download)
        TextView tvDownload;

        PlayHistory model;
        View coreView;
        public ViewHolder(View itemView) {
            super(itemView);
            coreView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes to it change the selection.
     */
    public List<PlayHistory> getSelectedItems(){

        return mSelectItemList;
    }


    /**
     * Chooses the button's look and click action from the resource's download state.
     */
    private void initDownloadBtn(final ResourceData resourceData, final TextView tvDownload) {
        // The store is asked to mark the resource first; the branches below then read its
        // downloadState.
        DownloadStore.instance().markResources(resourceData);

        // A state matching none of the three branches leaves the button's text, background and
        // listener as they were on the recycled row.
        if (resourceData.downloadState == ResourceData.DownloadState.NOT) {
            tvDownload.setText("");
            tvDownload.setBackgroundResource(R.mipmap.detail_download);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The button switches to its downloading look at once instead of waiting for a
                    // rebind.
                    DownloadActionCreator.instance().addTask(resourceData);
                    tvDownload.setText("下载中");
                    tvDownload.setBackgroundResource(R.mipmap.detail_bg);
                    tvDownload.postInvalidate();

                }
            });

        } else if (resourceData.downloadState == ResourceData.DownloadState.ONGOING) {
            tvDownload.setBackgroundResource(R.mipmap.detail_bg);
            tvDownload.setText("下载中");
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // While a download runs, a tap opens the download manager screen.
                    mContext.startActivity(new Intent(mContext, DownloadManagerActivity.class));
                }
            });
        } else if (resourceData.downloadState == ResourceData.DownloadState.DONE) {

            tvDownload.setText("已下载");
            tvDownload.setBackgroundResource(R.mipmap.detail_bg);

            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ArrayList<ResourceData> temp = new ArrayList<>();
                    temp.add(resourceData);
                    // Any exception from opening the file is caught and shown as a toast saying
                    // the downloaded file was not found and should be downloaded again.
                    try {
                        CommonUtil.openFile(mContext, resourceData, temp, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(mContext, "找不到已下载的文件，请重新下载");
                    }
                }
            });
        }
    }
}
