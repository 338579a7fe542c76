/*
 * Binds a grid of ResourceModel tiles shown in a DraggableGridView, with item storage, getItem and
 * removal inherited from BaseDraggableGridAdapter. Each tile shows a title, an icon, a colour
 * background, an update count, a "new" badge when PersonTableNotifyUtils reports updates for the
 * model, and a flag icon chosen by moduleFlag. While isEdit is set, tiles show a delete button.
 * The button unorders the model, writes it through ResourceModelDao on a background thread,
 * removes it from the adapter, asks the grid to delete the view and notifies the server through
 * NotifyServerOrderModel.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.dao.ResourceModelDao;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.thread.NotifyServerOrderModel;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.PersonTableNotifyUtils;
import com.milalix.youxt.utils.UmengCustomEventConstants;
import com.milalix.youxt.view.DraggableGridView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.sinosoft.roundimage.RoundedImageView;

import java.util.List;

/**
 * @Package com.milalix.youxt.adapter
 * @Description: it means the resource model adapter which is for main activity
 *               model grid: like custom resource, course, newspaper and so on
 */
public class ResourceModelAdapter extends BaseDraggableGridAdapter {

    /**
     * Read on each bind; setEdit only stores it, so visible tiles change only when the grid binds
     * them again.
     */
    private boolean isEdit = false;

    private final Context context;

    public ResourceModelAdapter(Context context, List<ResourceModel> items,
                                int p_iCol) {
        super(context, items, p_iCol);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_grid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.build((ResourceModel) getItem(position), position);
        return convertView;
    }

    /**
     * @return the isEdit
     */
    public boolean isEdit() {
        return isEdit;
    }

    /**
     * @param isEdit the isEdit to set
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    private class ViewHolder {

        private final TextView tvTitle;

        private final RoundedImageView ivIcon;
        private final View convertView;
        private final TextView tvUpdateNumber;

        private final ImageView ivDelete;
        private final ImageView ivModuleFlag;

        private final View bgView;
        
        private final LinearLayout rlRoundImageView;
        private final BadgeView badgeView;
        /**
         * The view is kept so the delete handler can reach the tile's parent grid.
         */
        private ViewHolder(View view) {
            this.convertView = view;
            tvTitle = (TextView) view.findViewById(R.id.item_title);
            ivIcon = (RoundedImageView) view.findViewById(R.id.item_img);
            tvUpdateNumber = (TextView) view.findViewById(R.id.tv_updatenumber);
            ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            ivModuleFlag = (ImageView) view.findViewById(R.id.item_music);
            bgView = view.findViewById(R.id.ll_bg);
            rlRoundImageView = (LinearLayout) view.findViewById(R.id.rl_round_iv);
            // The badge wraps the round image container and is created once per holder with the
            // text "new"; build only shows or hides it.
            badgeView = new BadgeView(context, rlRoundImageView);
            badgeView.setText("new");
        }

        void build(final ResourceModel model,final int position) {
        	// The colour index is position modulo 23, so positions 0 and 23 share a background.
        	bgView.setBackgroundResource((Integer)CommonUtil.getColorList(context).get(position%23));
        	//有更新显示小图标
        	if (PersonTableNotifyUtils.hasUpdateResourceByModuleId(model.id)) {
				badgeView.show();
				System.out.println("***********************badgeViewshow******************");
			}else {
				badgeView.hide();
			}
            if (isEdit) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }

            switch (model.moduleFlag) {
                case 2:
                    ivModuleFlag.setImageResource(R.drawable.tab_add_audio);
                    ivModuleFlag.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ivModuleFlag
                                .setImageResource(R.drawable.tab_add_podcasting);
                    ivModuleFlag.setVisibility(View.VISIBLE);
                    break;
                default:
                    ivModuleFlag.setVisibility(View.GONE);
                    break;
            }

            if (model.name != null && !"".equals(model.name.trim())) {
                tvTitle.setVisibility(View.VISIBLE);
                // Writes the localized string into the model itself, so later binds already see
                // the replaced text.
                if (model.name.equals("我的资源")) {
                    model.name = context.getString(R.string.my_resource);
                }
                tvTitle.setText(model.name);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            
            // Runs after the name handling, so for type 3 the add-tile text overrides whatever
            // name the model carries.
            if (model.type == 3) { //type=3显示+号
                ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.add_main));
                tvTitle.setVisibility(View.VISIBLE);//显示文字
                tvTitle.setText(context.getString(R.string.add_model_to_main));
            } else {
                CommonUtil.initMainActivityModelIcon(model, ivIcon);
            }
            // Counts from 1 to 99 show as they are and anything higher as 99+. For example 5 shows
            // "5", 150 shows "99+", and 0 or less hides the label.
            if (model.updateNumber > 0) {
                tvUpdateNumber.setVisibility(View.VISIBLE);
                if (model.updateNumber < 100) {
                    tvUpdateNumber.setText(String.valueOf(model.updateNumber));
                } else {
                    tvUpdateNumber.setText("99+");
                }

            } else {
                tvUpdateNumber.setVisibility(View.GONE);
            }
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.staticEvent(context, UmengCustomEventConstants.resourceModelDelete);
                    // The tile's parent is taken as the grid; if the tile is detached, the click
                    // does nothing.
                    DraggableGridView gridView = (DraggableGridView) convertView.getParent();
                    if (gridView != null) {
                        // The model is read again by position at click time rather than taken from
                        // this tile's bound model.
                        final ResourceModel model = (ResourceModel) getItem(position);
                        model.isOrder = false;
                        model.position = -1;
                        remove(model);
                        // The DAO write runs on its own thread while the in-memory removal goes on
                        // in the click handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ResourceModelDao modelDao = new ResourceModelDao(context);
                                modelDao.update(model);
                            }
                        }).start();
                        getItems().remove(model);

                        // deleteView gets the range from position to this end. With 20 tiles and
                        // tile 11 last visible, getCount after removal is 19, so the end becomes
                        // 12. With 10 tiles all visible, last visible 9 equals the new count 9 and
                        // is kept.
                        int endPosition = gridView.getLastVisiblePosition();
                        if (endPosition != getCount()) {
                            endPosition += 1;
                        }
                        gridView.deleteView(position, endPosition);
                        // Started as its own thread with the current user id, the model id and
                        // "0".
                        NotifyServerOrderModel notify = new NotifyServerOrderModel(Api.getInstance(context),CommonUtil.getUserID(), model.id, "0");
                        notify.start();
                    }
                }
            });
        }
    }
}
