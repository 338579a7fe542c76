/*
 * Binds downloaded resources to item_rescourse_non_time rows, with an edit mode for multi-select.
 * The caller loads items through setData or addData and drives isEdit, allSelected, allUnSelected
 * and selectIds; getView recycles rows through a ViewHolder and build reads those flags on each
 * bind. Outside edit mode a row shows its open button wired to download handling with module id
 * -601; in edit mode the button is removed and a checkbox shown. The String moduleId given at
 * construction is used only for the play icon.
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

public class DownloadedResourceAdapter extends BaseAdapter {
    private final BaseActivity context;
    private final String moduleId;
    /**
     * Final and owned here: setData copies into it, and getData returns this live list.
     */
    private final List<ResourceDetail> detailList = new ArrayList<ResourceDetail>();
    private boolean isEdit = false;
    private boolean allSelected = false;
    private boolean allUnSelected = false;
    /**
     * Ids drawn as checked in edit mode when allSelected is off, compared with ResourceDetail.id.
     */
    private List<String> selectIds = new ArrayList<String>();
    public String flag = "";

    public DownloadedResourceAdapter(final BaseActivity context, final String moduleId) {
        this.context = context;
        this.moduleId = moduleId;
    }


    /**
     * Clears before copying, so a null argument leaves the list empty when addAll throws.
     */
    public void setData(List<ResourceDetail> detailList) {
        this.detailList.clear();
        this.detailList.addAll(detailList);
    }

    /**
     * Adds only items not already present by equals, preserving batch order; duplicates inside the
     * batch collapse to the first copy.
     */
    public void addData(List<ResourceDetail> list) {

        for (ResourceDetail rd : list) {

            if (!this.detailList.contains(rd)) {

                this.detailList.add(rd);
            }

        }

    }

    public List<ResourceDetail> getData() {
        return detailList;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public boolean isAllUnSelected() {
        return allUnSelected;
    }

    public void setAllUnSelected(boolean allUnSelected) {
        this.allUnSelected = allUnSelected;
    }


    public List<String> getSelectIds() {
        return selectIds;
    }

    /**
     * Stores the caller's list without copying, so the caller's later edits appear on the next
     * bind.
     */
    public void setSelectIds(List<String> selectIds) {
        this.selectIds = selectIds;
    }

    @Override
    public int getCount() {
        return detailList.size();
    }

    @Override
    public Object getItem(int position) {
        return detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move when items are added or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows get a holder in their tag; recycled rows reuse it and skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rescourse_non_time, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each bind must reset every view, since a recycled row still holds the previous item's
        // state.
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
        private final ImageView ivCheckbox;
        private ProgressDialog downLoadProgress = null;

        private final View flPlayIcon;


        private ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.tv_coursetitle);
            mark = (RatingBar) convertView.findViewById(R.id.rb_mark);
            icon = (ImageView) convertView.findViewById(R.id.iv_rescourseicon);
            ivDownload = (ImageView) convertView.findViewById(R.id.iv_download);
            downloadCount = (TextView) convertView.findViewById(R.id.tv_downloadcount);
            size = (TextView) convertView.findViewById(R.id.tv_resource_size);
            btOpen = (Button) convertView.findViewById(R.id.bt_open);
            ivCheckbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
            // A single download dialog per holder, reused by every listener created for this row.
            downLoadProgress = CommonUtil.getDownLoadDialog(context);
            flPlayIcon = convertView.findViewById(R.id.fl_play_icon);
        }


        void build(final ResourceDetail detail) {

            // Applied before the edit block below, which sets the checkbox image again in edit
            // mode; outside edit mode the box is hidden.
            if (DownloadedResourceAdapter.this.allUnSelected) {
                ivCheckbox.setBackgroundResource(R.drawable.checkbox_default);
            }


            title.setText(detail.name);

            mark.setRating(detail.mark);
            CommonUtil.loadResourceIcon(detail, icon);
            // Uses the module id given at construction, passed as text.
            PlayOnLineUtils.initListPlayIconListener(flPlayIcon, detail, moduleId, 0, context);

            String count = detail.downloadCount;
            downloadCount.setText(count);
            // The plural form comes from the truncated size, so 2.9 selects quantity 2, and the
            // raw size is passed as the format argument.
            String resourceSize = context.getResources().getQuantityString(R.plurals.resource_size, (int) detail.size, detail.size);
            size.setText(resourceSize);
            // allSelected overrides selectIds here; the open button is GONE in edit mode, so it
            // takes no layout space.
            if (DownloadedResourceAdapter.this.isEdit) {
                ivCheckbox.setVisibility(View.VISIBLE);
                if (DownloadedResourceAdapter.this.allSelected) {
                    ivCheckbox.setBackgroundResource(R.drawable.checkbox_checked);
                } else {
                    if (selectIds.contains(detail.id)) {
                        ivCheckbox.setBackgroundResource(R.drawable.checkbox_checked);
                        ivCheckbox.invalidate();
                    } else {
                        ivCheckbox.setBackgroundResource(R.drawable.checkbox_default);
                    }

                }


                btOpen.setVisibility(View.GONE);

            } else {
                btOpen.setVisibility(View.VISIBLE);
                // This local int shadows the String field inside the block, so the listener and
                // status UI get the parsed -601 while the play icon above used the field.
                int moduleId = Integer.parseInt("-601");
                // Built anew on each bind with the constructor form that takes no download icon,
                // though initResourceStatusUi below still receives ivDownload.
                final DownloadListenerDefault downloadListener = new DownloadListenerDefault(this.downLoadProgress,
                        detail, this.btOpen, context, moduleId);
                CommonUtil.initResourceStatusUi(detail, this.btOpen, this.ivDownload, context,
                        new DownLoadHandler(downloadListener), moduleId);
                ivCheckbox.setVisibility(View.GONE);

            }
        }

    }


}
