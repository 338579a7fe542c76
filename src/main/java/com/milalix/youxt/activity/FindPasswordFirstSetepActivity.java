/*
 * First step of password recovery: the user picks phone or mail, enters an account, requests a
 * code, and must type that code back before moving to the second step. A random code is made once
 * in onCreate and kept in validateCode. GetValidateCodeThread sends it to the server with the
 * account and type off the UI thread, then posts the outcome to the static ValidateCodeHandler. On
 * success the handler starts UpdateUiThread, which posts a countdown to the same handler to
 * relabel the request button and later re-enable it. The static isTurnOff flag is shared between
 * that thread and closeActivity, which stops the countdown when the screen is left.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.milalix.youxt.R;
import com.milalix.youxt.utils.CommonUtil;

public class FindPasswordFirstSetepActivity extends BaseActivity {
	private Button findpasswordSubmit, btnFindPasswordByPhone,
			btnFindPasswordByMail, btnGetValidateCode;
	private ImageView ivBack, ivByPhone, ivByMail;
	private EditText etUserAccount, etValidateCode;
	/**
	 * 1 selects mail and 0 selects phone; the request button acts only on these two values, and
	 * the value goes both to the server and to the next step.
	 */
	private int registerType = 1;// 邮箱
	/**
	 * Set once per activity instance, so repeated requests send the same code, and submit compares
	 * against it until the screen is recreated.
	 */
	private int validateCode;
	/**
	 * Static so the worker threads, which hold no activity reference, can post to it; replaced on
	 * each onCreate.
	 */
	private static ValidateCodeHandler handler = null;
	private static UpdateUiThread updateUiThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_first_setep);
		initView();
		initListener();
		// Must exist before any code request or countdown posts to it; the handler keeps this
		// instance to reach its views.
		handler = new ValidateCodeHandler(FindPasswordFirstSetepActivity.this);
		validateCode = CommonUtil.generateValidateCode();
	}

	private void initView() {
		findpasswordSubmit = (Button) findViewById(R.id.btn_find_password_first_setep_submit);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		btnFindPasswordByPhone = (Button) findViewById(R.id.btn_find_password_by_phone);
		btnFindPasswordByMail = (Button) findViewById(R.id.btn_find_password_by_mail);
		etUserAccount = (EditText) findViewById(R.id.et_user_account);
		etValidateCode = (EditText) findViewById(R.id.et_validate_code);
		btnGetValidateCode = (Button) findViewById(R.id.btn_get_validate_code);
		ivByPhone = (ImageView) findViewById(R.id.iv_by_phone);
		ivByMail = (ImageView) findViewById(R.id.iv_by_mail);
	}

	private void initListener() {
		findpasswordSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputCode = etValidateCode.getText().toString();
				if (inputCode.trim().equals("")) {
					showShortToast("请输入验证码");
				} else {
					try {
						// Compares as numbers, so leading zeros are ignored: "0042" matches 42;
						// text such as "12a" throws and gets its own toast.
						if (validateCode == Integer.valueOf(inputCode.trim())) {
							jumpToNextStep();
						} else {
							showShortToast("验证码不正确");
						}
					} catch (NumberFormatException e) {
						showShortToast("验证码不合法");
					}
				}
			}

			private void jumpToNextStep() {
				Intent registerSecondIntent = new Intent(
						FindPasswordFirstSetepActivity.this,
						FindPasswordSeondSetepActivity.class);
				// The second step needs the account and chosen type to know whose password to
				// change.
				registerSecondIntent.putExtra("register_username", etUserAccount.getText()
						.toString());
				registerSecondIntent.putExtra("register_type", registerType);
				startActivity(registerSecondIntent);
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// Stops a running countdown so it no longer posts ticks for this screen.
				closeActivity();
			}
		});

		btnFindPasswordByPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setRegisterBg(btnFindPasswordByPhone);
				// Switching type clears both fields so an account or code of the other kind is not
				// carried over.
				etUserAccount.getEditableText().clear();
				etValidateCode.getEditableText().clear();
				etUserAccount.setHint(getString(R.string.please_input_phone_number));
				registerType = 0;
			}
		});
		btnFindPasswordByMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setRegisterBg(btnFindPasswordByMail);
				etUserAccount.getEditableText().clear();
				etValidateCode.getEditableText().clear();
				etUserAccount.setHint(R.string.please_input_mail_address);
				registerType = 1;
			}
		});

		btnGetValidateCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String accountNumber = etUserAccount.getText().toString();
				// The trimmed account is what gets checked and sent.
				accountNumber = accountNumber.trim();
				if (registerType == 1) {
					if (CommonUtil.checkEmail(accountNumber)) {
						// Hidden again by the handler when the thread's message arrives.
						showLoadingDialog();
						new GetValidateCodeThread(String.valueOf(validateCode),
								String.valueOf(registerType), accountNumber)
								.start();
					} else {
						showShortToast("邮箱不符合规则");
					}
				} else if (registerType == 0) {
					if (CommonUtil.isMobileNO(accountNumber)) {
						showLoadingDialog();
						new GetValidateCodeThread(String.valueOf(validateCode),
								String.valueOf(registerType), accountNumber)
								.start();
					} else {
						showShortToast("手机号不符合规则");
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeActivity();
	}

	/**
	 * Resets both buttons to their normal background first, then highlights the selected one and
	 * shows its indicator icon; any view other than the mail button is treated as phone.
	 */
	public void setRegisterBg(View selectedView) {
		btnFindPasswordByMail
				.setBackgroundResource(R.drawable.register_mail_type_normal_bg);
		btnFindPasswordByPhone
				.setBackgroundResource(R.drawable.register_phone_type_normal_bg);
		if (btnFindPasswordByMail == selectedView) {
			selectedView
					.setBackgroundResource(R.drawable.register_mail_type_select_bg);
			ivByMail.setVisibility(View.VISIBLE);
			ivByPhone.setVisibility(View.GONE);
		} else {
			selectedView
					.setBackgroundResource(R.drawable.register_phone_type_select_bg);
			ivByMail.setVisibility(View.GONE);
			ivByPhone.setVisibility(View.VISIBLE);
		}
	}

	private boolean validateAccountNumber(String accountNumber) {

		return true;
	}

	/**
	 * 停止倒计时线程并恢复获取验证码按钮
	 */
	private void closeActivity() {
		// The loop sees this at its next check; the button is restored here because a stopped
		// countdown never posts its 0 tick.
		UpdateUiThread.isTurnOff = true;
		btnGetValidateCode.setEnabled(true);
		btnGetValidateCode.setText(getString(R.string.get_validate_code));
	}

	private class GetValidateCodeThread extends Thread {
		private String validateCode;
		private String registerType;
		private String accountNumber;

		public GetValidateCodeThread(String validateCode,
				String registerType, String accountNumber) {
			super();
			this.validateCode = validateCode;
			this.registerType = registerType;
			this.accountNumber = accountNumber;
		}

		@Override
		public void run() {
			// Exactly one message is posted per run, including when the call throws.
			Message msg = new Message();
			try {
				// Runs off the UI thread; any exception, including a null result failing on
				// equals, is reported as netError.
				String result = api.findAccountCode(validateCode, accountNumber,
						registerType, 10030);
				if (result.equals("0")) {
					msg.obj = ValidateCodeHandler.success;
				} else if (result.equals("2")) {
					msg.what = ValidateCodeHandler.userNameExist;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = ValidateCodeHandler.netError;
			}
			handler.sendMessage(msg);
		}
	}

	public static class UpdateUiThread extends Thread {

		/**
		 * Static so closeActivity can stop any running countdown without holding the thread.
		 */
		public static boolean isTurnOff = false;

		@Override
		public void run() {
			// Sleeps before each post, so the button shows 60 after one second and the 0 tick,
			// which re-enables it, arrives about 61 seconds after start.
			for (int i = 60; i >= 0 && !isTurnOff; i--) {
				SystemClock.sleep(1000);
				Message msg = new Message();
				msg.obj = i;
				msg.what = ValidateCodeHandler.updateui;
				handler.sendMessage(msg);
			}
		}
	}

	private static class ValidateCodeHandler extends Handler {
		public static final int success = 0;
		public FindPasswordFirstSetepActivity context;
		public static final int userNameExist = 2;
		public static final int netError = 3;
		public static final int updateui = 4;

		public ValidateCodeHandler(FindPasswordFirstSetepActivity context) {
			super();
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, countdown ticks included, so the dialog is dismissed
			// whatever the outcome.
			context.hidenDialog();
			switch (msg.what) {
			case success:
				context.showLongToast("验证码发送成功，请注意查收...");
				updateUiThread = new UpdateUiThread();
				// Cleared before starting because an earlier closeActivity may have left it true,
				// which would end the new loop at once.
				UpdateUiThread.isTurnOff = false;
				updateUiThread.start();
				// Stays disabled until the 0 tick or closeActivity re-enables it.
				context.btnGetValidateCode.setEnabled(false);
				break;
			case userNameExist:
				context.showLongToast("账号未注册...");
				break;
			case netError:
				context.showNetErrorToast();
				break;
			case updateui:
				if (context.btnGetValidateCode != null) {
					// Ticks carry the remaining seconds as an Integer in obj.
					int obj = (Integer) msg.obj;
					if (obj == 0) {
						context.btnGetValidateCode.setEnabled(true);
						context.btnGetValidateCode.setText(context
								.getString(R.string.get_validate_code));
					} else {
						context.btnGetValidateCode.setText(obj + "(秒)后重发");
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
