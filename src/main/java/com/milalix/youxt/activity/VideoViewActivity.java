/*
 * Shows the videoview layout and, after super.finish(), passes the fixed path field to
 * EncUtils.encResourceFile.
 */
package com.milalix.youxt.activity;

import android.app.Activity;
import android.os.Bundle;

import com.milalix.youxt.R;
import com.milalix.youxt.utils.EncUtils;

public class VideoViewActivity extends Activity{
	
	private String path  = "http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.videoview);
	}
	
	@Override
	public void finish() {
		super.finish();
		EncUtils.encResourceFile(path);
	}
}
