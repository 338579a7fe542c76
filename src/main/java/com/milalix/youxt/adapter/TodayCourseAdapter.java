/*
 * Shows a play history as a RecyclerView of date header rows, each followed by the resources used
 * that day, with the newest day first. setData flattens the given resources into Calendar headers
 * and ResourceData rows, then filterOneDayResource drops same-day duplicates, sorts the days and
 * rebuilds both the row list and detailList. Holders bind by row type. Resource rows either play
 * the item or, in delete mode, toggle it in a selection list that setDeleteMode, selectDeselect
 * and getSelectedItems share. Each download button's look and click action follow that resource's
 * downloadState.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.DownloadActionCreator;
import com.milalix.youxt.activity.DownloadManagerActivity;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TodayCourseAdapter extends RecyclerView.Adapter<TodayCourseAdapter.ViewHolder> {


    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder; 0 makes a
     * resource row, any other value a date row.
     */
    private final int ITEMTYPE_DATE = 1;
    private final int ITEMTYPE_RESOURCE = 0;


    private Context mContext;
    /**
     * When true, resource rows show a check mark and clicks toggle selection instead of playing.
     */
    private boolean isDeleteMode;

    /**
     * Deduplicated resources in row order, refilled by filterOneDayResource; indexes into it are
     * passed to CommonUtil.openFile.
     */
    private List<ResourceData> detailList = new ArrayList<>();
    /**
     * Resources picked in delete mode; getSelectedItems hands out this list object.
     */
    private List<ResourceData> mSelectItemList = new ArrayList<>();
    /**
     * One Calendar per distinct day seen so far, so getCalendar can return the same instance for
     * resources of the same day.
     */
    private List<Calendar> calendarList = new ArrayList<>();
    /**
     * Adapter rows: Calendar objects are date headers, ResourceData objects are resource rows.
     */
    private List<Object> objList = new ArrayList<>();


    public TodayCourseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 删除模式切换
     */
    public void setDeleteMode(boolean deleteMode) {
        // Selection is cleared only on an actual mode change, so setting the same mode again keeps
        // the picks; rows are rebound either way to show or hide the check marks.
        if (isDeleteMode != deleteMode) {
            mSelectItemList.clear();
        }
        isDeleteMode = deleteMode;
        notifyDataSetChanged();
    }


    /**
     * true selects every resource in detailList.
     */
    public void selectDeselect(boolean select) {
        if (select) {
            mSelectItemList.clear();
            mSelectItemList.addAll(detailList);

        } else {
            // false inverts the selection over detailList: with A, B, C and only A selected, the
            // result is B and C. Selected items not in detailList are dropped, and the list object
            // is replaced, so a list taken earlier from getSelectedItems is not updated.
            ArrayList<ResourceData> temp = new ArrayList<>();
            for (ResourceData rd : detailList) {
                if (!mSelectItemList.contains(rd)) {
                    temp.add(rd);
                }
            }
            mSelectItemList = temp;
        }
        notifyDataSetChanged();
    }

    /**
     * Null input is ignored and the previous rows stay visible; empty input clears them. The
     * caller's list is reversed in place.
     */
    public void setData(List<ResourceData> detailList) {

        if (detailList != null) {
            this.detailList.clear();
            objList.clear();
            calendarList.clear();
            Collections.reverse(detailList);

            // A header is added the first time a day appears; for a known day
            // getCalendarByResource returns the stored header instance, so contains matches it and
            // no second header is added.
            for (ResourceData detail : detailList) {
                Calendar calendar = getCalendarByResource(detail);
                Collections.reverse(calendarList);
                if (!calendarList.contains(calendar)) {
                    calendarList.add(calendar);
                    objList.add(calendar);
                }
                objList.add(detail);
            }
            // The rows built above are interim: filterOneDayResource rebuilds objList and refills
            // detailList, which was cleared above.
            filterOneDayResource(objList);
            notifyDataSetChanged();
        }

    }

    /**
     * Groups resources under their day key and drops same-day duplicates. It then rewrites objList
     * as headers newest first, each followed by its resources, and appends those resources to
     * detailList. An exception is only printed, leaving both lists as far as they had been filled.
     */
    private void filterOneDayResource(List<Object> objList) {
        try {
            // Keyed by each header's time in millis; LinkedHashMap keeps first-seen order until
            // the explicit sort below.
            Map<Long, List<ResourceData>> calendarReourceMap = new LinkedHashMap<>();
            for (Object obj : objList) {
                if (obj instanceof Calendar) {
                    Calendar calendar = (Calendar) obj;

                    calendarReourceMap.put(calendar.getTimeInMillis(), new LinkedList<ResourceData>());
                } else if (obj instanceof ResourceData) {
                    ResourceData resource = (ResourceData) obj;
                    // The lookup relies on getCalendarByResource returning the header instance
                    // kept in calendarList. Its millis equal a key added earlier in this loop,
                    // because each header comes before its resources.
                    List<ResourceData> resourceList = calendarReourceMap.get(getCalendarByResource(resource).getTimeInMillis());
                    boolean isContains = false;
                    for (ResourceData rd : resourceList) {
                        // Null names are replaced with empty strings on the shared objects
                        // themselves, so the equals below can run; the change stays in the data.
                        if (rd.resourceName == null) rd.resourceName = "";
                        if (resource.resourceName == null) resource.resourceName = "";
                        // A resource counts as a duplicate if it has the same resourceID, or the
                        // same size and name; the first occurrence in the reversed input order is
                        // kept.
                        if (rd.resourceID.equals(resource.resourceID)
                                || (rd.resourceSize.equals(resource.resourceSize) && rd.resourceName.equals(resource.resourceName))) {  //同名、同size为同一资源
                            isContains = true;
                            break;
                        }
                    }

                    if (!isContains) {
                        resourceList.add(resource);
                    }
                }
            }
            objList.clear();

            List<Map.Entry<Long, List<ResourceData>>> list =
                    new ArrayList<Map.Entry<Long, List<ResourceData>>>(
                            calendarReourceMap.entrySet());

            //按时间来排序,这里时间由大到小
            Collections
                    .sort(list,
                            new Comparator<Map.Entry<Long, List<ResourceData>>>() {
                                public int compare(
                                        Map.Entry<Long, List<ResourceData>> o1,
                                        Map.Entry<Long, List<ResourceData>> o2) {

                                    // The operands are swapped so the larger key sorts first: with
                                    // o1 at 1000 and o2 at 2000, value1 is 2000 and value2 is
                                    // 1000, so the result is 1 and 2000 is placed before 1000.
                                    long value1 = o2.getKey();
                                    long value2 = o1.getKey();

                                    int result = 0;
                                    if (value1 > value2) {
                                        result = 1;
                                    } else if (value1 == value2) {
                                        result = 0;
                                    } else if (value1 < value2) {
                                        result = -1;
                                    }
                                    return result;
                                }
                            });


            for (int i = 0; i < list.size(); i++) {
                Map.Entry<Long, List<ResourceData>> entry = list.get(i);
                Long key = entry.getKey();
                List<ResourceData> value = entry.getValue();
                // Headers are rebuilt as new Calendar instances from the keys, so objList no
                // longer holds the objects kept in calendarList.
                Calendar calendarInstance = Calendar.getInstance();
                calendarInstance.setTimeInMillis(key);
                objList.add(calendarInstance);
                for (ResourceData rd : value) {
                    objList.add(rd);
                    // detailList gains only the kept resources, in the same order as their rows.
                    detailList.add(rd);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The day comes from openLookTime when it is set and positive, otherwise from usedTime.
     */
    private Calendar getCalendarByResource(ResourceData detail) {
        Calendar calendar;
        if (detail.openLookTime != null && detail.openLookTime > 0l) {
            calendar = getCalendar(detail.openLookTime);
        } else {
            calendar = getCalendar(detail.usedTime);
        }
        return calendar;
    }

    /**
     * Returns the calendarList entry with the same year, month and day if there is one, else the
     * new calendar from CommonUtil; it never adds to calendarList itself.
     */
    private Calendar getCalendar(long millis) {
        Calendar cal = CommonUtil.getCalendar(millis);
        for (Calendar calendar : calendarList) {
            if (calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {  //同年同月同日加入同日期列表
                return calendar;
            }
        }
        return cal;
    }

    @Override
    public TodayCourseAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return (viewType == ITEMTYPE_RESOURCE ?
                new TodayCourseAdapter.ResourceHolder(LayoutInflater.from(mContext).inflate(R.layout.row_play_history, parent, false))
                : new TodayCourseAdapter.CalenderHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_date, parent, false)));
    }

    @Override
    public int getItemViewType(int position) {
        if (objList.get(position) instanceof Calendar) return ITEMTYPE_DATE;
        return ITEMTYPE_RESOURCE;
    }

    @Override
    public void onBindViewHolder(TodayCourseAdapter.ViewHolder viewHolder, final int position) {
        // The holder type matches the row object because getItemViewType chose it from the same
        // position.
        viewHolder.bind(objList.get(position));

    }

    @Override
    public int getItemCount() {
        return objList.size();
    }

    /**
     * 返回选择的数据
     */
    public List<ResourceData> getSelectedItems() {
        // Returns the internal list itself, not a copy.
        return mSelectItemList;
    }

    /**
     * Common base so onBindViewHolder can pass each row object without checking its type.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }

        abstract void bind(Object object);
    }

    class CalenderHolder extends TodayCourseAdapter.ViewHolder {

        @Bind(R.id.tv_time)
        TextView tvTime;
        View coreView;

        public CalenderHolder(View itemView) {
            super(itemView);
            coreView = itemView;
            ButterKnife.bind(this, itemView);

        }

        @Override
        void bind(Object object) {
            Calendar calendar = (Calendar) object;
            // Calendar.MONTH is zero-based, so 1 is added: a month value of 0 prints as 1月.
            tvTime.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");

        }
    }

    class ResourceHolder extends TodayCourseAdapter.ViewHolder {

        /**
         * The resource last bound; the click listener reads this field when clicked, so it acts on
         * the row's current item.
         */
        ResourceData model;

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

        View coreView;

        public ResourceHolder(View itemView) {
            super(itemView);
            coreView = itemView;
            ButterKnife.bind(this, itemView);

        }

        @Override
        protected void bind(Object object) {

            model = (ResourceData) object;

            // With no imgPath any pending load for the recycled row is cancelled and the default
            // icon is shown.
            if (!TextUtils.isEmpty(model.imgPath)) {
                Picasso.with(mContext).load(model.imgPath).placeholder(R.mipmap.resource_default_icon).error(R.mipmap.resource_default_icon).into(appIcon);
            } else {
                Picasso.with(mContext).cancelRequest(appIcon);
                appIcon.setImageResource(R.mipmap.resource_default_icon);
            }
            appName.setText(model.resourceName);
            // A new listener is set on every bind, replacing the one from the row's previous item.
            coreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isDeleteMode) {
                        // Toggles the item and updates only this row's check icon, without
                        // notifying the adapter.
                        if (mSelectItemList.contains(model)) {
                            mSelectItemList.remove(model);
                            checkImg.setImageResource(R.mipmap.bg_radio_unchecked);
                        } else {
                            mSelectItemList.add(model);
                            checkImg.setImageResource(R.mipmap.bg_radio_checked);
                        }
                    } else {
                        // Playback gets a one-item list starting at index 0; types other than mp3
                        // and mp4 do nothing.
                        ArrayList<ResourceData> mediaInfos = new ArrayList<ResourceData>();
                        mediaInfos.add(model);
                        if ("mp3".equals(model.type)) { //音频播放
                            AudioControllerDelegate.getInstance().updatePlayList(mediaInfos, 0, true);
                        } else if ("mp4".equals(model.type)) {//视频播放
                            mContext.startActivity(new Intent(mContext,
                                    PlayerVideoViewActivity.class)
                                    .putParcelableArrayListExtra("playerVideoInfos", mediaInfos)
                                    .putExtra("startIndex", 0));
                        }
                    }

                }
            });

            // Every bind sets visibility both ways, since a recycled row may have been shown in
            // the other mode.
            if (isDeleteMode) {
                checkImg.setVisibility(View.VISIBLE);
                checkImg.setImageResource(mSelectItemList.contains(model) ? R.mipmap.bg_radio_checked : R.mipmap.bg_radio_unchecked);
                tvDownload.setVisibility(View.GONE);
            } else {
                checkImg.setVisibility(View.GONE);
                tvDownload.setVisibility(View.VISIBLE);
                initDownloadBtn(model, tvDownload);
            }
            checkContainer.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);

        }
    }


    /**
     * Sets the download button's text, background and click action from downloadState, which is
     * read after DownloadStore.markResources has been given the resource. A state matching none of
     * the three branches leaves whatever the recycled button last showed.
     */
    private void initDownloadBtn(final ResourceData resourceData, final TextView tvDownload) {

        DownloadStore.instance().markResources(resourceData);
        if (resourceData.downloadState == ResourceData.DownloadState.NOT) {
            tvDownload.setText("");
            tvDownload.setBackgroundResource(R.mipmap.detail_download);

            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button switches to the in-progress look at once, but its click action
                    // still adds a task until the row is bound again.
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
                public void onClick(View v) {
                    // While downloading, a click opens the download manager instead of adding
                    // another task.
                    mContext.startActivity(new Intent(mContext, DownloadManagerActivity.class));
                }
            });
        } else if (resourceData.downloadState == ResourceData.DownloadState.DONE) {
            tvDownload.setText("已下载");
            tvDownload.setBackgroundResource(R.mipmap.detail_bg);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<ResourceData> mediaInfos = new ArrayList<ResourceData>();
                    mediaInfos.add(resourceData);
                    try {
                        // The index passed is the resource's position in detailList, or -1 if it
                        // is not there; if opening fails, a toast asks the user to download again.
                        CommonUtil.openFile(mContext, resourceData, mediaInfos, detailList.indexOf(resourceData));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(mContext, "找不到已下载的文件，请重新下载");
                    }

                }
            });
        }
    }
}
