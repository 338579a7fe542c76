/*
 * Second step of password recovery: it reads the account passed from the first step, asks for a
 * new password twice, and sends its MD5 hex digest to the server through an AsyncTask. On a result
 * of 0 the user is sent to the login screen; any other result, including a failed call, shows a
 * failure toast.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.milalix.youxt.R;

import org.apache.commons.codec.digest.DigestUtils;

public class FindPasswordSeondSetepActivity extends BaseActivity {

	private ImageView ivBack;
	private Button btCommit;
	private EditText etPsw, etRepeatPassword;
	private String accountNumber;// 帐号
	private int registerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme and the no-title feature must be set before setContentView, or the window feature
		// request throws.
		setTheme(R.style.AppTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_password_second_setep);
		getData();
		initView();
		initListener();
	}

	/**
	 * 获取从上个页面传进入的值
	 */
	private void getData() {
		accountNumber = getIntent().getStringExtra("register_username");
		// Defaults to 0 when the extra is missing.
		registerType = getIntent().getIntExtra("register_type", 0);
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		btCommit = (Button) findViewById(R.id.login_btn);
		etPsw = (EditText) findViewById(R.id.et_psw);
		etRepeatPassword = (EditText) findViewById(R.id.et_repeat_password);
	}

	private void initListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateData()) {
					// Both entries are trimmed before comparing, so "abc123 " and "abc123" match.
					String password = etPsw.getText().toString().trim();
					String repeatPassword = etRepeatPassword.getText()
							.toString().trim();
					if (password.equals("")) {
						showShortToast("密码不能为空");
						return;
					}
					if (password.equals(repeatPassword)) {
						// Five characters such as "abc12" are rejected; six such as "abc123" pass.
						if (password.length()<6) {
							showShortToast("密码长度大于6");
						}else{
							showLoadingDialog();
							// The server receives the 32-character lowercase hex digest, not the
							// typed text.
							password = DigestUtils.md5Hex(password);
							findPasswordAsy asy = new findPasswordAsy();
							asy.execute(password);
						}
					} else {
						showShortToast("两次输入密码不相等");
						return;
					}
				}
			}
		});
	}

	/**
	 * 验证数据
	 * 
	 * @return
	 */
	private boolean validateData() {

		return true;
	}

	private void jumpToLogin() {
		Intent loginIntent = new Intent(FindPasswordSeondSetepActivity.this,
				LoginActivity.class);
		startActivity(loginIntent);
	}

	class findPasswordAsy extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Kept as -1 if the call throws, which onPostExecute reports as failure.
			int result = -1;
			try {
				result = api.updateUserPassword(accountNumber, params[0],
						10031);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread and dismisses the dialog shown by the commit click.
			hidenDialog();
			if (result==0) {
				showLongToast("找回密码成功");
				jumpToLogin();
			}else{
				showLongToast("找回密码失败");
			}
		}

	}
}
