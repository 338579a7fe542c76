/*
 * Shows a list of ResourceModel entries. Each row has the model's name, its picture on a
 * background colour picked by row position, and a toggle icon that reflects isOrder. Tapping the
 * toggle flips isOrder on the bound model, stores the model through ResourceModelDao and posts a
 * message to MainActivity.mainHandler. A newly ordered model is placed after the highest position
 * among the models the DAO reports as ordered for EducationApplication.user, and a removed one
 * gets position -1. setData must run before the list queries the adapter, because getCount reads
 * modelList directly.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.dao.ResourceModelDao;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.UmengCustomEventConstants;

import java.util.List;

public class OrderFunctionAdapter extends BaseAdapter {

    private final Context context;

    private List<ResourceModel> modelList;

    public OrderFunctionAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ResourceModel> modelList) {
        // The list is kept by reference, not copied, so later changes to it show on the next
        // redraw. setData does not call notifyDataSetChanged, so callers have to.
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Rows are inflated once and then reused, and the ViewHolder stored in the tag avoids
            // repeating the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_order, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.build((ResourceModel) getItem(position),position);
        return convertView;
    }

    /**
     * Returns the position following the highest position among the ordered models.
     */
    private int getOrderModelPostion(List<ResourceModel> resourecModelList) {
        // Starting at 0 means a null or empty list yields position 0. Each position at or above
        // the running result moves it to one past that position, so positions 0, 3, 1 give 1, then
        // 4, and it stays 4. Negative positions, such as the -1 of unordered models, never count.
        int result = 0;
        if (resourecModelList != null) {
            for (ResourceModel rm : resourecModelList) {
                if (rm.position >= result) {
                    result = rm.position + 1;
                }
            }
        }
        return result;
    }

    private class ViewHolder {

        private final TextView title;
        private final ImageView icon;
        private final ImageView pic;

        private ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.tv_name_order);
            icon = (ImageView) convertView.findViewById(R.id.iv_icon_order);
            pic = (ImageView) convertView.findViewById(R.id.iv_item_order_pic);
        }

        void build(final ResourceModel model,int position) {
            title.setText(model.name);
            if (model.isOrder) {
                icon.setImageResource(R.drawable.ordered_order);
            } else {
                icon.setImageResource(R.drawable.add_order);
            }
            CommonUtil.initMainActivityModelIcon(model, pic);
            // The colour list is indexed by position modulo 23, so backgrounds repeat every 23
            // rows; row 25 uses the same entry as row 2.
            pic.setBackgroundResource((Integer)CommonUtil.getColorList(context).get(position % 23));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.staticEvent(context, UmengCustomEventConstants.subScriptionFunction);
                    // re is the same object as model, so the changes below also alter the bound
                    // model, and the next tap sees the new isOrder value.
                    ResourceModel re = model;
                    ResourceModelDao modelDao = new ResourceModelDao(
                            context);
                    if (model.isOrder) {
                        icon.setImageResource(R.drawable.add_order);
                        re.isOrder = false;
                        // With -1 the model has no place among the ordered ones, and
                        // getOrderModelPostion skips it.
                        re.position = -1;
                        modelDao.update(re);
                        // After the DAO write, MainActivity's handler is sent message code 65538,
                        // the same code used for both directions of the toggle.
                        Message message = MainActivity.mainHandler.obtainMessage();
                        message.what = 65538;
                        message.sendToTarget();
                    } else {
                        icon.setImageResource(R.drawable.ordered_order);
                        re.isOrder = true;
                        // Asks the DAO for the current ordered list and places this model after
                        // its last position.
                        re.position = getOrderModelPostion(modelDao.getOrderList(EducationApplication.user));
                        modelDao.update(re);
                        Message message = MainActivity.mainHandler.obtainMessage();
                        message.what = 65538;
                        message.sendToTarget();
                    }
                }
            });
        }
    }

}
