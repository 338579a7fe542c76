/*
 * Lists file resources using the same row layout and checkbox logic as the favorites list,
 * rebinding each recycled row in an inner ViewHolder. The owner loads items with setData or
 * addData and sets the edit and selection flags, then must request a redraw itself because no
 * setter notifies observers. moduleId is fixed at construction and only feeds the play-icon
 * listener. The download listener and status UI receive a separate constant. Icons are loaded
 * through initClassifiResourceIcon, and the download listener is built without the download
 * ImageView.
 */
package com.milalix.youxt.adapter;

import android.app.Activity;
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

public class MyFileAdapter extends BaseAdapter {
    private final BaseActivity context;
    /**
     * Never replaced. setData copies into it, and getData hands out this same live instance.
     */
    private final List<ResourceDetail> detailList = new ArrayList<>();
    private boolean isEdit = false;
    private boolean allSelected = false;
    private boolean allUnSelected = false;
    /**
     * Shared by reference with whatever list the owner passes to setSelectIds. Rows compare
     * ResourceDetail.id against it in build.
     */
    private List<String> selectIds = new ArrayList<>();
    public String flag = "";
    private Activity attachActivity;
    /**
     * Final here, so every row's play icon uses the id given to the constructor.
     */
    private final String moduleId;

    public MyFileAdapter(BaseActivity context, String moduleId) {
        this.context = context;
        this.moduleId = moduleId;
    }

    public void setData(List<ResourceDetail> detailList) {
        // Clearing first makes this a full replace, not an append. A null argument throws from
        // addAll.
        this.detailList.clear();
        this.detailList.addAll(detailList);
    }

    /**
     * 过滤掉重复的元素
     * @param list
     */
    public void addData(List<ResourceDetail> list) {
        // Duplicates are judged by ResourceDetail's equals through a linear contains. Items
        // repeated within the incoming list also collapse to one, because each added item is
        // checked against the next.
        for (ResourceDetail rd : list) {
            if (!detailList.contains(rd)) {
                detailList.add(rd);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows get a holder. Recycled rows fetch theirs from the tag, which is why build
        // rewrites every field and visibility for the new item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rescourse_non_time, null);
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
        private final ImageView ivDownload;
        private final TextView downloadCount;
        private final TextView size;
        private final Button btOpen;
        private final ImageView ivCheckbox;
        /**
         * One dialog per holder, made in the constructor and handed to the download listener each
         * time the row is rebound.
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
            btOpen = (Button) convertView.findViewById(R.id.bt_open);
            ivCheckbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
            downLoadProgress = CommonUtil.getDownLoadDialog(context);
            flPlayIcon = convertView.findViewById(R.id.fl_play_icon);
        }

        void build(ResourceDetail detail) {
            // The checked state comes from allSelected first and then from selectIds. The default
            // drawable is set otherwise so a reused row cannot keep a stale tick.
            if (isEdit) {
                ivCheckbox.setVisibility(View.VISIBLE);
                if (allSelected) {
                    ivCheckbox.setBackgroundResource(R.drawable.checkbox_checked);
                } else {
                    if (selectIds.contains(detail.id)) {
                        ivCheckbox.setBackgroundResource(R.drawable.checkbox_checked);
                        ivCheckbox.invalidate();
                    } else {
                        ivCheckbox.setBackgroundResource(R.drawable.checkbox_default);
                    }
                }
            } else {
                ivCheckbox.setVisibility(View.GONE);
            }
            // This is evaluated after the edit-mode branch, so with both flags true the row ends
            // up unchecked.
            if (allUnSelected) {
                ivCheckbox.setBackgroundResource(R.drawable.checkbox_default);
            }
            title.setText(detail.name);
            mark.setRating(detail.mark);
            // The play listener receives the final moduleId field; the download code below uses
            // its own number.
            CommonUtil.initClassifiResourceIcon(detail, icon);
            /**资源播放按钮点击事件处理*/
            PlayOnLineUtils.initListPlayIconListener(flPlayIcon, detail, moduleId, 0, context);
            String count = detail.downloadCount;
            downloadCount.setText(count);
            // getQuantityString picks the plural by (int) detail.size and formats the untruncated
            // value. For example, 2.5 picks the quantity-2 form but prints 2.5 through the format
            // string.
            String resourceSize = context.getResources().getQuantityString(R.plurals.resource_size, (int) detail.size, detail.size);
            size.setText(resourceSize);
            if (!isEdit) {
                btOpen.setVisibility(View.VISIBLE);
                // A local named moduleId, holding a fixed number, hides the field inside this
                // branch.
                int moduleId = Integer.parseInt("-601");
                // This overload takes no download ImageView, although initResourceStatusUi on the
                // next line still receives ivDownload.
                DownloadListenerDefault downloadListener = new DownloadListenerDefault(downLoadProgress, detail, btOpen, context, moduleId);
                CommonUtil.initResourceStatusUi(detail, btOpen, ivDownload, context, new DownLoadHandler(downloadListener), moduleId);
            } else {
                // The space stays reserved while editing, so the row does not reflow.
                btOpen.setVisibility(View.INVISIBLE);
            }
        }
    }
}
