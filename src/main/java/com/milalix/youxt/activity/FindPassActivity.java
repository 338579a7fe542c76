/*
 * Resets an account password in two steps shown in a ViewFlipper. In step one, sendCode generates
 * a code locally, keeps it in mValidCode and passes it with the phone number to
 * UserService.validateCode. A 60-value countdown on the button blocks further sends while it runs.
 * nextStep compares the typed code with mValidCode and slides to step two. In step two, onSubmit
 * checks the two password fields and sends the phone number with the MD5 of the password,
 * finishing with RESULT_OK on status 0. isRequesting is shared by both requests, so submit is
 * ignored while either one is pending.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.UserService;
import com.milalix.youxt.net.response.RegisterValidateRepos;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.Tools;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FindPassActivity extends BaseActivity {

    /**
     * Countdown label: %1$s receives the remaining seconds as a two-digit string from
     * startNewMsgCounting.
     */
    private static final String REGET_MSGCODE = "%1$s秒后重发";

    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }

    @Bind(R.id.vf_step_change)
    ViewFlipper mStepFlipper;

    @Bind(R.id.find_phone)
    EditText mPhoneView;

    @Bind(R.id.find_code)
    EditText mCodeView;

    @Bind(R.id.find_get_code)
    TextView mSendMsg;

    @Bind(R.id.goto_step_2)
    Button mGoToStep2;

    @Bind(R.id.find_pass0)
    EditText mPassView0;

    @Bind(R.id.find_pass1)
    EditText mPassView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass);
        ButterKnife.bind(this);
        showTitleBack();
        setTitle("修改密码");
        // The phone field is prefilled from the logged-in user when there is one; otherwise it
        // starts empty.
        if(MainStore.instance().user != null) {
            mPhoneView.setText(MainStore.instance().user.phoneNumber);
        }
    }

    /**
     * 0 while the phone and code step is shown, 1 on the password step; mSpecialBackListener reads
     * it.
     */
    int mCurrentStep = 0;

    @OnClick(R.id.goto_step_2)
    void nextStep() {
        String phone = mPhoneView.getText().toString();
        String code = mCodeView.getText().toString();
        if (!Tools.isMobileNO(phone)) {
            AlertMessage.show(this, "请输入正确手机号");
        } else if (mValidCode < 1) {
            AlertMessage.show(this, "请先验证手机");
        } else if (TextUtils.isEmpty(code)) {
            AlertMessage.show(this, "请输入验证码");
        } else if (Tools.parseInt(code.trim()) != mValidCode) {
            AlertMessage.show(this, "验证码不正确");
        } else {
            mStepFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            mStepFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            mStepFlipper.showNext();
            mCurrentStep = 1;
        }
    }

    /**
     * Reverses nextStep with right-side animations and marks step 0 again.
     */
    void backToFirstStep() {
        mStepFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        mStepFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        mStepFlipper.showPrevious();
        mCurrentStep = 0;
    }

    /**
     * isRequesting is true while a send-code or reset request is pending, and onSubmit does
     * nothing while it is set. mCountdownTime holds the seconds left: 59 before any send and at
     * the start of a countdown, 0 after it ends.
     */
    boolean isRequesting = false;
    int mCountdownTime = 59;

    @OnClick(R.id.find_get_code)
    void sendCode() {
        String mobile = mPhoneView.getText().toString();
        if (!Tools.isMobileNO(mobile)) {
            AlertMessage.show(this, "手机号不符合规则");
        } else if (mCountdownTime <= 0 || mCountdownTime == 59) {
            // The countdown starts before the request, so it runs even if sending fails.
            startNewMsgCounting();
            // Each send replaces mValidCode, so only the most recently generated code passes
            // nextStep.
            mValidCode = Tools.generateValidateCode();
            showLoadingDialog();
            isRequesting = true;
            registerSubscription(MyRetrofitManager.getYxtRetrofit()
                    .create(UserService.class)
                    .validateCode("" + mValidCode, mobile, "0")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RegisterValidateRepos>() {
                        @Override
                        public void call(RegisterValidateRepos findPassMsgResponse) {
                            hideLoadingLoading();
                            isRequesting = false;
                            if (findPassMsgResponse != null) {
                                // Statuses 0 and 1 show a message; any other status, or a null
                                // response, shows nothing.
                                switch (findPassMsgResponse.getValidateStatus()) {
                                    case 0:
                                        AlertMessage.show(FindPassActivity.this, "验证码已发送");
                                        break;
                                    case 1:
                                        AlertMessage.show(FindPassActivity.this, "验证码发送失败，请重试");
                                        break;
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoadingLoading();
                            isRequesting = false;
                            AlertMessage.show(FindPassActivity.this, "请您稍后再试");
                        }
                    }));
        }
    }

    @OnClick(R.id.btn_submit)
    void onSubmit() {
        if (!isRequesting) {
            String password0 = mPassView0.getText().toString();
            String password1 = mPassView1.getText().toString();
            String mobile = mPhoneView.getText().toString();
            // Checks run in order: empty or blank, format via Tools.validatePassWord, then a match
            // with the second field. The phone number is not revalidated here.
            if (TextUtils.isEmpty(password0) || password0.trim().length() == 0) {
                AlertMessage.show(this, "密码不能为空");
            } else if (!Tools.validatePassWord(password0)) {
                AlertMessage.show(this, "密码由6-16数字或字母组成的哦");
            } else if (!password0.equals(password1)) {
                AlertMessage.show(this, "两次输入密码不相等");
            } else {
                isRequesting = true;
                showLoadingDialog();
                // Only Tools.getMD5 of the password is passed to updateUserPassword, together with
                // the phone number typed in step one.
                registerSubscription(MyRetrofitManager.getYxtRetrofit()
                        .create(UserService.class)
                        .updateUserPassword(mobile, Tools.getMD5(password0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData>() {
                            @Override
                            public void call(ResponseData userRegistResponse) {
                                hideLoadingLoading();
                                isRequesting = false;
                                if (userRegistResponse != null) {
                                    // Any status other than 0, a null response or an error keeps
                                    // the screen open with a retry message.
                                    switch (userRegistResponse.getStatus()) {
                                        case 0:
                                            AlertMessage.show(FindPassActivity.this, "密码已经重置，请重新登录");
                                            setResult(RESULT_OK);
                                            finish();
                                            break;
                                        default:
                                            AlertMessage.show(FindPassActivity.this, "请稍后再试哦");
                                            break;
                                    }
                                } else {
                                    AlertMessage.show(FindPassActivity.this, "请稍后再试哦");
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoadingLoading();
                                isRequesting = false;
                                AlertMessage.show(FindPassActivity.this, "请稍后再试哦");
                            }
                        }));
            }
        }
    }

    /**
     * Holds the running countdown so that a new send can cancel it before starting another.
     */
    Subscription mCountdownSubsription;

    private void startNewMsgCounting() {
        // Unsubscribing stops label updates from the old countdown; without it, two counters would
        // overwrite the label in turns.
        if (mCountdownSubsription != null && !mCountdownSubsription.isUnsubscribed()) {
            mCountdownSubsription.unsubscribe();
        }
        mCountdownSubsription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Runs on its own thread, emitting 59 down to 0 with a one-second sleep after each
                // value, so a full countdown takes about a minute.
                mCountdownTime = 59;
                for (int i = 59; i >= 0; --i) {
                    subscriber.onNext(i);
                    try {
                        // An interruption is swallowed, so the loop simply moves on to the next
                        // value.
                        Thread.sleep(TimeUnit.SECONDS.toMillis(1));
                    } catch (Exception e) {
                    }
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer text) {
                        // Single digits get a leading zero, so 7 is shown as "07".
                        mSendMsg.setText(String.format(REGET_MSGCODE, text < 10 ? "0" + text : "" + text));
                        mCountdownTime = text;
                        // At 0 the label returns to the send prompt, and mCountdownTime 0 lets
                        // sendCode run again.
                        if (text == 0) {
                            mSendMsg.setText("获取验证码");
                            mCountdownTime = 0;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AlertMessage.show(FindPassActivity.this, "发送失败，请稍后再试");
                    }
                });
    }

    /**
     * Code last generated by sendCode; 0 until the first send.
     */
    int mValidCode;

    /**
     * Back handler: leaves the screen from step one, and returns to step one from step two.
     */
    private View.OnClickListener mSpecialBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrentStep == 0) {
                finish();
            } else {
                backToFirstStep();
            }
        }
    };
}
