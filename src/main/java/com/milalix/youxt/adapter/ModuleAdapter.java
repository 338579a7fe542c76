/*
 * Lists resource modules as toggle buttons in a ListView, marking one as selected when its
 * resourceID equals the id given to setSelectModuleId. mDivideText switches between two looks. One
 * is a single-line button with 30-based height, text size 14 and names cut to five characters. The
 * other has 45-based height and text size 16. Every button shares the click listener from the
 * constructor and carries its ResourceData as its tag, so the listener can tell which module was
 * tapped.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.utils.DeviceUtil;
import com.milalix.youxt.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ModuleAdapter extends BaseAdapter{
    private List<ResourceData> resourceModuleList = new ArrayList<>();
    private Context mContext;
    private LinearLayout.LayoutParams mBtnParams;
    private View.OnClickListener mItemclickListener;
    private String mMoudleId = "";

    /**
     * 两种模块样式
     * true 时为纯文本样式（单行、截断文字）
     */
    private boolean mDivideText = false;

    public ModuleAdapter(Context context, View.OnClickListener itemClickListener, boolean divideText) {
        mContext = context;
        mDivideText = divideText;
        // One LayoutParams instance is shared by all rows, with its height taken from
        // DeviceUtil.getPixelByDip of 30 or 45 depending on the style.
        mBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelByDip(mContext, mDivideText ? 30 : 45));
        mItemclickListener = itemClickListener;
    }

    /**
     * Copies the items into the adapter's own list, and null empties it. No redraw is requested
     * here.
     */
    public void setData(List<ResourceData> data) {
        resourceModuleList.clear();
        if(data != null) {
            resourceModuleList.addAll(data);
        }

    }

    public void setSelectModuleId(String moduleId) {
        mMoudleId = moduleId;
    }


    @Override
    public int getCount() {
        return resourceModuleList.size();
    }

    @Override
    public Object getItem(int position) {
        return resourceModuleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_resource_module, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // The layout params and the listener are set once, when the row is created. The
            // per-module parts below are reapplied on every bind.
            holder.tbName.setLayoutParams(mBtnParams);
            holder.tbName.setOnClickListener(mItemclickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResourceData module = (ResourceData) getItem(position);
        holder.tbName.setSingleLine(mDivideText);
        if(mDivideText) {
            holder.tbName.setBackgroundResource(mMoudleId.equals(module.resourceID) ? R.mipmap.bg_module : R.drawable.shape_white_retangle);
        } else {
            holder.tbName.setBackgroundResource(mMoudleId.equals(module.resourceID) ? R.drawable.shape_lightpink_retangle : R.drawable.shape_white_retangle);
        }

        // Both the checked state and the background follow whether this module's resourceID equals
        // the selected id.
        holder.tbName.setChecked(mMoudleId.equals(module.resourceID));
        holder.tbName.setTextSize(mDivideText ? 14 : 16);
        Tools.setToggleText(holder.tbName, adjustText(module.resourceName));
        holder.tbName.setTag(module);
        return convertView;
    }

    private String adjustText(String text) {
        // In the single-line style "ABCDEFG" becomes "ABCDE..." and the five-character "ABCDE"
        // also becomes "ABCDE...", while "ABCD" is kept. The other style never cuts.
        return (mDivideText && text.length() >= 5) ? (text.substring(0, 5) + "...") : text;
    }

    class ViewHolder {
        @Bind(R.id.module_name)
        ToggleButton tbName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
