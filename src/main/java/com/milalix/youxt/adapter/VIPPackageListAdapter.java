/*
 * Lists resource packages through a BaseAdapter, one row per package with its icon, name, a state
 * badge and a buy button. getView reuses rows through a ViewHolder stored as the row's tag. It
 * picks the badge and button action from vipFlag, payFlag, teacherFlag and the current user's
 * role. Each click opens an activity with the package passed under the "Package" extra; reset
 * swaps in a new list.
 */
package com.milalix.youxt.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.TeacherLimitActivity;
import com.milalix.youxt.activity.VIPPackageActivity;
import com.milalix.youxt.activity.VIPPriceActivity;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VIPPackageListAdapter extends BaseAdapter {

    /**
     * Held by reference after reset; starts empty, so getCount is 0 before any data arrives.
     */
    private List<ResourcePackageData> list = new ArrayList<ResourcePackageData>();


    public VIPPackageListAdapter() {
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ResourcePackageData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        final ResourcePackageData mItem = getItem(position);
        ViewHolder viewHolder;
        // New rows are inflated and given a ViewHolder stored as their tag; recycled rows reuse
        // the stored one.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_package, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With a null icon nothing is loaded, so a recycled row keeps the previous package's
        // image; the URL goes through CommonUtil.utf8Togb2312 first.
        if (mItem.icon != null) {
            Picasso.with(parent.getContext()).load(CommonUtil.utf8Togb2312(mItem.icon)).placeholder(R.mipmap.resource_default_icon).error(R.mipmap.resource_default_icon).into(viewHolder.ivItemVipPackagePic);
        }
        viewHolder.tvItemVipPackageName.setText(mItem.moduleName);

        // Non-VIP packages only hide the badge; the buy button's image and listener stay as the
        // recycled row had them.
        if (mItem.vipFlag == 0) { // 不是vip
            viewHolder.ivItemVipPackageState.setVisibility(View.GONE);

        } else if (mItem.payFlag == 1) { // 付费，已购
            viewHolder.ivItemVipPackageState.setVisibility(View.VISIBLE);
            viewHolder.ivItemVipPackageState.setImageResource(R.mipmap.paid_r);
            viewHolder.btItemVipPackageBuy.setImageResource(R.mipmap.package_paid);
            viewHolder.btItemVipPackageBuy.setOnClickListener(null);

        } else {
            // For teacher-flagged packages seen by a teacher or master, a click opens
            // VIPPackageActivity when teacherFree is 1, otherwise TeacherLimitActivity; this
            // branch does not set the button image.
            if (mItem.teacherFlag == 1 && (MainStore.isTeacher() || MainStore.isMaster())) { // 老师/管理员，判断是否免费
                viewHolder.ivItemVipPackageState.setVisibility(View.VISIBLE);
                viewHolder.ivItemVipPackageState.setImageResource(R.mipmap.limit_r);
                viewHolder.btItemVipPackageBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItem.teacherFree == 1) { // 免费
                            Intent intent = new Intent(parent.getContext(), VIPPackageActivity.class);
                            intent.putExtra("Package", mItem);
                            parent.getContext().startActivity(intent);
                        } else { // 不免费
                            parent.getContext().startActivity(new Intent(parent.getContext(), TeacherLimitActivity.class).putExtra("Package", mItem));
                        }
                    }
                });

            } else { // 购买vip
                // All other cases get the VIP badge and a buy button leading to VIPPriceActivity.
                viewHolder.ivItemVipPackageState.setVisibility(View.VISIBLE);
                viewHolder.ivItemVipPackageState.setImageResource(R.mipmap.vip_r);
                viewHolder.btItemVipPackageBuy.setImageResource(R.mipmap.package_buy);
                viewHolder.btItemVipPackageBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.getContext().startActivity(new Intent(parent.getContext(), VIPPriceActivity.class).putExtra("Package", mItem));
                    }
                });
            }
        }


        return convertView;
    }


    public void reset(List<ResourcePackageData> list) {
        // Null or empty input keeps the current list. The given list is used directly, not copied,
        // and the adapter is notified either way.
        if (list != null && !list.isEmpty()) {
            this.list = list;
        }
        notifyDataSetChanged();
    }


    static class ViewHolder {
        @Bind(R.id.iv_item_vip_package_pic)
        RoundImageView ivItemVipPackagePic;
        @Bind(R.id.iv_item_vip_package_state)
        ImageView ivItemVipPackageState;
        @Bind(R.id.fl_item_vip_package)
        FrameLayout flItemVipPackage;
        @Bind(R.id.tv_item_vip_package_name)
        TextView tvItemVipPackageName;
        @Bind(R.id.bt_item_vip_package_buy)
        ImageView btItemVipPackageBuy;

        /**
         * ButterKnife.bind fills the annotated fields from the row view, so each id must be
         * present in item_vip_package.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
