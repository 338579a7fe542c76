/*
 * Decides at launch whether to sign the user in with a token from the launching intent or to
 * continue as a guest. onCreate clears the global user, marks the app as entered through this
 * path, then reads the appKey and loginToken extras. When both are non-blank, a background task
 * validates them; otherwise MainActivity opens after one second. A valid user is stored globally
 * and model download and course time tasks start; a rejected one falls back to the guest path.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.GetCourseTimeAsyTask;
import com.milalix.youxt.thread.DownloadModelAsyTask;

/**
 * login safy
 */

public class OpenAuthoriedActivity extends BaseActivity{
	private TextView initViewDesc;
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_authoried);

		initView();
		
		
		
		// Made non-cancelable so the user cannot dismiss the loading dialog shown by either path
		// while login runs.
		dialog.setCancelable(false);
		String loginToken = getLoginToken();
		String appKey = getAppKey();
		// 初始化数据
		EducationApplication.user = null;
		// The global user was cleared just above, so a failed validation below leaves no user from
		// an earlier session.
		EducationApplication.isFromOpenAuthoried = true;
		// begin login
		if (appKey != null && !"".equals(appKey.trim())
				&& loginToken != null && !"".equals(loginToken.trim())) {
			// Both values must be non-null and non-blank after trimming; a token of only spaces
			// counts as missing and takes the guest path.
			dealUserVistor(appKey,loginToken);
		} else {
			dealGuestVistor();
		}
		

	}

	public void initView(){
		initViewDesc = (TextView) findViewById(R.id.tv_init_desc);
		initViewDesc.setText("信息加载中.....");
	}


	/**
	 * have token ; then get post token detail ,
	 */
	private void dealUserVistor(String appKey,String loginToken) {
		AuthoriedLoginToken asy = new AuthoriedLoginToken(appKey,loginToken);
		asy.execute();
	}


	/**
	 * no login token ; go guest vistor;
	 */
	private void dealGuestVistor() {
		showLoadingDialog();
		// Posting through the text view runs the jump on the UI thread after 1000 ms; finish
		// removes this activity so back does not return to it.
		initViewDesc.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent jumpIntent = new Intent(OpenAuthoriedActivity.this,MainActivity.class);
				startActivity(jumpIntent);
				finish();
			}
		}, 1000);
	}
	class AuthoriedLoginToken extends
			AsyncTask<Void, Void, User> {

		private String loginToken;
		private String appKey;

		public AuthoriedLoginToken(String appKey, String loginToken) {
			this.loginToken = loginToken;
			this.appKey = appKey;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected User doInBackground(Void... params) {
			User user = null;
			try {
				// Any exception here leaves user null, which onPostExecute treats as a failed
				// login; the numeric argument is passed unchanged.
				user = Api.getInstance(getBaseContext()).validateLoginToken(
						appKey, loginToken,
						10061);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return user;

		}

		/**
		 * check login status and token , if success then post loginAu token
		 * ,and get token detail;
		 */
		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			// A statusCode of -1 is treated as a rejection, the same as a null user.
			if (result != null && result.statusCode != -1) {
				EducationApplication.user = result;
				showShortToast("自动登陆成功......");
				initViewDesc.setText("自动登陆成功.....");
				DownloadModelAsyTask asy = new DownloadModelAsyTask(OpenAuthoriedActivity.this,initViewDesc);
				asy.execute();
				//获取课时列表
				GetCourseTimeAsyTask getTimeAsy = new GetCourseTimeAsyTask(new GetCourseTimeAsyTask.OnFinishListener() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFinish(Integer[] result) {
						
					}
				});
				getTimeAsy.execute();
			} else {
				// NOTE : showShortToast can not run in doInBackground()
				showShortToast("未订购，用户浏览模式......");
				dealGuestVistor();
				
			}
			hidenDialog();
		}
	}

	/**
	 * this get mobile use token
	 */
	public String getLoginToken() {
		String result = null;
		try {
			// Returns null when the intent has no such extra; any exception is printed and also
			// yields null.
			result = getIntent().getStringExtra("loginToken");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * this get app key
	 */
	public String getAppKey() {
		String result = null;
		try {
			result = getIntent().getStringExtra("appKey");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
