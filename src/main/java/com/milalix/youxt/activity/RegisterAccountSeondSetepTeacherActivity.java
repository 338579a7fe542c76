/*
 * Second registration step for a teacher account: the username and register type arrive as Intent
 * extras, and the screen collects a password, its repeat, a name and a kindergarten name. Commit
 * checks the fields in a fixed order and shows a toast for the first failure. When all pass, it
 * shows a loading dialog and starts a background thread that calls api.commitRegisterUserInfo with
 * an empty birthday and the kindergarten name. The thread turns the string result into a message
 * code for UserInfoHandler, which hides the dialog and shows the matching toast on the main
 * thread; on "0" the thread also opens LoginActivity and finishes this screen.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.milalix.youxt.R;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.UmengCustomEventConstants;

public class RegisterAccountSeondSetepTeacherActivity extends BaseActivity {
	private ImageView ivBack;
	private Button btCommit;
	private EditText etPsw;
	private EditText etNickName;
	private EditText etRepeatPassword;
	private EditText etKindergartenName;
	private Button btnBack;

	/**
	 * Read from the "register_type" extra, 0 when absent, and sent to the server as its decimal
	 * string.
	 */
	private int registerType;
	private String accountNumber;
	private UserInfoHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme and the no-title feature are applied before setContentView, because window
		// features cannot be requested after the content is set.
		setTheme(R.style.AppTheme);
		// 去掉头部
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_account_second_setep_teacher);
		getData();
		initView();
		initListener();
		// Every commit thread starts from a tap, which is dispatched after onCreate returns, so
		// the thread finds handler set.
		handler = new UserInfoHandler();
	}

	private void getData() {
		accountNumber = getIntent().getStringExtra("register_username");
		registerType = getIntent().getIntExtra("register_type", 0);
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		btCommit = (Button) findViewById(R.id.login_btn);
		etPsw = (EditText) findViewById(R.id.et_psw);
		etNickName = (EditText) findViewById(R.id.et_nickname);
		etRepeatPassword = (EditText) findViewById(R.id.et_repeat_password);
		etKindergartenName = (EditText) findViewById(R.id.et_kindergarten_name);
		btnBack = (Button) findViewById(R.id.btn_register_back);
	}

	private void initListener() {
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateData()) {

					String password = etPsw.getText().toString().trim();
					String repeatPassword = etRepeatPassword.getText()
							.toString().trim();
					String nickName = etNickName.getText().toString().trim();
					String gartenName = etKindergartenName.getText().toString()
							.trim();

					// Order of checks: empty password, repeat mismatch,
					// CommonUtil.validatePassWord, empty name, name over 20 characters, empty
					// kindergarten name. Only the first failure is shown, and every field is
					// trimmed first.
					if (password.equals("")) {
						showShortToast("密码不能为空");
					} else if (!password.equals(repeatPassword)) {
						showShortToast("两次输入密码不相等");
					} else if (!CommonUtil.validatePassWord(password)) {
						showShortToast("请输入6-16位字母数字密码组合");
					} else if (nickName.equals("")) {
						showShortToast("姓名不能为空");
					} else if (nickName.length() > 20) {
						showShortToast("姓名长度不能大于20个字符");
					} else if (gartenName.equals("")) {
						showShortToast("幼儿园名称不能为空");
					} else {
						// 提交
						showLoadingDialog();
						CommitUserInfoThread commitUserInfoThread = new CommitUserInfoThread(
								accountNumber, registerType + "", password,
								nickName, gartenName);
						commitUserInfoThread.start();
						CommonUtil.staticEvent(RegisterAccountSeondSetepTeacherActivity.this, UmengCustomEventConstants.registerCommit);
					}
				}
			}
		});
	}

	private boolean validateData() {
		return true;
	}

	/**
	 * Maps the server result codes onto Message.what; neterror (-1) marks an exception in the
	 * commit thread.
	 */
	private class UserInfoHandler extends Handler {
		public static final int register_user_name_exist = 2;
		public static final int registr_success = 0;
		public static final int register_info_not_complete = 1;
		public static final int neterror = -1;
		public static final int register_password_not_role = 3;
		public static final int register_nick_name_not_role = 4;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Each message hides the loading dialog first; a code with no case below shows no
			// toast.
			hidenDialog();
			switch (what) {
			case registr_success:
				showShortToast("注册成功");
				break;
			case register_user_name_exist:
				showShortToast("账户已经注册");
				break;
			case register_info_not_complete:
				showShortToast("注册信息不完整");
				break;
			case neterror:
				showNetErrorToast();
				break;
			case register_password_not_role:
				showShortToast("密码不符合规则");
				break;
			case register_nick_name_not_role:
				showShortToast("姓名不符合规则");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the values captured on the main thread, so run() does not touch the views.
	 */
	private class CommitUserInfoThread extends Thread {
		private String accountNumber;
		private String registerType;
		private String password;
		private String nickName;
		private String kinderGartenName;

		public CommitUserInfoThread(String accountNumber, String registerType,
				String password, String nickName, String kinderGartenName) {
			this.accountNumber = accountNumber;
			this.registerType = registerType;
			this.password = password;
			this.nickName = nickName;
			this.kinderGartenName = kinderGartenName;
		}

		@Override
		public void run() {
			super.run();
			// msg.what keeps Message's default 0, the success code, when the result is null or
			// matches no listed value.
			Message msg = new Message();
			try {
				// The birthday argument is sent empty, and the kindergarten name goes in the slot
				// after the fixed string argument.
				String result = api.commitRegisterUserInfo(accountNumber,
						registerType, password, nickName, "",
						"6", kinderGartenName,
						10004);
				// On "0" LoginActivity is started and this activity is finished from the worker
				// thread; the success message is still posted afterwards.
				if ("0".equals(result)) {
					msg.what = UserInfoHandler.registr_success;
					jumpToLogin();
					finish();
				} else if ("1".equals(result)) {
					msg.what = UserInfoHandler.register_info_not_complete;
				} else if ("2".equals(result)) {
					msg.what = UserInfoHandler.register_user_name_exist;
				} else if ("3".equals(result)) {
					msg.what = UserInfoHandler.register_password_not_role;
				} else if ("4".equals(result)) {
					msg.what = UserInfoHandler.register_nick_name_not_role;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from the call is logged and reported as neterror, which shows the
				// network error toast.
				msg.what = UserInfoHandler.neterror;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * Starts LoginActivity with no extras; the caller finishes this activity itself.
	 */
	private void jumpToLogin() {
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
	}
}
