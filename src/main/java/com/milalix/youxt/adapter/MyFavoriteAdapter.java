/*
 * Shows favorited ResourceDetail items in an adapter-backed list and binds each recycled row
 * through an inner ViewHolder. The owner fills the list with setData or addData, then sets the
 * edit and selection flags. None of these setters notify the list, so the owner must request a
 * redraw afterwards. In edit mode each row shows a checkbox driven by allSelected, allUnSelected
 * and the shared selectIds list. Outside edit mode the row shows an open button wired to
 * download-status handling, and the play icon is wired in both modes using the adapter's moduleId.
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

public class MyFavoriteAdapter extends BaseAdapter {
    private final BaseActivity context;
    /**
     * The adapter owns this list and never replaces it. setData copies into it, so later changes
     * to the caller's list are not seen here.
     */
    private final List<ResourceDetail> detailList = new ArrayList<>();
    private boolean isEdit = false;
    private boolean allSelected = false;
    private boolean allUnSelected = false;
    /**
     * Ids of ticked rows, matched against ResourceDetail.id in build. setSelectIds swaps in the
     * caller's own list, so both sides then share one instance.
     */
    private List<String> selectIds = new ArrayList<>();
    public String flag = "";
    private Activity attachActivity;
    /**
     * Passed to the play-icon listener. It can be changed after construction through setModuleId,
     * so rows bound later use the new value.
     */
    private String moduleId = "";

    public MyFavoriteAdapter(BaseActivity context, String moduleId) {
        this.context = context;
        this.moduleId = moduleId;
    }

    public void setData(List<ResourceDetail> detailList) {
        // The list is cleared before copying, so passing the same list twice leaves one copy of
        // each item rather than two. A null argument makes addAll throw.
        this.detailList.clear();
        this.detailList.addAll(detailList);
    }

    /**
     * 过滤掉重复的元素
     * @param list
     */
    public void addData(List<ResourceDetail> list) {
        // Each contains check is linear and uses ResourceDetail's equals, so merging m items into
        // n costs about n×m comparisons. Repeats inside the incoming list are also dropped,
        // because each accepted item is already in detailList when the next one is checked.
        for (ResourceDetail rd : list) {
            if (!detailList.contains(rd)) {
                detailList.add(rd);
            }
        }
    }

    public List<ResourceDetail> getData() {
        // Returns the live list, not a copy, so edits through it change what the rows show on the
        // next redraw.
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
        // The row id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A holder is built only for a freshly inflated row. Recycled rows reuse the holder stored
        // in their tag, so build must reset every widget each time.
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
    
    public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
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
        /**
         * Created once per holder and reused for every item that the recycled row later shows.
         */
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
            // Both the checked and the default drawable are set explicitly, because a recycled row
            // may still carry the previous item's checkbox state.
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
            // This runs after the edit branch, so it wins even when allSelected is also true. It
            // applies outside edit mode too, where the checkbox is hidden.
            if (allUnSelected) {
                ivCheckbox.setBackgroundResource(R.drawable.checkbox_default);
            }
            /**资源播放按钮点击事件处理*/
            PlayOnLineUtils.initListPlayIconListener(flPlayIcon, detail, moduleId + "", 0, context);
            title.setText(detail.name);
            mark.setRating(detail.mark);
            CommonUtil.loadResourceIcon(detail, icon);
            String count = detail.downloadCount;
            downloadCount.setText(count);
            // The plural form is picked from the size truncated to int, while the full value is
            // the format argument. For example, a size of 1.8 selects the quantity-1 form.
            String resourceSize = context.getResources().getQuantityString(R.plurals.resource_size, (int) detail.size, detail.size);
            size.setText(resourceSize);

            if (!isEdit) {
                btOpen.setVisibility(View.VISIBLE);
                // This local int hides the moduleId field for the rest of the branch. The download
                // listener and status UI get this fixed number, while the play icon above got the
                // field's value.
                int moduleId = Integer.parseInt("-501");
                DownloadListenerDefault downloadListener = new DownloadListenerDefault(downLoadProgress, detail, btOpen, ivDownload, context, moduleId);
                CommonUtil.initResourceStatusUi(detail, btOpen, ivDownload, context, new DownLoadHandler(downloadListener), moduleId);
            } else {
                // INVISIBLE keeps the button's space, so the rest of the row keeps its place when
                // edit mode toggles.
                btOpen.setVisibility(View.INVISIBLE);
            }
        }


    }
}
