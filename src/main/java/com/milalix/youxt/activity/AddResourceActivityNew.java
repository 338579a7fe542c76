/*
 * Hosts four add-content pages behind a radio group: category, video, audio and podcasting. The
 * FragmentTabHost's own tab bar is hidden. The video and audio pages share one fragment class,
 * told apart by an int "type" argument of 1 or 2. A radio change detaches every page found by its
 * tag, then attaches the chosen page or adds a new instance under the same tag, and updates the
 * title. The back arrow and onDestroy both post a message to MainActivity's handler.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.fragment.AddCatagoryModelFragment;
import com.milalix.youxt.fragment.AddPodcastingModelFragment;
import com.milalix.youxt.fragment.AddVideoModelFragment;

/**
 * 添加新资源的activity，主要是给界面加上fragment
 * 
 */
public class AddResourceActivityNew extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private FragmentTabHost mTabHost;
	private TextView title;
	private RadioGroup rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_model_new);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("添加分类");
		findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upDataMainActivity();
				finish();
			}
		});

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Tab fragments are placed in the realtabcontent container, the same one onCheckedChanged
		// adds pages to.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// The tab widget is hidden; the radio group drives page switching instead.
		mTabHost.getTabWidget().setVisibility(View.GONE);

		// These tags must match the ones onCheckedChanged uses to find the fragments.
		mTabHost.addTab(mTabHost.newTabSpec("catagory").setIndicator("catagory"), AddCatagoryModelFragment.class, null);

		Bundle bVideo = new Bundle();
		bVideo.putInt("type", 1);
		mTabHost.addTab(mTabHost.newTabSpec("video").setIndicator("video"), AddVideoModelFragment.class, bVideo);

		Bundle bAudio = new Bundle();
		bAudio.putInt("type", 2);
		mTabHost.addTab(mTabHost.newTabSpec("audio").setIndicator("audio"), AddVideoModelFragment.class, bAudio);

		mTabHost.addTab(mTabHost.newTabSpec("podcasting").setIndicator("podcasting"), AddPodcastingModelFragment.class, null);

		// The first radio button is checked before the listener is set below, so this initial
		// check does not run onCheckedChanged.
		mTabHost.setCurrentTabByTag("catagory");
		((RadioButton) findViewById(R.id.rb_add_catagory)).setChecked(true);
		rg = (RadioGroup) findViewById(R.id.rg_addresource_tab);
		rg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Each lookup returns null for a page that was never added under its tag, and that page is
		// then created in the switch.
		FragmentManager fManager = getSupportFragmentManager();
		AddCatagoryModelFragment catagory = (AddCatagoryModelFragment) fManager.findFragmentByTag("catagory");
		AddVideoModelFragment video = (AddVideoModelFragment) fManager.findFragmentByTag("video");
		AddVideoModelFragment audio = (AddVideoModelFragment) fManager.findFragmentByTag("audio");
		AddPodcastingModelFragment podcasting = (AddPodcastingModelFragment) fManager.findFragmentByTag("podcasting");
		FragmentTransaction fTransaction = fManager.beginTransaction();
		// 将四个fragment先全部至于detach状态，然后根据点击了什么设置其状态为add
		if (catagory != null) {
			fTransaction.detach(catagory);
		}
		if (video != null) {
			fTransaction.detach(video);
		}
		if (audio != null) {
			fTransaction.detach(audio);
		}
		if (podcasting != null) {
			fTransaction.detach(podcasting);
		}

		switch (checkedId) {
		case R.id.rb_add_catagory:
			if (catagory == null) {
				fTransaction.add(R.id.realtabcontent, new AddCatagoryModelFragment(), "catagory");
			} else {
				fTransaction.attach(catagory);
			}
			title.setText("添加分类");
			break;
		case R.id.rb_add_video:
			if (video == null) {
				// Uses the same type value as the tab added in initView, so a page created here
				// behaves like the tab's own page.
				Bundle videoArg = new Bundle();
				videoArg.putInt("type", 1);
				AddVideoModelFragment videoFragment = new AddVideoModelFragment();
				videoFragment.setArguments(videoArg);
				fTransaction.add(R.id.realtabcontent, videoFragment, "video");
			} else {
				fTransaction.attach(video);
			}
			title.setText("添加视频包");
			break;
		case R.id.rb_add_audio:
			if (audio == null) {
				Bundle videoArg = new Bundle();
				videoArg.putInt("type", 2);
				AddVideoModelFragment audioFragment = new AddVideoModelFragment();
				audioFragment.setArguments(videoArg);
				fTransaction.add(R.id.realtabcontent, audioFragment, "audio");
			} else {
				fTransaction.attach(audio);
			}
			title.setText("添加音频包");
			break;
		case R.id.rb_add_podcasting:
			if (podcasting == null) {
				fTransaction.add(R.id.realtabcontent, new AddPodcastingModelFragment(), "podcasting");
			} else {
				fTransaction.attach(podcasting);
			}
			title.setText("添加主播");
			break;
		}
		// 别忘记commit
		fTransaction.commit();
	}

	@Override
	public void onDestroy() {
		upDataMainActivity();
		super.onDestroy();
	}

	/**
	 * 通知MainActivity更新
	 */
	private void upDataMainActivity() {
		// obtainMessage binds the message to MainActivity's static handler, so sendToTarget
		// delivers it there.
		Message msg = MainActivity.mainHandler.obtainMessage();
		msg.what = 65537;
		msg.sendToTarget();
	}
}
