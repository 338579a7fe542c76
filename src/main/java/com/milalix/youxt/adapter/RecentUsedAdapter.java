/*
 * Shows recently opened resources grouped by day. setData turns a list of ResourceDetail into one
 * flat list in which a Calendar header comes before the resources opened on that day. The grouping
 * relies on getCalendar returning the existing Calendar instance for a day already seen, so each
 * day gets one header. getView binds both kinds through one ViewHolder whose build method switches
 * between the date row and the resource row. Resource rows wire the download, open and online-play
 * controls under module id -401.
 */
package com.milalix.youxt.adapter;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.net.DownLoadHandler;
import com.milalix.youxt.net.DownloadListenerDefault;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.PlayOnLineUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * 
 * 类描述：最近访问adapter
 */
public class RecentUsedAdapter extends BaseAdapter {

    /**
     * Holds one Calendar per distinct day met during the last setData; getCalendar searches it so
     * it can reuse instances.
     */
    private List<Calendar> calendarList = new ArrayList<Calendar>();

    private final BaseActivity context;

    /**
     * A mixed list of Calendar headers and ResourceDetail items in display order; getCount and
     * getView index into it directly.
     */
    private List<Object> objList = new ArrayList<Object>();

    public RecentUsedAdapter(BaseActivity context){
        this.context = context;
    }

    public void setData(List<ResourceDetail> resourceList) {
        // Both lists are rebuilt from scratch, so day matching only looks at days seen in this
        // call.
        objList = new ArrayList<Object>();
        calendarList = new ArrayList<Calendar>();
        // Reverses the caller's list in place before walking it, so the caller sees its own list
        // in the other order afterwards.
        Collections.reverse(resourceList);
        for (ResourceDetail detail : resourceList) {
            Calendar calendar = getCalendar(detail.openLookTime);
            // This works because getCalendar returns the stored instance for a known day. Two
            // resources opened on the same day yield the same Calendar, so only the first adds a
            // header and the second goes straight under it.
            if (!calendarList.contains(calendar)) {
                calendarList.add(calendar);
                objList.add(calendar);
            }
            Collections.reverse(calendarList);
            // contains relies on ResourceDetail equality, so a detail that appears twice is listed
            // once, under the header of its first occurrence.
            if (!objList.contains(detail)) {
                objList.add(detail);
            }
        }
    }

    @Override
    public int getCount() {
        return objList.size();
    }

    @Override
    public Object getItem(int position) {
        return objList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object obj = objList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent; each new row also gets its own ViewHolder and its own
            // download dialog.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rescourse_con_time, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.build(obj);
        return convertView;
    }

    /**
     * 根据时间将资源归并：同一天的资源返回已有的Calendar
     */
    private Calendar getCalendar(long timeMillis) {
        // Builds a Calendar for the given millisecond time, then compares year, month and day of
        // month with every stored one. The time of day is ignored, so two opens at different hours
        // of the same date match. On a match the stored instance is returned, otherwise the new
        // one, which is not stored here.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        cal.setTimeZone(TimeZone.getDefault());
        for (Calendar preCalendar : calendarList) {
            if ((preCalendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) && (preCalendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) && (preCalendar.get(Calendar.DATE)) == cal.get(Calendar.DATE)) {
                return preCalendar;
            }
        }

        return cal;
    }

    private class ViewHolder {

        private final ImageView ivDownload;
        private final RatingBar mark;
        private final Button btOpen;
        private final ImageView icon;
        private final TextView title;
        private final TextView downloadCount;
        private final TextView size;
        private final TextView tvDate;
        private final RelativeLayout rlCourse;
        private final RelativeLayout rlTime;
        /**
         * Created once per ViewHolder through CommonUtil.getDownLoadDialog and handed to every
         * download listener this row creates.
         */
        private ProgressDialog downLoadProgress = null;
        private final View flPlayIcon;

        private ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.tv_coursetitle);
            mark = (RatingBar) convertView.findViewById(R.id.rb_mark);
            icon = (ImageView) convertView.findViewById(R.id.iv_rescourseicon);
            ivDownload = (ImageView) convertView.findViewById(R.id.iv_download);
            downloadCount = (TextView) convertView.findViewById(R.id.tv_downloadcount);
            size = (TextView) convertView.findViewById(R.id.tv_resource_size);
            tvDate = (TextView) convertView.findViewById(R.id.tv_time);
            rlCourse = (RelativeLayout) convertView.findViewById(R.id.rl_rescourse);
            rlTime = (RelativeLayout) convertView.findViewById(R.id.rl_time);
            btOpen = (Button) convertView.findViewById(R.id.bt_open);
            downLoadProgress = CommonUtil.getDownLoadDialog(context);
            flPlayIcon = convertView.findViewById(R.id.fl_play_icon);
        }

        void build(Object obj) {
            // A reused row may have shown the other kind before, so each branch sets the
            // visibility of both containers. Skipping one would leave a stale section visible.
            if (obj instanceof Calendar) {
                rlCourse.setVisibility(View.GONE);
                rlTime.setVisibility(View.VISIBLE);
                Calendar calendar = (Calendar) obj;
                tvDate.setText(new StringBuilder().append(calendar.get(Calendar.YEAR))
                                                  .append("年")
                                                  .append(calendar.get(Calendar.MONTH) + 1)
                                                  .append("月")
                                                  .append(calendar.get(Calendar.DATE))
                                                  .append("日")
                                                  .toString());
            } else if (obj instanceof ResourceDetail) {
                rlTime.setVisibility(View.GONE);
                rlCourse.setVisibility(View.VISIBLE);
                ResourceDetail detail = (ResourceDetail) obj;
                title.setText(new StringBuilder().append(detail.name)
                                                 .append("(")
                                                 .append(detail.type)
                                                 .append(")")
                                                 .toString());
                // 当课程长度大于20时字体设为12否则设为16
                if (detail.name.length()>20) {
                    title.setTextSize(12);
                }else {
                    title.setTextSize(16);
                }
                mark.setRating(detail.mark);
                CommonUtil.loadResourceIcon(detail, icon);
                String count = detail.downloadCount;
                downloadCount.setText(count);
                // The size is cast to int only to pick the plural form, while the full value is
                // passed as the format argument.
                String resourceSize = context.getResources().getQuantityString(R.plurals.resource_size,(int) detail.size, detail.size);
                size.setText(resourceSize);
                int moduleId = Integer.parseInt("-401"); // 最近访问的moduleId=-401
                // A new listener and DownLoadHandler are made on every bind, tying the row's
                // button, download icon and dialog to the detail now shown.
                DownloadListenerDefault downloadListener = new DownloadListenerDefault(downLoadProgress, detail, btOpen,ivDownload, context,moduleId);
                CommonUtil.initResourceStatusUi(detail, btOpen, ivDownload,context, new DownLoadHandler(downloadListener), moduleId);
                PlayOnLineUtils.initListPlayIconListener(flPlayIcon, detail, moduleId + "", 0, context);
            }
        }
    }
}
