/*
 * Binds a list of ResourceDetail items to rows of item_classification_rescourse, with an edit mode
 * that swaps the open button for a checkbox. Callers fill the list through setData or addData and
 * set isEdit, allSelected, allUnSelected and selectIds. None of these setters notifies the list,
 * so the caller refreshes it before rows are rebound. getView reuses row views through a
 * ViewHolder kept in the view's tag, and each bind reads the adapter's flags to choose the
 * checkbox image, the open button and the download status UI, which it wires with the fixed module
 * id -801.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClassificationResourceAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setData copies items in rather than keeping the caller's list, while
     * getData hands out this live list, so edits made through it show on the next refresh.
     */
    private List<ResourceDetail> detailList = new ArrayList<ResourceDetail>();
    private boolean isEdit = false;
    private boolean allSelected = false;
    private boolean allUnSelected = false;
    private BaseActivity context;
    public String flag = "";
    /**
     * Ids of rows drawn as checked in edit mode when allSelected is off, matched against
     * ResourceDetail.id.
     */
    private List<String> selectIds = new ArrayList<String>();

    public ClassificationResourceAdapter(final BaseActivity context) {
        this.context = context;
    }


    /**
     * Clears first, so a null argument leaves the list empty when addAll then throws.
     */
    public void setData(List<ResourceDetail> detailList) {
        this.detailList.clear();
        this.detailList.addAll(detailList);
    }

    /**
     * Appends only items not already present by ResourceDetail.equals, keeping incoming order; a
     * repeat inside the batch is also dropped because its first copy was added earlier in the
     * loop. Each check scans the whole list, so cost grows with current size times batch size.
     */
    public void addData(List<ResourceDetail> list) {

        for (ResourceDetail rd : list) {

            if (!this.detailList.contains(rd)) {

                this.detailList.add(rd);
            }

        }

    }

    public List<ResourceDetail> getData() {
        return this.detailList;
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

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes to it take
     * effect on the next bind.
     */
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available; the new row gets a holder in its
        // tag so later reuse skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classification_rescourse, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bind must rewrite all row state, since a recycled view still shows the previous
        // item.
        viewHolder.build((ResourceDetail) getItem(position));

        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private RatingBar mark;
        private ImageView icon;
        private TextView downloadCount;
        private ImageView ivDownload;
        private TextView size;
        private Button btOpen;
        private ImageView ivCheckbox;
        private TextView tvUploader;
        private ProgressDialog downLoadProgress = null;


        private ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.tv_coursetitle);
            mark = (RatingBar) convertView.findViewById(R.id.rb_mark);
            icon = (ImageView) convertView.findViewById(R.id.iv_rescourseicon);
            downloadCount = (TextView) convertView.findViewById(R.id.tv_downloadcount);
            ivDownload = (ImageView) convertView.findViewById(R.id.iv_download);
            size = (TextView) convertView.findViewById(R.id.tv_resource_size);
            btOpen = (Button) convertView.findViewById(R.id.bt_open);
            ivCheckbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
            // One download dialog per holder, reused by every listener built for this row across
            // rebinds.
            downLoadProgress = CommonUtil.getDownLoadDialog(context);

            tvUploader = (TextView) convertView.findViewById(R.id.tv_uploader);

        }


        void build(final ResourceDetail detail) {

            // In edit mode allSelected wins over selectIds; outside edit mode the checkbox is
            // hidden and its image left as it was.
            if (ClassificationResourceAdapter.this.isEdit) {
                ivCheckbox.setVisibility(View.VISIBLE);
                if (ClassificationResourceAdapter.this.allSelected) {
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

            // Runs after the edit-mode choice, so when set it resets the box to unchecked even if
            // allSelected is also true or the id is in selectIds.
            if (ClassificationResourceAdapter.this.allUnSelected) {
                ivCheckbox.setBackgroundResource(R.drawable.checkbox_default);
            }


            title.setText(detail.name);

            mark.setRating(detail.mark);
            CommonUtil.initClassifiResourceIcon(detail, icon);


            String count = detail.downloadCount;
            downloadCount.setText(count);
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0

            String doubleSize = df.format(detail.size);//返回的是String类型的

            // The quantity picks the plural form from the truncated size while the formatted
            // string fills the text: size 2.5 gives text "2.50" and quantity 2.
            String resourceSize = context.getResources().getQuantityString(R.plurals.resource_size, (int) detail.size, doubleSize);
            size.setText(resourceSize);

            // Only rows outside edit mode get download wiring; INVISIBLE keeps the button's space,
            // so the row layout does not shift when the checkbox appears.
            if (!ClassificationResourceAdapter.this.isEdit) {
                btOpen.setVisibility(View.VISIBLE);
                int moduleId = Integer.parseInt("-801");
                // A fresh listener and handler are made on every bind, tying the holder's dialog,
                // button and download icon to the item now in this row.
                DownloadListenerDefault downloadListener = new DownloadListenerDefault(this.downLoadProgress, detail, this.btOpen, this.ivDownload, context,
                        moduleId);
                CommonUtil.initResourceStatusUi(detail, this.btOpen, this.ivDownload, context,
                        new DownLoadHandler(downloadListener), moduleId);
            } else {
                btOpen.setVisibility(View.INVISIBLE);
            }


            // An empty or null creator falls back to the fixed anonymous label after the uploader
            // prefix.
            if ("".equals(detail.creator) || detail.creator == null) {
                tvUploader.setText("上传者：" + "匿名");

            } else {
                tvUploader.setText("上传者：" + detail.creator);
            }

        }

    }


}
