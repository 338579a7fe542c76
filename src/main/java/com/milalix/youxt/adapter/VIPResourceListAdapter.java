/*
 * Shows a resource package's items in a recycler list with one header row. The header presents the
 * package picture, a shortened intro and a badge; each video row shows a name, a picture, a badge
 * and an action button. setData and addData fill two parallel lists, getItem maps adapter
 * positions onto them past the header, and the holders' updateView draws each row. The package's
 * pay, teacher and teacher-free flags, captured in the constructor, drive each row's badge and,
 * through PlayUtil.initVIP, its button, which plays media or opens the teacher limit page or the
 * price page.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.activity.ResourcePackageIntroActivity;
import com.milalix.youxt.activity.TeacherLimitActivity;
import com.milalix.youxt.activity.VIPPriceActivity;
import com.milalix.youxt.activity.VIPResourceDetailActivity;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.PlayUtil;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VIPResourceListAdapter extends UltimateViewAdapter<VIPResourceListAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to launch every screen the buttons and taps open.
     */
    private final BaseActivity context;
    /**
     * These package flags are copied once at construction, so rows do not see later changes to the
     * package object's fields, although the header reads resourcePackage directly.
     */
    private final int pay;
    private final int teacher;
    private final int teacherFree;
    /**
     * detailList backs positions and lookups. mediaInfos receives exactly the same additions in
     * the same order, so an index found in detailList also points at that item in the list handed
     * to PlayUtil.play.
     */
    private List<ResourceData> detailList = new ArrayList<>();
    private ArrayList<ResourceData> mediaInfos = new ArrayList<>();
    private ResourcePackageData resourcePackage;

    public VIPResourceListAdapter(BaseActivity context, ResourcePackageData result) {
        this.context = context;
        this.pay = result.payFlag;
        this.teacher = result.teacherFlag;
        this.teacherFree = result.teacherFree;
        this.resourcePackage = result;
    }

    /**
     * Replaces the contents. A null or empty list is ignored, which leaves the current rows and
     * skips the refresh.
     */
    public void setData(List<ResourceData> detailList) {
        if (detailList != null && detailList.size() > 0) {
            this.detailList.clear();
            mediaInfos.clear();
            this.detailList.addAll(detailList);
            mediaInfos.addAll(detailList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends only items not already present by equals, so a page that overlaps earlier data adds
     * just the new rows; the list must not be null. The refresh runs whenever the adapter holds
     * any rows, even if nothing new was added.
     */
    public void addData(List<ResourceData> list) {
        for (ResourceData rd : list) {
            if (!detailList.contains(rd)) {
                detailList.add(rd);
                mediaInfos.add(rd);
            }
        }
        if (detailList.size() > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Type 0 rows get their ResourceData. Type 1 is bound with null, and type 2 only at
        // position 0, so those holders draw from adapter state rather than from the argument.
        switch (getItemViewType(position)) {
            case 0:
                holder.onBindView(getItem(position));
                break;
            case 1:
                holder.onBindView(null);
                break;
            case 2:
                if (position == 0)
                    holder.onBindView(null);
                break;
        }
    }

    /**
     * Converts an adapter position to a list index. With a header present, position 1 maps to
     * index 0 and position 0 to -1; any index outside the list yields null.
     */
    private ResourceData getItem(int position) {
        if (!(customHeaderView == null)) position--;
        return position > -1 && position < detailList.size() ? detailList.get(position) : null;
    }

    /**
     * Chooses a row badge: paid comes first, then the limit badge, which appears only for a master
     * or teacher user, and otherwise the VIP badge. Unlike the header version, it never hides the
     * view.
     */
    private void initVIPImageView(int limit, int paid, ImageView mTvIsPaid) {
        if (paid == 1) {
            mTvIsPaid.setImageResource(R.mipmap.paid_r);
        } else if (limit == 1 && (MainStore.isMaster() || MainStore.isTeacher())) {
            mTvIsPaid.setImageResource(R.mipmap.limit_r);
        } else {
            mTvIsPaid.setImageResource(R.mipmap.vip_r);
        }
    }

    /**
     * Sets the row button's label and click action from PlayUtil.initVIP's code. Codes 0 and 1
     * both play, 2 opens the teacher limit page and 3 opens the price page, each passing the
     * package. Any other code leaves the label and listener that a recycled view already had.
     */
    private void initVIPButton(int pay, int teacher, int teacherFree, int authority, TextView bBuy, final ResourceData detail) {
        switch (PlayUtil.initVIP(pay, teacher, teacherFree, authority)) {
            case 0:
                bBuy.setText("播放");
                bBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf uses equals to find the first matching item in detailList, and
                        // that index lines up with the same item in mediaInfos.
                        PlayUtil.play(context, mediaInfos, detail, detailList.indexOf(detail));
                    }
                });
                break;
            case 1:
                bBuy.setText("试看");
                bBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayUtil.play(context, mediaInfos, detail, detailList.indexOf(detail));
                    }
                });
                break;
            case 2:
                bBuy.setText("教师限免");
                bBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, TeacherLimitActivity.class).putExtra("Package", VIPResourceListAdapter.this.resourcePackage));
                    }
                });
                break;
            case 3:
                bBuy.setText("购买");
                bBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, VIPPriceActivity.class).putExtra("Package", VIPResourceListAdapter.this.resourcePackage));
                    }
                });
                break;
        }
    }

    @Override
    public ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public ViewHolder newHeaderHolder(View view) {
        return new HeadHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_rescourse_vip, parent, false));

    }

    /**
     * Counts only list items; the header row is not included in this number.
     */
    @Override
    public int getAdapterItemCount() {
        return detailList.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Redraws the header only when the holder is a HeadHolder. Its data comes from
     * resourcePackage, so the null argument carries nothing.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder)
            ((HeadHolder) holder).onBindView(null);
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Header row holder. ButterKnife fills its views in the constructor, and they are drawn from
     * the package itself rather than from a list item.
     */
    class HeadHolder extends ViewHolder {
        @Bind(R.id.iv_pic)
        ImageView ivPic;
        @Bind(R.id.tv_intro_txt)
        TextView tvIntroTxt;
        @Bind(R.id.iv_state)
        ImageView ivPackageVIPState;
        HeadHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void updateView(final Context context, Object object) {
            super.updateView(context, object);
            // Without an image URL, the picture keeps whatever it already showed.
            if (resourcePackage.imgUrl != null) {
                Picasso.with(context).load(CommonUtil.utf8Togb2312(resourcePackage.imgUrl))
                        .error(R.mipmap.resource_default_icon)
                        .into(ivPic);
            }
            String infoTxt = resourcePackage.remark;
            // An intro of 34 or more characters is cut to its first 27 characters plus "...",
            // followed by a green, tappable (展开) tag that opens the full intro and package name on
            // a separate screen. A 40-character remark thus shows 27 characters, the ellipsis and
            // the tag.
            if (infoTxt != null && infoTxt.length() >= 34) {
                infoTxt = infoTxt.substring(0, 28) + "...";
                SpannableStringBuilder ssb = new SpannableStringBuilder("（展开）");
                // Colors all four characters of the tag. The prefix is inserted at index 0
                // afterwards, and the span moves with the tag.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#69BF2A")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.insert(0, infoTxt.substring(0, 27) + "...");
                tvIntroTxt.setText(ssb);
                tvIntroTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ResourcePackageIntroActivity.class)
                                        .putExtra("intro", VIPResourceListAdapter.this.resourcePackage.remark)
                                        .putExtra("title", VIPResourceListAdapter.this.resourcePackage.moduleName)
                        );
                    }
                });
            } else {
                // Shorter or null text is shown as it is, and no click action is set here.
                tvIntroTxt.setText(infoTxt);
            }

            initVIPImageView(VIPResourceListAdapter.this.resourcePackage.vipFlag, VIPResourceListAdapter.this.resourcePackage.teacherFlag, VIPResourceListAdapter.this.resourcePackage.payFlag, ivPackageVIPState);
        }

        /**
         * Header badge: hidden when the package is not VIP. Otherwise it follows the same paid,
         * limit, VIP order as the row badge and is then made visible.
         */
        private void initVIPImageView(int vip, int limit,int paid, ImageView mTvIsPaid) {
            if (vip == 1) {
                if (paid == 1) {
                    mTvIsPaid.setImageResource(R.mipmap.paid_r);
                } else if (limit == 1 && (MainStore.isTeacher() || MainStore.isMaster())) {
                    mTvIsPaid.setImageResource(R.mipmap.limit_r);
                } else {
                    mTvIsPaid.setImageResource(R.mipmap.vip_r);
                }
                mTvIsPaid.setVisibility(View.VISIBLE);
            } else {
                mTvIsPaid.setVisibility(View.GONE);
            }
        }
    }

    class VideoHolder extends ViewHolder {
        @Bind(R.id.fl_pic)
        FrameLayout flPic;
        @Bind(R.id.iv_pic)
        ImageView ivPic;
        @Bind(R.id.iv_state)
        ImageView ivState;
        @Bind(R.id.tv_download)
        TextView bBuy;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.rl_vip)
        RelativeLayout rl;

        VideoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Draws one video row from its ResourceData. The cast assumes the object is a non-null
         * ResourceData.
         */
        @Override
        protected void updateView(Context context, Object object) {
            super.updateView(context, object);
            final ResourceData item = (ResourceData) object;
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, VIPResourceDetailActivity.class);
                    intent.putExtra("Resource", item);
                    intent.putExtra("Package", VIPResourceListAdapter.this.resourcePackage);
                    // The new-task flag lets startActivity work even when the context is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            tvName.setText(item.resourceName);
            if (item.imgPath != null) {
                Picasso.with(context).load(item.imgPath)
                        .placeholder(R.mipmap.resource_default_icon)
                        .error(R.mipmap.resource_default_icon)
                        .into(ivPic);
            } else {
                // Cancels any pending load for this recycled view, so an earlier row's image
                // cannot arrive later and replace the default icon.
                Picasso.with(context).cancelRequest(ivPic);
                ivPic.setImageResource(R.mipmap.resource_default_icon);
            }
            // Rows pass the package-level teacher and pay flags, so every row shows the same
            // badge.
            initVIPImageView(VIPResourceListAdapter.this.teacher, VIPResourceListAdapter.this.pay, ivState);
            // Between rows, only the item's authority varies in choosing the button.
            initVIPButton(VIPResourceListAdapter.this.pay, VIPResourceListAdapter.this.teacher, VIPResourceListAdapter.this.teacherFree, item.authority, bBuy, item);
        }

        /**
         * Formats a hit count: 25000 gives 2万, 5500 gives 5000+, exactly 10000 gives 10000+, and
         * anything up to 1000 gives 1000+. The long is cast to int before dividing.
         */
        String getHot(long hot) {
            String hotTxt;
            if (hot > 10000) {
                hotTxt = ((int) hot / 10000) + "万";
            } else if (hot > 1000) {
                hotTxt = ((int) hot / 1000) + "000+";
            } else {
                hotTxt = "1000+";
            }
            return hotTxt;
        }
    }
}
