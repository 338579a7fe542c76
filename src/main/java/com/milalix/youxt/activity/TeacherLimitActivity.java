/*
 * Shows a two-step screen: step one binds a kindergarten and class, step two invites people to
 * that class, and a red underlined link opens the price screen. onCreate wires the views and
 * builds the link. onResume hides the step-one button once the current user in MainStore has a
 * class. onClick routes the back icon and both step buttons. The class test (classId not null, not
 * empty and not "0") appears in both onResume and onClick, so the two must change together.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.view.CustomToolbar;

public class TeacherLimitActivity extends BaseActivity implements View.OnClickListener {
    private Button bOne;
    private Button bTwo;
    private ImageView ivOne;
    private TextView tvBuy;
    /**
     * Package parcel read from the launching Intent's "Package" extra and passed on unchanged to
     * VIPPriceActivity; it is null when the extra is absent.
     */
    private ResourcePackageData resourcePackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teacher_limit_layout);
        bOne = (Button) findViewById(R.id.b_one);
        bTwo = (Button) findViewById(R.id.b_two);
        bOne.setOnClickListener(this);
        bTwo.setOnClickListener(this);
        ivOne = (ImageView) findViewById(R.id.iv_step_one);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        resourcePackage = getIntent().getParcelableExtra("Package");
        String buyText = "去购买";
        SpannableString spannableText = new SpannableString(buyText);
        // The span is what makes the text tappable; it opens VIPPriceActivity with the same
        // "Package" extra this screen received.
        ClickableSpan buySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(TeacherLimitActivity.this, VIPPriceActivity.class).putExtra("Package", resourcePackage));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }
        };
        // The span covers the whole string, from index 0 to its length. append keeps any text the
        // layout already put in tvBuy in front of the link.
        spannableText.setSpan(buySpan, 0, buyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBuy.append(spannableText);
        // Without LinkMovementMethod the TextView ignores touches on the ClickableSpan, so the
        // link would be drawn but would not respond.
        tvBuy.setMovementMethod(LinkMovementMethod.getInstance());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate so that returning from BindKindergartenActivity
        // after binding a class swaps the step-one button for ivOne at once.
        if (!(MainStore.instance().user.classId == null
                || MainStore.instance().user.classId.equals("")
                || MainStore.instance().user.classId.equals("0"))) {
            bOne.setVisibility(View.GONE);
            ivOne.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.b_one:
                startActivity(new Intent(this, BindKindergartenActivity.class));
                break;
            case R.id.b_two:
                //加入班级/邀请班级
                if (MainStore.instance().user.classId == null
                        || MainStore.instance().user.classId.equals("")
                        || MainStore.instance().user.classId.equals("0")) {
                    Dialog dialog = new AlertDialog.Builder(this).setMessage("请完成步骤一绑定幼儿园和班级的操作").create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    // InviteActivity receives the class id, class name and kindergarten name of
                    // the current user.
                    Intent i = new Intent(this, InviteActivity.class);
                    i.putExtra("classID", MainStore.instance().user.classId)
                            .putExtra("className", MainStore.instance().user.className)
                            .putExtra("kindergartenName", MainStore.instance().user.kindtrateName);
                    startActivity(i);
                }
                break;
        }
    }
}
