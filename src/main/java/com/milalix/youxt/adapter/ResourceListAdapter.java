/*
 * Shows a resource package as a list: an optional header with the package picture and intro, then
 * one row per resource with an icon, name, heat, creator and download button. setData and addData
 * fill two lists with the same items in the same order. detailList drives positions and indexOf
 * lookups, and mediaInfos is the ArrayList handed to playback, so an index found in one is valid
 * in the other. Row taps send mp3 and mp4 to playback, and other types go by download state to
 * start, watch or open a download. resourcePackage is set at construction and feeds the header and
 * the detail screen.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.milalix.youxt.actions.DownloadActionCreator;
import com.milalix.youxt.activity.DownloadManagerActivity;
import com.milalix.youxt.activity.ResourceDetailActivity;
import com.milalix.youxt.activity.ResourcePackageIntroActivity;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.FileUtil;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.milalix.youxt.view.RoundImageView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:   课程章节适配器
 */
public class ResourceListAdapter extends UltimateViewAdapter<ResourceListAdapter.ViewHolder> {


    /**
     * Starts the download manager and opens downloaded files from initDownloadBtn; the holders use
     * the context handed to updateView instead.
     */
    private final Context context;
    /**
     * Backs adapter positions, the item count and the index passed to players; addData keeps it
     * free of duplicates by equals, but setData does not.
     */
    private List<ResourceData> detailList = new ArrayList<ResourceData>();
    /**
     * Holds the same items as detailList; it is an ArrayList because it is passed whole through
     * putParcelableArrayListExtra and to the audio play list.
     */
    private ArrayList<ResourceData> mediaInfos = new ArrayList<ResourceData>();

    /**
     * When true, rows show the resource's creator if it has one.
     */
    private boolean isRecommend = false;
    /**
     * Source of the header content and the Package extra sent to ResourceDetailActivity.
     */
    private ResourcePackageData resourcePackage;


    public ResourceListAdapter(Context context, ResourcePackageData result) {

        this.context = context;
        this.resourcePackage = result;
    }


    /**
     * Returns the live playback list, not a copy, so changes made by the caller reach the rows'
     * play lists.
     */
    public ArrayList<ResourceData> getData() {
        return mediaInfos;
    }

    /**
     * Replaces the contents of both lists; a null list is ignored and leaves the current rows
     * shown, an empty one clears them.
     */
    public void setData(List<ResourceData> data) {
        if (data == null)
            return;
        detailList.clear();
        mediaInfos.clear();

        detailList.addAll(data);
        mediaInfos.addAll(data);// 为了视频选集而准备的数据

        notifyDataSetChanged();
    }

    /**
     * Appends to both lists, keeping their order aligned, only the items not already in detailList
     * by equals; with data [a, b] and a already shown, only b is added. It notifies whenever the
     * list is non-empty, even if nothing new was added.
     */
    public void addData(List<ResourceData> data) {
        for (ResourceData rd : data) {
            if (!detailList.contains(rd)) {
                detailList.add(rd);
                mediaInfos.add(rd);
            }
        }

        if (detailList.size() > 0)
            notifyDataSetChanged();

    }


    public void setRecommend(boolean data) {
        isRecommend = data;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Type 0 rows get their ResourceData through getItem; types 1 and 2 get null, which the
        // header tolerates because it reads resourcePackage instead.
        switch (getItemViewType(position)) {
            case 0:
                // 普通子项
                holder.onBindView(getItem(position));
                break;
            case 1:
                holder.onBindView(null);
                break;
            case 2:
                holder.onBindView(null);
                break;

        }
    }

    /**
     * Maps an adapter position to a detailList index by skipping the header slot. With a header,
     * position 1 gives index 0 and position 0 gives -1, which returns null like any out-of-range
     * index.
     */
    private ResourceData getItem(int position) {
        if (customHeaderView != null)
            position--;
        return position > -1 && position < detailList.size() ? detailList.get(position) : null;
    }


    @Override
    public ViewHolder newFooterHolder(View view) {
        return null;
    }


    @Override
    public ViewHolder newHeaderHolder(View view) {
        return new HeadHolder(view);
    }

    /**
     * Every data row uses list_item_rescourse and a VideoHolder; the header holder comes from
     * newHeaderHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // 创建子项的Holder
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rescourse, parent, false));
    }


    class ViewHolder extends UltimateRecyclerviewViewHolder {
        //Header与普通列表共用ViewHolder

        ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 头部ViewHolder
     */
    class HeadHolder extends ViewHolder {

        // 图片
        @Bind(R.id.iv_pic)
        ImageView ivPic;

        // 介绍
        @Bind(R.id.tv_intro_txt)
        TextView tvIntroTxt;

        @Bind(R.id.b_order_or_cancel)
        TextView bOrder;

        HeadHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void updateView(final Context context, Object object) {
            super.updateView(context, object);

            // With moduleFlag 4, imgUrl holds a drawable resource id as text, so it is parsed and
            // set directly and the order button is hidden; parseInt throws if imgUrl is not a
            // decimal number. Other flags load imgUrl as an address, and a null imgUrl leaves the
            // picture unchanged.
            switch (resourcePackage.moduleFlag) {
                case 4:
                    ivPic.setImageResource(Integer.parseInt(resourcePackage.imgUrl));
                    bOrder.setVisibility(View.GONE);
                    break;
                default:
                    if (resourcePackage.imgUrl != null) {
                        Picasso.with(context)
                                .load(CommonUtil.utf8Togb2312(resourcePackage.imgUrl))
                                .error(R.mipmap.resource_default_icon)
                                .placeholder(R.mipmap.resource_default_icon)
                                .into(ivPic);
                    }
                    break;
            }

            // A null remark shows no text. At 34 characters or more the text is cut to its first
            // 27 characters plus "..." and an expand label, and tapping it opens the full text.
            String infoTxt = resourcePackage.remark;
            int length = infoTxt == null ? 0 : infoTxt.length();
            if (length >= 34) {
                // This 31-character intermediate only feeds the insert below, which keeps its
                // first 27 characters.
                infoTxt = infoTxt.substring(0, 28) + "...";

                String txt = "（展开）";

                SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#69BF2A"));
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted before the label stays
                // uncoloured.
                ssb.setSpan(fcs, 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Inserting at 0 puts the plain text before the coloured label, giving 27
                // characters, then "...", then （展开） in green.
                ssb.insert(0, infoTxt.substring(0, 27) + "...");

                tvIntroTxt.setText(ssb);

                // The listener passes the full remark, not the cut text, and uses the package name
                // as the title.
                tvIntroTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ResourcePackageIntroActivity.class)
                                .putExtra("intro", resourcePackage.remark)
                                .putExtra("title", resourcePackage.moduleName));
                    }
                });

            } else
                tvIntroTxt.setText(infoTxt);

        }

    }

    /**
     * 普通列表ViewHolder
     */
    class VideoHolder extends ViewHolder {

        // 图片
        @Bind(R.id.fl_pic)
        FrameLayout flPic;

        // 图片
        @Bind(R.id.iv_pic)
        RoundImageView ivPic;

        // 下载按钮
        @Bind(R.id.tv_download)
        TextView tvDownload;

        // 标题
        @Bind(R.id.tv_name)
        TextView tvName;

        // 热度
        @Bind(R.id.tv_hot)
        TextView tvHot;

        // 创建者
        @Bind(R.id.tv_creator)
        TextView tvCreator;

        @Bind(R.id.rl_normal)
        RelativeLayout rl;

        public VideoHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }


        @Override
        protected void updateView(final Context context, Object object) {
            super.updateView(context, object);

            final ResourceData resourceData = (ResourceData) object;


            // Tapping the picture opens the detail screen only for mp3 and mp4; other types do
            // nothing here. FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
            // Activity.
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resourceData.type.equals("mp3") || resourceData.type.equals("mp4")) {
                        Intent intent = new Intent();
                        intent.setClass(context, ResourceDetailActivity.class);
                        intent.putExtra("Resource", resourceData);
                        intent.putExtra("Package", resourcePackage);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                }
            });

            // Tapping the row: mp3 replaces the audio play list with mediaInfos, starting at this
            // item, and mp4 opens the video player on the same list and index. Other types act on
            // downloadState: queue a download, open the download manager or open the stored file.
            rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 音频播放
                    if ("mp3".equals(resourceData.type)) {
                        // indexOf returns the first equal item in detailList, and that index is
                        // valid for mediaInfos because both lists are filled in the same order.
                        AudioControllerDelegate.getInstance().updatePlayList(mediaInfos, detailList.indexOf(resourceData), true);
                    } else if ("mp4".equals(resourceData.type)) {// 视频播放
                        context.startActivity(new Intent(context, PlayerVideoViewActivity.class)
                                .putParcelableArrayListExtra("playerVideoInfos", mediaInfos)
                                .putExtra("startIndex", detailList.indexOf(resourceData)));
                    } else if (resourceData.downloadState == ResourceData.DownloadState.NOT) {
                        DownloadActionCreator.instance().addTask(resourceData);

                    } else if (resourceData.downloadState == ResourceData.DownloadState.ONGOING) {
                        context.startActivity(new Intent(context, DownloadManagerActivity.class));
                    } else if (resourceData.downloadState == ResourceData.DownloadState.DONE) {
                        try {
                            // temp is the same object, not a copy, so the list entry's playAddress
                            // is replaced by the FileUtil.createPath result, and each later tap
                            // passes that value through createPath again. Any exception from
                            // building the path or opening the file ends in the not-found toast.
                            ResourceData temp = resourceData;
                            temp.playAddress = FileUtil.createPath(resourceData.playAddress);
                            CommonUtil.openFile(context, temp, mediaInfos, detailList.indexOf(temp));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(context, "找不到已下载的文件，请重新下载");
                        }
                    }
                }
            });
            tvName.setText(resourceData.resourceName);


            // Heat is hidden when downLoadCount is null; a value such as 12 shows as 热度：12.
            if (resourceData.downLoadCount != null) {

                String text = "热度：" + resourceData.downLoadCount;

                tvHot.setText(text);
                tvHot.setVisibility(View.VISIBLE);
            } else {
                tvHot.setVisibility(View.GONE);
            }

            // The creator appears only in recommend mode and when the name is non-empty; otherwise
            // the view is hidden, so a recycled row drops the old name.
            if (isRecommend && !TextUtils.isEmpty(resourceData.creator)) {
                tvCreator.setText(resourceData.creator);
                tvCreator.setVisibility(View.VISIBLE);
            } else {
                tvCreator.setVisibility(View.GONE);
            }


            // Throws if type is null. A row with no image to load, or of an unlisted type, shows the
            // default icon rather than what the recycled view had.
            Picasso.with(context).cancelRequest(ivPic);
            ivPic.setImageResource(R.mipmap.resource_default_icon);
            // Matching is exact and case-sensitive, so "MP4" falls through to the default icon set
            // above. For mp4 and mp3, imgPath is tried first, and resourceDesc is used as the
            // image address only when imgPath is empty; the file types get a fixed icon.
            switch (resourceData.type) {
                case "mp4":
                    if (resourceData.imgPath != null && !TextUtils.isEmpty(resourceData.imgPath)) {
                        Picasso.with(context)
                                .load(CommonUtil.utf8Togb2312(resourceData.imgPath))
                                .placeholder(R.mipmap.resource_default_icon)
                                .error(R.mipmap.resource_default_icon)
                                .into(ivPic);
                    } else if (resourceData.resourceDesc != null && !TextUtils.isEmpty(resourceData.resourceDesc))
                        Picasso.with(context)
                                .load(CommonUtil.utf8Togb2312(resourceData.resourceDesc))
                                .placeholder(R.mipmap.resource_default_icon)
                                .error(R.mipmap.resource_default_icon)
                                .into(ivPic);
                    break;
                case "mp3":
                    if (resourceData.imgPath != null && !TextUtils.isEmpty(resourceData.imgPath)) {
                        Picasso.with(context)
                                .load(CommonUtil.utf8Togb2312(resourceData.imgPath))
                                .placeholder(R.mipmap.resource_default_icon)
                                .error(R.mipmap.resource_default_icon)
                                .into(ivPic);
                    } else if (resourceData.resourceDesc != null && !TextUtils.isEmpty(resourceData.resourceDesc))
                        Picasso.with(context)
                                .load(CommonUtil.utf8Togb2312(resourceData.resourceDesc))
                                .placeholder(R.mipmap.resource_default_icon)
                                .error(R.mipmap.resource_default_icon)
                                .into(ivPic);
                    break;
                case "ppt":
                    ivPic.setImageResource(R.mipmap.file_icon_ppt);
                    break;
                case "docx":
                case "doc":
                case "word":
                    ivPic.setImageResource(R.mipmap.file_icon_word);
                    break;
                case "excel":
                    ivPic.setImageResource(R.mipmap.file_icon_excel);
                    break;
                case "pdf":
                    ivPic.setImageResource(R.mipmap.file_icon_pdf);
                    break;
                case "txt":
                    ivPic.setImageResource(R.mipmap.file_icon_txt);
                    break;
                case "jpg":
                case "png":
                    ivPic.setImageResource(R.mipmap.file_icon_image);
                    break;
            }

            // 下载事件
            initDownloadBtn(resourceData, tvDownload);
        }

    }

    /**
     * downloadState is read only after DownloadStore.markResources has been called with the item;
     * each of the three states then sets the label, background and click action.
     */
    private void initDownloadBtn(final ResourceData resourceData, final TextView tvDownload) {
        DownloadStore.instance().markResources(resourceData);
        if (resourceData.downloadState == ResourceData.DownloadState.NOT) {
            tvDownload.setText("");
            tvDownload.setBackgroundResource(R.mipmap.detail_download);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label switches to 下载中 right after queueing, without waiting for the
                    // store.
                    DownloadActionCreator.instance().addTask(resourceData);
                    tvDownload.setText("下载中");
                    tvDownload.setBackgroundResource(R.mipmap.detail_bg);
                    tvDownload.postInvalidate();
                }
            });
        } else if (resourceData.downloadState == ResourceData.DownloadState.ONGOING) {
            tvDownload.setBackgroundResource(R.mipmap.detail_bg);
            tvDownload.setText("下载中");
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, DownloadManagerActivity.class));
                }
            });
        } else if (resourceData.downloadState == ResourceData.DownloadState.DONE) {
            tvDownload.setText("已下载");
            tvDownload.setBackgroundResource(R.mipmap.detail_bg);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ResourceData temp = resourceData;
                        temp.playAddress = FileUtil.createPath(resourceData.playAddress);
                        // Same path as a row tap on a DONE item, including overwriting playAddress
                        // on the shared object.
                        CommonUtil.openFile(context, temp, mediaInfos, detailList.indexOf(temp));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(context, "找不到已下载的文件，请重新下载");
                    }
                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Counts data rows only; the header slot is not included here, which is why getItem shifts
        // positions.
        return detailList.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position reports the same header id, 0.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
