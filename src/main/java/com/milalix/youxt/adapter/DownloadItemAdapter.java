/*
 * Shows download tasks in a RecyclerView and decides what a tap on each row does. Each bind asks
 * DownloadStore for the task's status and byte counts and puts the holder into one of three
 * states: downloaded, downloading or not downloaded. A tap on a row either toggles its selection
 * in delete mode or, outside it, plays the file, pauses it or starts it through
 * DownloadActionCreator. The task list, the selection list and the delete-mode flag are shared by
 * binding, the click listeners and playVideo, and callers read the selection back through
 * getSelectedItems.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.DownloadActionCreator;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.dao.models.DownloadTask;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DownloadItemAdapter extends RecyclerView.Adapter<DownloadItemAdapter.DownloadItemHolder> {
    private List<DownloadTask> mDownloadItemList = new ArrayList<>();
    /**
     * Tasks ticked in delete mode; matched with contains and remove, so DownloadTask equality
     * decides which entries count as the same task.
     */
    private List<DownloadTask> mSelectItemList = new ArrayList<>();
    private Context mContext;
    private boolean isDeleteMode = false;

    public DownloadItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * A non-null list replaces the current one by reference; null empties both the task list and
     * the selection. The view is refreshed in either case.
     */
    public void setData(List<DownloadTask> tasks) {
        if (tasks != null) {
            mDownloadItemList = tasks;
        } else {
            mDownloadItemList.clear();
            mSelectItemList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The selection is cleared only when the mode actually changes; no refresh is issued here, so
     * the caller must redraw for the check images to appear or vanish.
     */
    public void setDeleteMode(boolean deleteMode) {
        if (isDeleteMode != deleteMode) {
            mSelectItemList.clear();
        }
        isDeleteMode = deleteMode;
    }

    /**
     * True selects every task; false inverts the selection, e.g. tasks A, B and C with B selected
     * end with A and C selected.
     */
    public void selectDeselect(boolean all) {
        if (all) {
            mSelectItemList.clear();
            mSelectItemList.addAll(mDownloadItemList);
        } else {
            List<DownloadTask> temp = new ArrayList<>();
            for (DownloadTask rd : mDownloadItemList) {
                if (!mSelectItemList.contains(rd)) {
                    temp.add(rd);
                }
            }
            mSelectItemList = temp;
        }
        notifyDataSetChanged();
    }

    /**
     * The play button's tag is the DownloadTask set in onBindViewHolder.
     */
    private View.OnClickListener mPlayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DownloadTask model = (DownloadTask) v.getTag();
            playVideo(model);
        }
    };

    /**
     * Row views are tagged with their holder, so one listener serves all rows and finds both the
     * task and its check image.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                DownloadItemHolder holder = (DownloadItemHolder) v.getTag();
                if (isDeleteMode) {
                    // The check image is switched in place instead of through a rebind.
                    if (mSelectItemList.contains(holder.model)) {
                        mSelectItemList.remove(holder.model);
                        holder.checkImg.setImageResource(R.mipmap.bg_radio_unchecked);
                    } else {
                        mSelectItemList.add(holder.model);
                        holder.checkImg.setImageResource(R.mipmap.bg_radio_checked);
                    }
                } else {
                    // A task is played only if it is marked downloaded and DownloadStore still
                    // reports it as existing; a downloading task is paused and any other state is
                    // started.
                    int status = DownloadStore.instance().getStatus(holder.model.getTaskId());
                    if (DownloadStore.instance().isDownloaded(status)
                            && DownloadStore.instance().isExist(holder.model.getTaskId())) {
                        playVideo(holder.model);
                    } else if (DownloadStore.instance().isDownloading(status)) {
                        DownloadActionCreator.instance().pauseTask(holder.model);
                    } else {
                        DownloadActionCreator.instance().startTask(holder.model);
                    }
                }
            }
        }
    };

    /**
     * For mp3 and mp4 a play list is built from every task of the clicked task's type, and pos is
     * the clicked task's index in that filtered list; e.g. tasks mp4 a, mp3 b, mp4 c with c
     * clicked give the list a, c and pos 1. Other types go to CommonUtil.openFile.
     */
    private void playVideo(DownloadTask clickedTask) {
        ResourceData clickModel = ResourceData.fromDownloadTask(clickedTask);
        if ("mp3".equals(clickedTask.getType()) || "mp4".equals(clickedTask.getType())) {
            ArrayList<ResourceData> list = new ArrayList<>();
            int pos = 0;
            for (int i = 0; i < mDownloadItemList.size(); i++) {
                DownloadTask task = mDownloadItemList.get(i);
                ResourceData model = ResourceData.fromDownloadTask(task);
                if (model.type.equals(clickModel.type)) {
                    list.add(model);
                }
                // Compares by identity, so only the very object that was clicked sets pos.
                if (clickedTask == task) {
                    // index within the filtered play list
                    pos = list.size() - 1;
                }
            }
            if ("mp3".equals(clickedTask.getType())) {
                AudioControllerDelegate.getInstance().updatePlayList(list, pos, true);
            } else if ("mp4".equals(clickedTask.getType())) {
                Intent intent = new Intent(mContext, PlayerVideoViewActivity.class);
                intent.putExtra("playerVideoInfos", list);
                intent.putExtra("startIndex", pos);
                // Needed because mContext may not be an Activity, and starting an activity from
                // another kind of Context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } else {
            // A failure to open the file is only printed, so the tap then shows nothing.
            try {
                CommonUtil.openFile(mContext, clickModel, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public DownloadItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tasks_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(DownloadItemHolder holder, int position) {
        final DownloadTask model = mDownloadItemList.get(position);
        holder.taskNameTv.setText(model.getName());
        int status = DownloadStore.instance().getStatus(model.getTaskId());
        // Until DownloadActionCreator is ready, only the play button is hidden and the progress
        // views keep whatever they showed.
        if (DownloadActionCreator.instance().isReady()) {
            // A task the store does not report as existing shows 0% whatever its status.
            if (!DownloadStore.instance().isExist(model.getTaskId())) {
                holder.updateNotDownloaded(status, 0, 0);
            } else {
                if (DownloadStore.instance().isDownloaded(status)) {
                    holder.updateDownloaded();
                } else if (DownloadStore.instance().isDownloading(status)) {
                    holder.updateDownloading(status, DownloadStore.instance().getSoFar(model.getTaskId()),
                            DownloadStore.instance().getTotal(model.getTaskId()));
                } else {
                    holder.updateNotDownloaded(status, DownloadStore.instance().getSoFar(model.getTaskId()),
                            DownloadStore.instance().getTotal(model.getTaskId()));
                }
            }
        } else {
            holder.taskPlayVideo.setVisibility(View.GONE);
        }
        if (isDeleteMode) {
            holder.checkImg.setVisibility(View.VISIBLE);
            holder.checkImg.setImageResource(mSelectItemList.contains(model) ? R.mipmap.bg_radio_checked : R.mipmap.bg_radio_unchecked);
        } else {
            holder.checkImg.setVisibility(View.GONE);
        }
        // The container follows the same flag as the check image, so both show only in delete
        // mode.
        holder.checkContainer.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);

        // Audio and video rows get a Picasso thumbnail when one is set, the listed document and
        // image types get a fixed file icon, and any other type leaves the icon as it was.
        switch (model.getType()) {
            case "mp4":
            case "mp3":
                if (model.getThumb() != null && !TextUtils.isEmpty(model.getThumb())) {
                    Picasso.with(holder.taskIcon.getContext()).load(CommonUtil.utf8Togb2312(model.getThumb()))
                            .error(R.mipmap.resource_default_icon)
                            .into(holder.taskIcon);
                }
                break;
            case "ppt":
                holder.taskIcon.setImageResource(R.mipmap.file_icon_ppt);
                break;
            case "excel":
                holder.taskIcon.setImageResource(R.mipmap.file_icon_excel);
                break;
            case "word":
                holder.taskIcon.setImageResource(R.mipmap.file_icon_word);
                break;
            case "pdf":
                holder.taskIcon.setImageResource(R.mipmap.file_icon_pdf);
                break;
            case "txt":
                holder.taskIcon.setImageResource(R.mipmap.file_icon_txt);
                break;
            case "jpg":
            case "png":
                holder.taskIcon.setImageResource(R.mipmap.file_icon_image);
                break;
            default:
                break;
        }

        // Tags and listeners are set on every bind so a recycled holder does not keep pointing at
        // the task it showed before.
        holder.model = model;
        holder.taskPlayVideo.setTag(model);
        holder.taskPlayVideo.setOnClickListener(mPlayListener);
        holder.coreView.setTag(holder);
        holder.coreView.setOnClickListener(mItemClickListener);
    }

    /**
     * Returns the live selection list, so later taps and mode changes alter what the caller holds,
     * while selectDeselect(false) replaces it with a new list.
     */
    public List<DownloadTask> getSelectedItems() {
        return mSelectItemList;
    }

    @Override
    public int getItemCount() {
        return mDownloadItemList.size();
    }

    /**
     * Caches the row's views and the task currently bound; coreView is the whole row and serves as
     * its click target.
     */
    public static class DownloadItemHolder extends RecyclerView.ViewHolder {
        View coreView;
        @Bind(R.id.task_name_tv) TextView taskNameTv;
        @Bind(R.id.task_progress) TextView taskProgressNum;
        @Bind(R.id.task_progressbar) ProgressBar taskProgressBar;
        @Bind(R.id.task_play_video) ImageView taskPlayVideo;
        @Bind(R.id.task_icon) ImageView taskIcon;
        @Bind(R.id.task_radio_img) ImageView checkImg;
        @Bind(R.id.task_radio_area) LinearLayout checkContainer;
        public DownloadTask model;

        public DownloadItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            coreView = itemView;
        }

        /**
         * 刷新 已下载 任务
         */
        public void updateDownloaded() {
            // A max and progress of 1 mark the bar full before it is hidden, leaving only the play
            // button visible.
            taskProgressBar.setMax(1);
            taskProgressBar.setProgress(1);
            taskProgressBar.setVisibility(View.INVISIBLE);
            taskProgressNum.setVisibility(View.INVISIBLE);
            taskPlayVideo.setVisibility(View.VISIBLE);
        }

        /**
         * 刷新 未下载 任务
         */
        public void updateNotDownloaded(final int status, final long sofar, final long total) {
            // A percentage is shown only when both counts are positive, e.g. 250 of 1000 bytes
            // gives 0.25, progress 25 of 100 and the text "25%".
            if (sofar > 0 && total > 0) {
                float percent = sofar / (float) total;
                taskProgressBar.setMax(100);
                // The bar truncates while the text rounds, so a fraction of 0.996 gives a bar at
                // 99 and the text "100%".
                taskProgressBar.setProgress((int) (percent * 100));
                taskProgressNum.setText(Math.round(percent * 100) + "%");
            } else {
                // With no bytes or unknown total the bar shows 0 of 1.
                taskProgressBar.setMax(1);
                taskProgressBar.setProgress(0);
                taskProgressNum.setText("0%");
            }
            taskProgressBar.setVisibility(View.VISIBLE);
            taskProgressNum.setVisibility(View.VISIBLE);
            taskPlayVideo.setVisibility(View.GONE);
        }

        /**
         * 刷新 正在下载 的任务
         */
        public void updateDownloading(final int status, final long sofar, final long total) {
            // Computes the fraction as a float and scales it to the 0 to 100 bar range and a
            // rounded percentage text, as in updateNotDownloaded.
            final float percent = sofar / (float) total;
            taskProgressBar.setMax(100);
            taskProgressBar.setProgress((int) (percent * 100));
            taskProgressNum.setText(Math.round(percent * 100) + "%");
            taskProgressBar.setVisibility(View.VISIBLE);
            taskProgressNum.setVisibility(View.VISIBLE);
            taskPlayVideo.setVisibility(View.GONE);
        }
    }
}
