/*
 * Shows the recharge screen's list of payment ways. onCreate fills in the title, makes the back
 * arrow close the screen and shows a loading dialog. It then posts an empty message with a 500 ms
 * delay. When that message arrives, the Handler looks up the payment rows, attaches their click
 * listeners and hides the dialog, so the rows are wired only after the delay. The nested dialog
 * fragment builds a light-themed yes/no dialog that asks the user to confirm payment.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalix.youxt.R;

/**
 * 充值中心界面
 */
public class RechargeMoneyActivity extends BaseActivity {

    private LinearLayout layoutPayWayContainer;

    private TextView tvTitle;
    private ImageView ivBack;

    /**
     * Builds an AlertDialog in the Holo light theme whose message asks for payment confirmation,
     * with a yes and a no button.
     */
    public static class FireMissilesDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("确定支付吗")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    /**
     * Ignores what the message holds, so every message it receives runs initPayView again,
     * re-registers the row listeners and hides the loading dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            initPayView();
            hidenDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_money);
        initView();
        setListener();
        // The loading dialog shown here stays up until the Handler below receives the delayed
        // message, about 500 ms later.
        showLoadingDialog();
        Message msg = new Message();
        handler.sendMessageDelayed(msg, 500);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_title_left);
        // The title text comes from a string resource rather than a literal.
        tvTitle.setText(R.string.recharge_money_center);
    }

    /**
     * Looks up seven payment rows in the current layout and sets a click listener on each one.
     * findViewById returns null for an id the layout lacks, and the calls that follow would then
     * throw. Only the bank-card row is given a background drawable here.
     */
    private void initPayView() {

        View bankCardPay = findViewById(R.id.rl_bank_card_pay);
        View weChatPay = findViewById(R.id.rl_wechat_pay);
        bankCardPay.setBackgroundResource(R.drawable.one_pay_way_bg_xml);


        View alipayByClient = findViewById(R.id.rl_alipay_by_client);
        View alipayByWeb = findViewById(R.id.rl_alipay_by_web);
        View unionPay = findViewById(R.id.rl_unionpay);
        View tenPay = findViewById(R.id.rl_tenpay);
        View phoneCardPay = findViewById(R.id.rl_recharge_phone_icard);

        phoneCardPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tenPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        unionPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alipayByWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alipayByClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bankCardPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        weChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The back arrow finishes this activity, which returns the user to the screen underneath it.
     */
    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
