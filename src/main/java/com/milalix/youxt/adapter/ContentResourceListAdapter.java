/*
 * Binds ResourceDetail items to item_rescourse_non_time rows for a module id given at
 * construction, which is reused for the play icon, the download listener and the status UI. Rows
 * recycle through a ViewHolder kept in the view's tag. build fills title, rating, icon, counts and
 * size, shows the recommend-time area only after setIsMyRecommandModel(true), and attaches fresh
 * download handling on every bind. Setters only change fields, so the caller refreshes the list
 * after them.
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
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.net.DownLoadHandler;
import com.milalix.youxt.net.DownloadListenerDefault;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.PlayOnLineUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentResourceListAdapter extends BaseAdapter {
    private final BaseActivity context;
    private List<ResourceDetail> detailList = new ArrayList<ResourceDetail>();
    private boolean isMyRecommandModel = false;
    private final int moduleId;

    public ContentResourceListAdapter(final BaseActivity context, final int moduleId) {
        this.context = context;
        this.moduleId = moduleId;

    }

    public void setData(final List<ResourceDetail> detailList) {
        // Stores the caller's list itself, so addData later appends into that same list and
        // outside changes to it show on the next refresh; passing null here makes getCount throw.
        this.detailList = detailList;

    }

    /**
     * Skips items equal, by ResourceDetail.equals, to one already held, including repeats within
     * the batch; new items keep their order at the end.
     */
    public void addData(List<ResourceDetail> list) {

        for (ResourceDetail rd : list) {

            if (!this.detailList.contains(rd)) {

                this.detailList.add(rd);
            }

        }

    }

    @Override
    public int getCount() {
        return detailList.size();
    }

    @Override
    public Object getItem(final int position) {
        return detailList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids equal positions, so they are not stable when the list changes.
        return position;
    }

    /**
     * Read at each bind, so rows already on screen change only after the list is refreshed.
     */
    public void setIsMyRecommandModel(boolean value) {
        this.isMyRecommandModel = value;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Reused rows keep their holder in the tag and are rebound below rather than inflated
            // again.
            convertView = LayoutInflater.from(this.context)
                    .inflate(R.layout.item_rescourse_non_time, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.build((ResourceDetail) getItem(position));

        return convertView;
    }

    private class ViewHolder {
        private final TextView title;
        private final RatingBar mark;
        private final ImageView icon;
        private final TextView downloadCount;
        private final ImageView ivDownload;
        private final TextView size;
        private final Button btOpen;
        private final View recommdTimeLayout;
        private final TextView tvRecommandTime;
        private final ProgressDialog downLoadProgress;

        private final View flPlayIcon;

        private ViewHolder(final View convertView) {
            this.title = (TextView) convertView.findViewById(R.id.tv_coursetitle);
            this.mark = (RatingBar) convertView.findViewById(R.id.rb_mark);
            this.icon = (ImageView) convertView.findViewById(R.id.iv_rescourseicon);
            this.ivDownload = (ImageView) convertView.findViewById(R.id.iv_download);
            this.downloadCount = (TextView) convertView.findViewById(R.id.tv_downloadcount);
            this.size = (TextView) convertView.findViewById(R.id.tv_resource_size);
            this.btOpen = (Button) convertView.findViewById(R.id.bt_open);


            this.recommdTimeLayout = convertView.findViewById(R.id.ll_recommand_time_layout);
            this.tvRecommandTime = (TextView) convertView.findViewById(R.id.tv_recommand_time);
            // The dialog is created once per holder and shared by each listener built for this
            // row.
            this.downLoadProgress = CommonUtil.getDownLoadDialog(context);

            this.flPlayIcon = convertView.findViewById(R.id.fl_play_icon);

        }

        void build(final ResourceDetail detail) {
            this.title.setText(detail.name);
            this.mark.setRating(detail.mark);

            // A bitmap already held on the detail is shown at once; loadResourceIcon still runs
            // for every row afterwards.
            if (detail.image != null && detail.image.icon != null) {
                this.icon.setImageBitmap(detail.image.icon);
            }
            CommonUtil.loadResourceIcon(detail, this.icon);
            // moduleId + "" passes the int id as text.
            PlayOnLineUtils.initListPlayIconListener(flPlayIcon, detail, moduleId + "", 1, context);

            final String count = detail.downloadCount;
            this.downloadCount.setText(count);
            // The truncated size picks the plural form and the raw size is the format argument:
            // size 3.7 selects quantity 3.
            String resourceSize = context.getResources().getQuantityString(R.plurals.resource_size, (int) detail.size, detail.size);
            this.size.setText(resourceSize);
            if (isMyRecommandModel) {
                recommdTimeLayout.setVisibility(View.VISIBLE);
            } else {
                recommdTimeLayout.setVisibility(View.GONE);
            }
            // The time text is set even while its layout is hidden, so switching to recommend mode
            // needs only a refresh.
            String recoTime = CommonUtil.getStrDataTypeByLongStr(detail.recommandTime);
            this.tvRecommandTime.setText(recoTime);

            // A new listener and handler per bind make the download callbacks and button refer to
            // the item now shown in this row.
            final DownloadListenerDefault downloadListener = new DownloadListenerDefault(this.downLoadProgress,
                    detail, this.btOpen, this.ivDownload, context, moduleId);
            CommonUtil.initResourceStatusUi(detail, this.btOpen, this.ivDownload, context,
                    new DownLoadHandler(downloadListener), moduleId);

        }

    }


}
