/*
 * Second registration step for an account whose username and type arrive as Intent extras: the
 * user picks a birthday from a date dialog and enters a password, its repeat and a nickname. On
 * commit the inputs are checked in a fixed order, and the first failing rule shows a toast. Once
 * all pass, a loading dialog is shown, the button is made unclickable and a background thread
 * sends the data through api.commitRegisterUserInfo. The thread maps the string result to a
 * message code and posts it to UserInfoHandler, which on the main thread hides the dialog,
 * re-enables the button and shows the matching toast. On result "0" the thread also opens
 * LoginActivity and finishes this screen.
 */
package com.milalix.youxt.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.UmengCustomEventConstants;

import java.util.Calendar;

public class RegisterAccountSeondSetepActivity extends BaseActivity{
	private ImageView selectBirthdata;
	private TextView mDateDisplay;

	/**
	 * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog to build and
	 * refresh the date picker.
	 */
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Selected birthday. mMonth is 0-based as in Calendar, so January is 0. These fields are
	 * seeded with today in initListener and replaced by the date picker callback.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private ImageView ivBack;
	private Button btCommit;
	private EditText etPsw;
	private EditText etNickName;
	private EditText etRepeatPassword;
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

		// The theme and requestWindowFeature must both be applied before setContentView inflates
		// the layout; requesting a window feature after content is set makes Android throw.
		setTheme(R.style.AppTheme);
		// 去掉头部
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_account_second_setep);

		getData();
		initView();
		initListener();

		// Every commit thread starts from a tap, which is dispatched after onCreate returns, so
		// the thread always finds handler set.
		handler = new UserInfoHandler();
	}

	private void getData() {
		accountNumber = getIntent().getStringExtra("register_username");
		registerType = getIntent().getIntExtra("register_type", 0);
	}

	private void initView() {
		selectBirthdata = (ImageView) findViewById(R.id.iv_select_birthdata);
		mDateDisplay = (TextView) findViewById(R.id.tv_data_display);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		btCommit = (Button) findViewById(R.id.login_btn);
		etPsw = (EditText) findViewById(R.id.et_psw);
		etNickName = (EditText) findViewById(R.id.et_nickname);
		etRepeatPassword = (EditText) findViewById(R.id.et_repeat_password);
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
		
		selectBirthdata.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		// The birthday defaults to the current date, so both the text display and the picker start
		// on today.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDisplay();
		

		btCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateData()) {
					// Turns the picked date into epoch milliseconds. Only year, month and day are
					// set, so the time of day comes from the current clock, and two commits of the
					// same date at different times send different values.
					Calendar c = Calendar.getInstance();
					c.set(mYear, mMonth, mDay);
					long birthday = c.getTimeInMillis();

					String password = etPsw.getText().toString().trim();
					String repeatPassword = etRepeatPassword.getText()
							.toString().trim();
					String nickName = etNickName.getText().toString().trim();
					// Checks run in this order, and only the first failure is reported: empty
					// password, mismatch with the repeat, CommonUtil.validatePassWord, empty
					// nickname, nickname over 20 characters. All fields are trimmed first, so
					// surrounding spaces never count.
					if (password.equals("")) {
						showShortToast("密码不能为空");
					} else if (!password.equals(repeatPassword)) {
						showShortToast("两次输入密码不相等");
					} else if(!CommonUtil.validatePassWord(password)) {
						showShortToast("请输入6-16位密码长度");
					} else if(nickName.equals("")) {
						showShortToast("宝贝姓名不能为空");
					} else if(nickName.length() > 20) {
						showShortToast("宝贝姓名长度大于20个字符");
					} else {
						// 提交
						showLoadingDialog();
						// Stays unclickable until UserInfoHandler receives the result, so no
						// second thread can start while this request runs.
						btCommit.setClickable(false);
						// The birthday travels as the decimal string of its millisecond value.
						CommitUserInfoThread commitUserInfoThread = new CommitUserInfoThread(
								accountNumber, registerType + "", password,
								nickName, birthday + "");
						commitUserInfoThread.start();
						CommonUtil.staticEvent(RegisterAccountSeondSetepActivity.this, UmengCustomEventConstants.registerCommit);
					}
				}
			}
		});
	}

	private boolean validateData() {
		return true;
	}

	private void updateDisplay() {
		// Shows year-month-day without zero padding, followed by a trailing space; for example,
		// mMonth 0 and mDay 5 render as "-1-5 " after the year.
		mDateDisplay.setText(new StringBuilder().append(mYear).append("-")
				.
				// Month is 0 based so add 1
						append(mMonth + 1).append("-").append(mDay).append(" "));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DATE_DIALOG_ID:
			// The showDialog mechanism builds this once per id. The listener writes the chosen
			// date back to the fields and refreshes the text.
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							updateDisplay();
						}
					}, mYear, mMonth, mDay);
			dialog = datePickerDialog;
			// Blocks choosing any moment later than now, so the birthday cannot lie in the future.
			datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Constants map the server result codes onto Message.what; neterror (-1) marks an exception in
	 * the commit thread.
	 */
	private class UserInfoHandler extends Handler {
		public static final int register_user_name_exist = 2;
		public static final int registr_success = 0;
		public static final int register_info_not_complete = 1;
		public static final int neterror = -1;
		public static final int register_password_not_role = 3;
		public static final int register_nick_name_not_role = 4;
		public static final int register_birthday_not_role = 5;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Every message, success or failure, hides the loading dialog and re-enables commit
			// before the toast is shown.
			hidenDialog();
			btCommit.setClickable(true);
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
				showShortToast("宝贝姓名不符合规则");
				break;
			case register_birthday_not_role:
				showShortToast("注册失败.....");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the form values captured on the main thread, so run() reads only these and not the
	 * views.
	 */
	private class CommitUserInfoThread extends Thread {
		private final String accountNumber;
		private final String registerType;
		private final String password;
		private final String nickName;
		private final String birthday;

		public CommitUserInfoThread(String accountNumber, String registerType,
				String password, String nickName, String birthday) {
			this.accountNumber = accountNumber;
			this.registerType = registerType;
			this.password = password;
			this.nickName = nickName;
			this.birthday = birthday;
		}

		@Override
		public void run() {
			super.run();
			// If the result is null or matches none of the listed codes, msg.what stays at
			// Message's default 0, which the handler treats as registr_success.
			Message msg = new Message();
			try {
				String result = api.commitRegisterUserInfo(accountNumber,
						registerType, password, nickName, birthday,
						"7", "", 10004);
				// On "0" the login screen is started and this activity is finished from the worker
				// thread, before the message is posted.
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
				} else if("5".equals(result)){
					// 5 equals register_birthday_not_role, so the handler shows that case's toast.
					msg.what = 5;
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
