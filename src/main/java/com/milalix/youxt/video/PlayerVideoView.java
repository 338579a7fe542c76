/*
 * Subclasses VideoView and only passes each of the three standard view constructors up to it, so
 * the view can be inflated from layout XML with or without a default style.
 */
package com.milalix.youxt.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video player's surface (id vv in activity_player_video_view).
 */
public class PlayerVideoView extends VideoView {

    public PlayerVideoView(Context context) {
        super(context);
    }

    public PlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
