/*
 * First step of registration, where the user chooses phone or email and enters the account. For
 * phone, a code made locally in onCreate is sent with the account by GetValidateCodeThread, the
 * reply goes to the static ValidateCodeHandler, and on success UpdateUiThread counts the get-code
 * button down from 60 seconds. Submit compares the typed code with the local one, or checks the
 * email format in email mode, then opens the parent or teacher second step according to roleId.
 * Back paths stop the countdown through a static flag and return to RegisterAccountActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.UmengCustomEventConstants;

/**
 * 注册（输入账号）页面
 */
public class RegistStepOneActivity extends BaseActivity {

    private int registerType = 0;   //注册类型：0-手机号码，1-电子邮箱
    private int roleId = 0;         //用户身份：4-家长，2-教师

    private EditText etUserAccount;    //用户账号（手机或邮箱）
    private Button registerBack;    //返回上一步按钮
    private Button registerSubmit;
    private ImageView ivBack;   //退出，返回上级页面
    private TextView tvRegisterTeacherOrParent; //显示用户身份：教师 or 家长
    private ImageView ivByPhone, ivByMail;  //通过不同方式注册的提示
    private Button btnRegisterByPhone, btnRegisterByMail;   //通过不同方式注册的按钮
    private LinearLayout llValidateCode;    //验证码控件
    private EditText etValidateCode;   //验证码填写框
    private Button btnGetValidateCode; //获取验证码按钮
    /**
     * Made once in onCreate; the same value is sent with every get-code request and compared on
     * submit, so asking again does not change it.
     */
    private int validateCode;   //验证码

