/*
 * Shows a titled header and up to eight image-and-text cells in two rows of four. The three
 * constructors chain into init, which inflates the layout into this view and binds the fields.
 * setData then fills the header and cells from ImageTextModel items, which the nested converters
 * build from ResourceData or DownloadTask lists. Each cell's tag is its index, so the item click
 * listener can map a click back to the list it was given.
 */
package com.milalix.youxt.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.dao.models.DownloadTask;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.CommonUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ResourceLineView extends LinearLayout {

    /**
     * Holds the data for one cell: a thumbnail path, a caption, and a type string that picks the
     * icon in setData.
     */
    public static class ImageTextModel {

        /**
         * A null list gives an empty list. thumb prefers imgPath and falls back to resourceIcon
         * when imgPath is null or empty.
         */
        public static List<ImageTextModel> fromResourceModelList(List<ResourceData> models) {
            List<ImageTextModel> result = new ArrayList<ImageTextModel>();

            if (models != null) {
                for (ResourceData model:models) {
                    ImageTextModel item = new ImageTextModel();
                    item.thumb = TextUtils.isEmpty(model.imgPath) ? model.resourceIcon : model.imgPath;
                    item.text = model.resourceName;
                    item.type = model.type;
                    result.add(item);
                }
            }
            return result;
        }

        /**
         * Uses the same mapping from DownloadTask getters, with no fallback for the thumbnail; a
         * null list gives an empty list.
         */
        public static List<ImageTextModel> fromDownloadTaskList(List<DownloadTask> models) {
            List<ImageTextModel> result = new ArrayList<ImageTextModel>();

            if (models != null) {
                for (DownloadTask model:models) {
                    ImageTextModel item = new ImageTextModel();
                    item.thumb = model.getThumb();
                    item.text = model.getName();
                    item.type = model.getType();
                    result.add(item);
                }
            }
            return result;
        }

        public String thumb;
        public String text;
        public String type;
    }

    @Bind(R.id.ll_indicator)
    View llMore;
    @Bind(R.id.iv_header_icon)
    ImageView ivIndicator;

    @Bind({R.id.ll_line1, R.id.ll_line2})
    LinearLayout[] lineContainers;
    @Bind(R.id.iv_header_title)
    TextView tvTitle;
    @Bind({R.id.ll_item_0, R.id.ll_item_1, R.id.ll_item_2, R.id.ll_item_3
            , R.id.ll_item_4 ,R.id.ll_item_5 ,R.id.ll_item_6, R.id.ll_item_7})
    View[] itemViews;

    View coreView;

    public ResourceLineView(Context context) {
        this(context, null);
    }

    public ResourceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResourceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setData(String title, int indicatorRes, int indicatorBg, List<ImageTextModel> datas
            , OnClickListener onItemClick, OnClickListener onMoreClick) {

        AppLog.error("mmmm", title + "--->" + (datas == null?0:datas.size()));
        // A null list leaves the whole view untouched, including the title, the icon and both
        // listeners.
        if (datas != null) {
            // With 6 items the second row is shown, cells 0 to 5 are filled, and cells 6 and 7
            // become INVISIBLE so the row keeps its spacing. Items past the eighth are never
            // shown.
            lineContainers[1].setVisibility(datas.size() > 4?VISIBLE:GONE);

            for (int i = 0; i < itemViews.length; i++) {
                ImageTextModel model = datas.size() > i?datas.get(i):null;
                itemViews[i].setVisibility(model == null?INVISIBLE:VISIBLE);
                if (model != null) {
                    ImageView iv = (ImageView) itemViews[i].findViewById(R.id.icon);
                    // This local shadows the tvTitle header field; the field is the one used after
                    // the loop.
                    TextView tvTitle = (TextView) itemViews[i].findViewById(R.id.text);
                    tvTitle.setText(TextUtils.isEmpty(model.text)?"":model.text);
                    // A switch on a null String throws NullPointerException, so every model needs
                    // a type. An unknown type leaves the icon as it was.
                    switch (model.type) {
                        case "mp4":
                        case "mp3":
                            if (model.thumb != null && !TextUtils.isEmpty(model.thumb)) {
                                // Thumbnail paths go through utf8Togb2312 before Picasso loads
                                // them, and resource_default_icon is shown on failure. An empty
                                // thumb keeps the previous image.
                                Picasso.with(getContext()).load(CommonUtil.utf8Togb2312(model.thumb)).error(R.mipmap.resource_default_icon).into(iv);
                            }
                            break;
                        case "ppt":
                            iv.setImageResource(R.mipmap.file_icon_ppt);
                            break;
                        case "excel":
                            iv.setImageResource(R.mipmap.file_icon_excel);
                            break;
                        case "word":
                            iv.setImageResource(R.mipmap.file_icon_word);
                            break;
                        case "pdf":
                            iv.setImageResource(R.mipmap.file_icon_pdf);
                            break;
                        case "txt":
                            iv.setImageResource(R.mipmap.file_icon_txt);
                            break;
                        case "jpg":
                        case "png":
                            iv.setImageResource(R.mipmap.file_icon_image);
                            break;
                        default:
                            break;
                    }
                }
                // The tag and listener are set on every cell, filled or not, so onItemClick reads
                // the index back from getTag.
                itemViews[i].setTag(i);
                itemViews[i].setOnClickListener(onItemClick);
            }
            tvTitle.setBackgroundResource(indicatorBg);
            tvTitle.setText(title);
            ivIndicator.setImageResource(indicatorRes);
            llMore.setOnClickListener(onMoreClick);
        }
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's children are added to this LinearLayout and
        // inflate returns this view itself, which ButterKnife then binds.
        coreView = inflater.inflate(R.layout.layout_two_line_view, this, true);
        ButterKnife.bind(this, coreView);
        AppLog.error("mmmmm", "初始化了");

    }



}
