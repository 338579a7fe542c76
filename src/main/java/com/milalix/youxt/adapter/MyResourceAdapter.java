/*
 * Lists the user's own ResourceDetail items with a per-row ViewHolder over a shared row layout,
 * supporting an edit mode with checkboxes and a normal mode with download controls. The owner
 * supplies items through setData or addData, switches isEdit and the selection flags, and must
 * then trigger a redraw itself because no setter notifies observers. In edit mode build hides the
 * open button and download icon. Outside edit mode build wires a download listener and status UI
 * using a fixed number, while the play icon uses the moduleId field. The size is printed with two
 * decimals.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyResourceAdapter extends BaseAdapter {
    private final BaseActivity context;
    /**
     * Owned and never reassigned. setData copies into it, and getData returns it live.
     */
    private final List<ResourceDetail> detailList = new ArrayList<>();
    private boolean isEdit = false;
    private boolean allSelected = false;
    private boolean allUnSelected = false;
    public String flag = "";
    /**
     * Shared with the owner once setSelectIds stores the given list. In build, rows look up
     * ResourceDetail.id here.
     */
    private List<String> selectIds = new ArrayList<>();
    private final String moduleId;//资源播放按钮点击事件处理使用的模块id

    public MyResourceAdapter(BaseActivity context, String moduleId) {
        this.context = context;
        this.moduleId = moduleId;
    }

    public void setData(List<ResourceDetail> detailList) {
        // This fully replaces the contents. The incoming list is copied, so the caller may reuse
        // it afterwards, but it must not be null.
        this.detailList.clear();
        this.detailList.addAll(detailList);
    }

    /**
     * 过滤掉重复的元素
     * @param list
     */
    public void addData(List<ResourceDetail> list) {
        // Each contains scan is linear and relies on ResourceDetail's equals. An item repeated in
        // the incoming list is added only once, because the first copy is already present when the
        // second is checked.
        for (ResourceDetail rd : list) {
            if (!detailList.contains(rd)) {
                detailList.add(rd);
            }
        }
    }

    public List<ResourceDetail> getData() {
        // The caller gets the same list the rows read from, so changes take effect on the next
        // redraw.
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

    public List<String> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(List<String> selectIds) {
        this.selectIds = selectIds;
    }

    public boolean isAllUnSelected() {
        return allUnSelected;
    }

    public void setAllUnSelected(boolean allUnSelected) {
        this.allUnSelected = allUnSelected;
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
        // A holder is created only for a new inflation. Recycled rows reuse it from the tag, so
        // build must set every widget's state again.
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
        private final View flPlayIcon;
        private ProgressDialog downLoadProgress = null;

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
            if (isEdit) {
                ivCheckbox.setVisibility(View.VISIBLE);
                // In edit mode both download controls are GONE, so the checkbox can use their
                // space. This method itself never sets them back to visible in the other branch.
                btOpen.setVisibility(View.GONE);
                ivDownload.setVisibility(View.GONE);
                if (allSelected) {
                    ivCheckbox.setBackgroundResource(R.drawable.checkbox_checked);
                } else {
                    // Consulted only when allSelected is false. A matching id gives the checked
                    // drawable, anything else the default, so a reused row never keeps an old
                    // tick.
                    if (selectIds.contains(detail.id)) {
                        ivCheckbox.setBackgroundResource(R.drawable.checkbox_checked);
                        ivCheckbox.invalidate();
                    } else {
                        ivCheckbox.setBackgroundResource(R.drawable.checkbox_default);
                    }
                }
            } else {
                ivCheckbox.setVisibility(View.GONE);
                // This local int hides the moduleId field within this branch, so the download code
                // gets this fixed number instead of the field.
                int moduleId = Integer.parseInt("-201");
                // The progress-dialog argument is null here, unlike the holder's downLoadProgress
                // field built in the constructor.
                DownloadListenerDefault downloadListener = new DownloadListenerDefault(null, detail, btOpen, ivDownload, context, moduleId);
                CommonUtil.initResourceStatusUi(detail, btOpen, ivDownload, context, new DownLoadHandler(downloadListener), moduleId);
            }
            // Checked after the edit block, so it overrides a tick from allSelected or selectIds,
            // even while the checkbox is hidden.
            if (allUnSelected) {
                ivCheckbox.setBackgroundResource(R.drawable.checkbox_default);
            }
            title.setText(detail.name);
            mark.setRating(detail.mark);
            CommonUtil.loadResourceIcon(detail, icon);
            /**资源播放按钮点击事件处理*/
            PlayOnLineUtils.initListPlayIconListener(flPlayIcon, detail, moduleId, 0, context);
            String count = detail.downloadCount;
            downloadCount.setText(count);
            // The pattern forces exactly two decimals. For example, 3.456 becomes "3.46" and 3
            // becomes "3.00".
            DecimalFormat df = new DecimalFormat("0.00");
            String doubleSize = df.format(detail.size);
            // The plural form is still chosen from the truncated int size, for example 3.456 gives
            // quantity 3, while the text shows the two-decimal string built above.
            String resourceSize = context.getResources().getQuantityString(R.plurals.resource_size, (int) detail.size, doubleSize);
            size.setText(resourceSize);
        }


    }
}
