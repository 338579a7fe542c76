/*
 * Shows a popup with two toggles that act on the track AudioControllerDelegate currently holds:
 * queue it for download, or favourite it. The constructor fetches that ResourceData and lets
 * DownloadStore and FavoriteStore mark it. It then picks each toggle's left icon from
 * downloadState and favState, scales the icon to a 20dp box, and stores the model as both toggles'
 * tag. The shared listener reads the model back from the clicked view's tag, acts on it and
 * dismisses the popup.
 */
package com.milalix.youxt.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.DownloadActionCreator;
import com.milalix.youxt.actions.FavActionCreator;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.FavoriteStore;
import com.milalix.youxt.utils.DeviceUtil;
import com.milalix.youxt.utils.ToastUtils;

public class MusicStarPopupWindow extends IPlayerPopupWindow {

    @Bind(R.id.tb_music_download) ToggleButton tbDownload;
    @Bind(R.id.tb_music_star) ToggleButton tbStar;

    /**
     * One listener serves both toggles and tells them apart by identity. A download click on a
     * track whose downloadState is not NOT only closes the popup.
     */
    View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ResourceData model = (ResourceData) v.getTag();
            if (v == tbDownload) {
                if (model.downloadState == ResourceData.DownloadState.NOT) {
                    DownloadActionCreator.instance().addTask(model);
                    ToastUtils.show(mContext, "已加入下载列表");
                }
            }else if (v.getTag() instanceof ResourceData){
                FavActionCreator.instance().fav(model);
            }
            MusicStarPopupWindow.this.dismiss();
        }
    };
    Context mContext;

    View coreView;

    public MusicStarPopupWindow(Context context, ImageView stateImage, int showImgRes, int dismissImgRes) {
        super(context, stateImage, showImgRes, dismissImgRes);
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        coreView = inflater.inflate(R.layout.popup_music_star, null);
        ButterKnife.bind(this, coreView);
        setContentView(coreView);

        ResourceData model = AudioControllerDelegate.getInstance().getCurrentAudioInfo();
        Drawable drawable;
        float sampleSize;
        // markResources runs before downloadState is read, so the icon choice below rests on the
        // state after this call.
        DownloadStore.instance().markResources(model);
        if (model.downloadState == ResourceData.DownloadState.NOT) {
            drawable = context.getResources().getDrawable(R.mipmap.icon_download);
            sampleSize = computeSampleSize(context, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set here to the minimum size times the scale factor.
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * sampleSize), (int) (drawable.getMinimumHeight() * sampleSize));
            tbDownload.setCompoundDrawables(drawable, null, null, null); //设置左图标
        }else {
            Drawable drawPre = context.getResources().getDrawable(R.mipmap.icon_downloading);
            sampleSize = computeSampleSize(context, drawPre.getMinimumWidth(), drawPre.getMinimumHeight());
            drawPre.setBounds(0, 0, (int) (drawPre.getMinimumWidth() * sampleSize), (int) (drawPre.getMinimumHeight() * sampleSize));
            tbDownload.setCompoundDrawables(drawPre, null, null, null); //设置左图标
        }
        // This follows the same order as for downloads: the store marks the model before favState
        // picks the filled or empty icon.
        FavoriteStore.instance().markResource(model);
        drawable = context.getResources().getDrawable(model.favState == ResourceData.FavState.FAV ? R.mipmap.icon_already_fav : R.mipmap.icon_not_fav);
        sampleSize = computeSampleSize(context, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * sampleSize), (int) (drawable.getMinimumHeight() * sampleSize));
        tbStar.setCompoundDrawables(drawable, null, null, null); //设置左图标

        tbDownload.setTag(model);
        tbStar.setTag(model);
        tbDownload.setOnClickListener(mItemClickListener);
        tbStar.setOnClickListener(mItemClickListener);

        this.setWidth(DeviceUtil.getPixelByDip(context, 100));
        this.setHeight(DeviceUtil.getPixelByDip(context, 100));
        ColorDrawable cdw = new ColorDrawable(80000000);
        this.setBackgroundDrawable(cdw);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    /**
     * Returns the factor that fits the larger side into a 20dp square. With 20dp = 40px, an 80 by
     * 40 drawable gives 0.5 and bounds of 40 by 20. A 0 by 0 drawable makes the float division
     * yield Infinity.
     */
    float computeSampleSize(Context activity, float width, float height) {
        int sideLength = DeviceUtil.getPixelByDip(activity, 20);

        float roundedSize;
        float initialSize = width > height ? width : height;

        roundedSize = sideLength * 1.0f / initialSize;
        return roundedSize;
    }

}