    /**
     * Static so GetValidateCodeThread and the static UpdateUiThread can post without an activity
     * reference; onCreate points handler at the newest activity each time.
     */
    private static ValidateCodeHandler handler = null;
    private static UpdateUiThread updateUiThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account_first_setep);
        Intent intent = getIntent();
        // A missing extra defaults to 4, the parent role.
        roleId = intent.getIntExtra("teacher_or_parent", 4);
        initView();
        initListener();
        handler = new ValidateCodeHandler(this);
        validateCode = CommonUtil.generateValidateCode();
    }

    private void initView() {
        registerBack = (Button) findViewById(R.id.btn_register_first_setep_submit);
        registerSubmit = (Button) findViewById(R.id.btn_register_first_setep_submit_two);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btnRegisterByPhone = (Button) findViewById(R.id.btn_register_by_phone);
        btnRegisterByMail = (Button) findViewById(R.id.btn_register_by_mail);
        etUserAccount = (EditText) findViewById(R.id.et_user_account);
        etValidateCode = (EditText) findViewById(R.id.et_validate_code);
        btnGetValidateCode=(Button) findViewById(R.id.btn_get_validate_code);
        ivByPhone = (ImageView) findViewById(R.id.iv_by_phone);
        ivByMail = (ImageView) findViewById(R.id.iv_by_mail);
        tvRegisterTeacherOrParent = (TextView) findViewById(R.id.tv_register_teacher_or_parent);
        llValidateCode=(LinearLayout) findViewById(R.id.ll_validate_code);

        // Any other roleId leaves the label as the layout defines it.
        if (4 == roleId) {
            tvRegisterTeacherOrParent.setText("家长");
        } else if (2 == roleId) {
            tvRegisterTeacherOrParent.setText("教师");
        }
    }

    private void initListener() {
        registerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistStepOneActivity.this, RegisterAccountActivity.class);
                RegistStepOneActivity.this.startActivity(intent);
                RegistStepOneActivity.this.finish();
            }
        });
        registerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone mode checks only the code, not the phone format; the account text is
                // forwarded as typed.
                if (registerType == 0) {        //手机注册
                    String inputCode = etValidateCode.getText().toString();         //输入的验证码
                    if(!inputCode.trim().equals("")){
                        try {
                            // The trimmed input is parsed as an int, so with a code of 4821 both
                            // "4821" and " 4821 " pass; non-digits or a value outside int range
                            // throw and show the invalid-code toast.
                            if(validateCode == Integer.valueOf(inputCode.trim())){
                                // With a roleId other than 4 or 2 a correct code does nothing.
                                if (4 == roleId) {
                                    jumpToNextStepParent();
                                }else if(2 == roleId){
                                    jumpToNextStepTeacher();
                                }
                            }
                            else {
                                showShortToast("验证码不正确");
                            }
                        }catch (NumberFormatException e){
                            showShortToast("验证码不合法");
                        }
                    }
                    else {
                        showShortToast("请输入验证码");
                    }
                } else {      //邮箱注册
                    String inputEmail = etUserAccount.getText().toString();         //输入的邮箱
                    // Email mode needs only a valid format; no code is compared.
                    if (CommonUtil.checkEmail(inputEmail)) {
                        //跳过发送验证码步骤
                        if (4 == roleId) {
                            jumpToNextStepParent();
                        }else if(2 == roleId){
                            jumpToNextStepTeacher();
                        }
                    } else {
                        showShortToast("邮箱不符合规则");
                    }
                }
            }
            // Passes the untrimmed account text; this activity is not finished, so back from the
            // next step returns here.
            private void jumpToNextStepParent(){
                Intent intent = new Intent(RegistStepOneActivity.this, RegisterAccountSeondSetepActivity.class);
                intent.putExtra("register_username", etUserAccount.getText().toString());
                intent.putExtra("register_type", registerType);
                intent.putExtra("teacher_or_parent", 4);
                RegistStepOneActivity.this.startActivity(intent);
            }

            private void jumpToNextStepTeacher(){
                Intent intent = new Intent(RegistStepOneActivity.this, RegisterAccountSeondSetepTeacherActivity.class);
                intent.putExtra("register_username", etUserAccount.getText().toString());
                intent.putExtra("register_type", registerType);
                intent.putExtra("teacher_or_parent", 2);
                RegistStepOneActivity.this.startActivity(intent);
            }
        });

        // closeActivity finishes again and opens RegisterAccountActivity, so this exit leaves the
        // same way as the back key.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                closeActivity();
            }
        });
        btnRegisterByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.staticEvent(RegistStepOneActivity.this, UmengCustomEventConstants.registerPhone);
                setRegisterBg(btnRegisterByPhone);
                // Both inputs are cleared when the mode changes, so text typed for one mode is
                // never submitted in the other.
                etUserAccount.getEditableText().clear();
                llValidateCode.setVisibility(View.VISIBLE);
                etValidateCode.getEditableText().clear();
                etUserAccount.setHint(getString(R.string.please_input_phone_number));
                registerType = 0;
            }
        });

        btnRegisterByMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.staticEvent(RegistStepOneActivity.this, UmengCustomEventConstants.registerMail);
                setRegisterBg(btnRegisterByMail);
                etUserAccount.getEditableText().clear();
                // Email mode hides the code row, matching submit's skip of the code check.
                llValidateCode.setVisibility(View.GONE);
                etUserAccount.setHint(R.string.please_input_mail_address);
                registerType = 1;
            }
        });

        btnGetValidateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountNumber = etUserAccount.getText().toString();
                // Trimmed before checking and sending, unlike the text passed on by submit.
                accountNumber=accountNumber.trim();
                if(registerType == 1){      //邮箱注册
                    if(CommonUtil.checkEmail(accountNumber)){
                        // The dialog opened here is closed by ValidateCodeHandler when the
                        // thread's message arrives.
                        showLoadingDialog();
                        CommonUtil.staticEvent(RegistStepOneActivity.this, UmengCustomEventConstants.getValidateCode);
                        new GetValidateCodeThread(String.valueOf(validateCode), String.valueOf(registerType), accountNumber).start();
                    }else {
                        showShortToast("邮箱不符合规则");
                    }
                }
                else if(registerType == 0){     //手机号注册
                    if(CommonUtil.isMobileNO(accountNumber)){
                        showLoadingDialog();
                        CommonUtil.staticEvent(RegistStepOneActivity.this, UmengCustomEventConstants.getValidateCode);
                        new GetValidateCodeThread(String.valueOf(validateCode), String.valueOf(registerType), accountNumber).start();
                    }else {
                        showShortToast("手机号不符合规则");
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this activity, then closeActivity stops the countdown and opens
        // RegisterAccountActivity.
        closeActivity();
    }

    /**
     * Both buttons are first reset to normal, then the given one is highlighted; any view other
     * than the mail button is treated as the phone button.
     */
    public void setRegisterBg(View view) {
        btnRegisterByMail.setBackgroundResource(R.drawable.register_mail_type_normal_bg);
        btnRegisterByPhone.setBackgroundResource(R.drawable.register_phone_type_normal_bg);
        if (btnRegisterByMail == view) {
            view.setBackgroundResource(R.drawable.register_mail_type_select_bg);
            ivByMail.setVisibility(View.VISIBLE);
            ivByPhone.setVisibility(View.GONE);
        } else {
            view.setBackgroundResource(R.drawable.register_phone_type_select_bg);
            ivByMail.setVisibility(View.GONE);
            ivByPhone.setVisibility(View.VISIBLE);
        }
    }

    private boolean validateAccountNumber(String accountNumber) {
        return true;
    }
    /**
     * Created in onCreate on the UI thread, so its messages run there; the constants are the
     * msg.what values posted by the two threads.
     */
    private static class ValidateCodeHandler extends Handler{
        public final static int success = 0;
        public final static int fail = 1;
        public final static int userNameExist = 2;
        public final static int netError = 3;
        public final static int updateui = 4;
        public RegistStepOneActivity context;
        public ValidateCodeHandler(RegistStepOneActivity context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, countdown ticks included, so each tick also closes the
            // loading dialog.
            context.hidenDialog();
            switch (msg.what) {
                case success:
                    context.showLongToast("验证码发送成功，请注意查收...");
                    // A new countdown thread is made per successful send, and the shared static
                    // flag is reset so a flag left on by closeActivity does not stop it at once.
                    updateUiThread = new UpdateUiThread();
                    updateUiThread.isTurnOff=false;
                    updateUiThread.start();
                    // Stays disabled until the countdown posts 0.
                    context.btnGetValidateCode.setEnabled(false);
                    break;
                case userNameExist:
                    context.showLongToast("账号已经注册...");
                    break;
                case fail:
                    context.showLongToast("验证码发送失败...");
                    break;
                case netError:
                    context.showNetErrorToast();
                    break;
                case updateui:
                    if(context.btnGetValidateCode!=null) {
                        // msg.obj holds the seconds left as an Integer; 0 restores the label and
                        // enables the button, any other number shows it, e.g. 45 shows "45(秒)后重发".
                        int i= (Integer) msg.obj;
                        if(i==0){
                            context.btnGetValidateCode.setEnabled(true);
                            context.btnGetValidateCode.setText(context.getString(R.string.get_validate_code));
                        }else {
                            context.btnGetValidateCode.setText(i+"(秒)后重发");
                        }
                    }
                    break;
            }
        }
    }

    private void closeActivity(){
        // Setting the static flag makes the running countdown loop stop at its next check, and the
        // button is restored right away.
        UpdateUiThread.isTurnOff=true;
        btnGetValidateCode.setEnabled(true);
        btnGetValidateCode.setText(getString(R.string.get_validate_code));
        Intent intent = new Intent(RegistStepOneActivity.this, RegisterAccountActivity.class);
        RegistStepOneActivity.this.startActivity(intent);
        finish();
    }

    /**
     *获取验证码用的线程
     */
    private class GetValidateCodeThread extends Thread {
        private final String validateCode;
        private final String registerType;
        private final String accountNumber;
        public GetValidateCodeThread(String validateCode, String registerType, String accountNumber) {
            this.validateCode = validateCode;
            this.registerType = registerType;
            this.accountNumber = accountNumber;
        }
        @Override
        public void run() {
            Message msg = new Message();
            try {
                String result = api.validateCode(validateCode, accountNumber, registerType, 10003);
                // The reply is a string code: "1" becomes fail, "2" becomes userNameExist, and for
                // "0" the message keeps what at its initial 0, which equals success.
                if(result.equals("0")){
                    msg.obj=ValidateCodeHandler.success;
                }
                else if(result.equals("1")){
                    msg.what=ValidateCodeHandler.fail;
                }
                else if(result.equals("2")){
                    msg.what=ValidateCodeHandler.userNameExist;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the request, including one from a null reply, is reported as
                // netError.
                msg.what=ValidateCodeHandler.netError;
            }
            // Sent to the static handler, meaning the activity that last ran onCreate.
            handler.sendMessage(msg);
        }
    }

    /**
     *刷新UI控件用的线程
     */
    public static class UpdateUiThread extends Thread{
            /**
             * Static, so it is shared by every countdown thread and can be set through the class
             * from closeActivity.
             */
            public static boolean isTurnOff=false;
        @Override
        public void run() {
            // 61 iterations: each sleeps one second and then posts i, so "60" appears after 1
            // second and the 0 that re-enables the button after about 61. The flag is checked only
            // before each sleep, so one more tick can still arrive after it is set.
            for (int i = 60; i>=0; i--) {
                if(isTurnOff){
                    break;
                }
                SystemClock.sleep(1000);
                Message msg = new Message();
                msg.obj=i;
                msg.what=ValidateCodeHandler.updateui;
                handler.sendMessage(msg);
            }
        }
    }

}
