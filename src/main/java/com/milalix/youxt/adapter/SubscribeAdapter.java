/*
 * Shows subscribed modules as grid cells, each with an icon, title, module-type badge and member
 * tag, plus an edit mode where every cell shows a delete button. getView reuses a ViewHolder
 * stored in the cell's tag and calls build, which sets the cell from the item at that position. An
 * item with moduleType -1 acts as an add tile that shows the add icon and no type badge. reset
 * swaps in the caller's list itself, so deletions made here also change that list.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.SubcribeResource;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.view.RoundImageView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAdapter extends BaseAdapter {


    private final Context context;
    private List<SubcribeResource> items = new ArrayList<SubcribeResource>();
    private boolean isEdit = false;

    public SubscribeAdapter (Context context) {
        this.context = context;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell inflates item_grid and stores its holder in the tag; a recycled cell reuses
        // that holder, so build has to overwrite any state a previous item set.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_grid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.build(items.get(position), position);
        return convertView;
    }

    public void reset (List<SubcribeResource> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount () {
        return items.size();
    }

    @Override
    public Object getItem (int position) {
        return items.get(position);
    }

    @Override
    public long getItemId (int position) {
        // Ids are positions, so they shift when a cell is deleted.
        return position;
    }

    public boolean isEdit () {
        return isEdit;
    }

    /**
     * Only stores the flag; delete buttons appear or vanish at the next getView, so the caller has
     * to refresh the grid, for example with notifyDataSetChanged.
     */
    public void setEdit (boolean isEdit) {
        this.isEdit = isEdit;
    }

    private class ViewHolder {
        private final View convertView;
        private final TextView tvTitle;
        private final RoundImageView ivIcon;
        private final TextView tvUpdateNumber;
        private final ImageView ivDelete;
        private final ImageView ivModuleFlag;
        private final View bgView;
        private final LinearLayout rlRoundImageView;
        private final BadgeView badgeView;
        private final  ImageView   ivVIPTab ;

        private ViewHolder (View view) {
            convertView = view;
            tvTitle = (TextView) view.findViewById(R.id.item_title);
            ivIcon = (RoundImageView) view.findViewById(R.id.item_img);
            tvUpdateNumber = (TextView) view.findViewById(R.id.tv_updatenumber);
            ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            ivModuleFlag = (ImageView) view.findViewById(R.id.item_music);
            bgView = view.findViewById(R.id.ll_bg);
            rlRoundImageView = (LinearLayout) view.findViewById(R.id.rl_round_iv);
            ivVIPTab=(ImageView)view.findViewById(R.id.iv_vip_tab) ;

            //在LinearLayout中设置更新个数
            badgeView=  new BadgeView(context,rlRoundImageView);

            badgeView.setText("更新");


        }

        void build (final SubcribeResource model, final int position) {
            if (isEdit) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }

            // Type 2 shows the audio badge, 3 the broadcast badge, -1 no badge, and any other
            // value the video badge.
            switch (model.getModuleType()) {
                case 2:

                    ivModuleFlag.setImageResource(R.mipmap.audio);
                    ivModuleFlag.setVisibility(View.VISIBLE);

                    break;
                case 3:

                    ivModuleFlag.setImageResource(R.mipmap.broadcast);
                    ivModuleFlag.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    ivModuleFlag.setVisibility(View.GONE);
                    break;
                default:

                    ivModuleFlag.setImageResource(R.mipmap.video);
                    ivModuleFlag.setVisibility(View.VISIBLE);
                    break;
            }

            // A null or blank name hides the title; the add tile below shows it again with empty
            // text.
            if (model.getModuleName() == null || "".equals(model.getModuleName().trim())) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(model.getModuleName());
            }

            // The add tile skips the member tag and the icon address. Other items show the tag
            // only when vipFlag is 1, and load their icon only when one is set, otherwise keeping
            // the previous image.
            if (model.moduleType == -1) {
                Picasso.with(context).load(R.mipmap.add).into(ivIcon);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText("");

            } else {
                //显示会员标识，
                if(model.getVipFlag()==1) {
                    ivVIPTab.setVisibility(View.VISIBLE);

                }

                else {
                    ivVIPTab.setVisibility(View.GONE);
                }

                if (model.getIcon() != null) {
                    Picasso.with(context).load(CommonUtil.utf8Togb2312(model.getIcon())).error(R.mipmap.resource_default_icon).into(ivIcon);
                }
            }
            // The update count is always hidden here.
            tvUpdateNumber.setVisibility(View.GONE);
            // position is captured at bind time, and remove by object drops the first equal item.
            // notifyDataSetChanged then rebinds every cell, so later listeners get the shifted
            // positions: deleting position 1 of [a, b, c] leaves [a, c], with c rebound at 1.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    SubcribeResource model = items.get(position);
                    items.remove(model);
                    notifyDataSetChanged();
                }
            });
        }
    }

}
