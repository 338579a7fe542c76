package com.milalix.youxt.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Base of the player's popups. The image that opens a popup shows showImgRes while the popup is
 * shown and dismissImgRes once it is dismissed.
 */
public class IPlayerPopupWindow extends PopupWindow {

    private ImageView mStateImage;
    private int mShowImgRes;

    /**
     * The dismiss listener set here resets the image. A later setOnDismissListener replaces it and
     * the reset stops.
     */
    public IPlayerPopupWindow(Context context, ImageView stateImage, int showImgRes, final int dismissImgRes) {
        super(context);
        mStateImage = stateImage;
        mShowImgRes = showImgRes;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mStateImage.setImageResource(dismissImgRes);
            }
        });
    }

    /**
     * Only this show method sets the shown image. showAsDropDown leaves the opener's image as it
     * was.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        mStateImage.setImageResource(mShowImgRes);
    }
}
