/*
 * Binds a list of ResourceDetail items to item_classification_rescourse rows, with an edit mode
 * that hides the open button and shows a checkbox per row. The caller supplies items through
 * setData or addData, sets isEdit, allSelected, allUnSelected and selectIds, and then refreshes
 * the list; each bind reads those flags. Rows reuse a ViewHolder kept in the view's tag, the
 * rating bar is hidden once per holder, and outside edit mode download handling is wired with the
 * fixed module id -901.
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

public class GartenSelfResourceAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setData copies into it and getData exposes this same list, so edits
     * made through it show after a refresh.
     */
    private List<ResourceDetail> detailList = new ArrayList<ResourceDetail>();
    private boolean isEdit = false;
    private boolean allSelected = false;
    private boolean allUnSelected = false;
    private BaseActivity context;
    public String flag = "";
    /**
     * Ids drawn as checked in edit mode when allSelected is off, matched on ResourceDetail.id.
     */
    private List<String> selectIds = new ArrayList<String>();

    public GartenSelfResourceAdapter(final BaseActivity context) {
        this.context = context;
    }


    /**
     * Clears first, so a null argument empties the list before addAll throws.
     */
    public void setData(List<ResourceDetail> detailList) {
        this.detailList.clear();
        this.detailList.addAll(detailList);
    }

    /**
     * Adds only items not already present by equals, keeping their order; a repeat within the
     * batch is dropped because its first copy was just added. Each check scans the whole list.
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
     * Keeps the caller's list, not a copy, so the caller's edits to it apply on the next bind.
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
        // The position serves as the id and is not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only rows with no recycled view are inflated; the holder goes into the tag so rebinding
        // skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classification_rescourse, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.build((ResourceDetail) getItem(position));

        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private RatingBar mark;
        private ImageView icon;
        private ImageView ivDownload;
        private TextView downloadCount;
        private TextView size;
        private Button btOpen;
        private ImageView ivCheckbox;
        private TextView tvUploader;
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
            // The dialog is created once per holder and reused by each listener built for this
            // row.
            downLoadProgress = CommonUtil.getDownLoadDialog(context);

            tvUploader = (TextView) convertView.findViewById(R.id.tv_uploader);
            // rating is hidden in this list
            mark.setVisibility(View.GONE);

        }


        void build(final ResourceDetail detail) {

            // allSelected wins over selectIds in edit mode; outside it the checkbox is hidden and
            // its image left as it was.
            if (GartenSelfResourceAdapter.this.isEdit) {
                ivCheckbox.setVisibility(View.VISIBLE);
                if (GartenSelfResourceAdapter.this.allSelected) {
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

            // Checked after the edit-mode branch, so when set it overrides allSelected and
            // selectIds and shows every box unchecked.
            if (GartenSelfResourceAdapter.this.allUnSelected) {
                ivCheckbox.setBackgroundResource(R.drawable.checkbox_default);
            }


            title.setText(detail.name);

            mark.setRating(detail.mark);
            CommonUtil.initClassifiResourceIcon(detail, icon);


            String count = detail.downloadCount;
            downloadCount.setText(count);
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0

            String doubleSize = df.format(detail.size);//返回的是String类型的

            // The quantity is the truncated size and the text is the two-decimal string: size 0.75
            // gives "0.75" with quantity 0.
            String resourceSize = context.getResources().getQuantityString(R.plurals.resource_size, (int) detail.size, doubleSize);
            size.setText(resourceSize);

            // INVISIBLE in edit mode keeps the button's space, so the row layout does not shift
            // when checkboxes appear.
            if (!GartenSelfResourceAdapter.this.isEdit) {
                btOpen.setVisibility(View.VISIBLE);
                int moduleId = Integer.parseInt("-901");
                // Built fresh on each bind with the constructor form that takes no download icon;
                // initResourceStatusUi still receives ivDownload.
                DownloadListenerDefault downloadListener = new DownloadListenerDefault(this.downLoadProgress, detail, this.btOpen,  context,
                        moduleId);
                CommonUtil.initResourceStatusUi(detail, this.btOpen, this.ivDownload, context,
                        new DownLoadHandler(downloadListener), moduleId);
            } else {
                btOpen.setVisibility(View.INVISIBLE);
            }


            // An empty or null creator shows the fixed anonymous label after the uploader prefix.
            if ("".equals(detail.creator) || detail.creator == null) {
                tvUploader.setText("上传者：" + "匿名");

            } else {
                tvUploader.setText("上传者：" + detail.creator);
            }



        }

    }


}
