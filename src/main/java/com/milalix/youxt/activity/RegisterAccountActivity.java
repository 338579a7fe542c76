/*
 * Lets the user pick a teacher or parent account before registration starts. Tapping either row
 * records an analytics event. It then opens RegistStepOneActivity with a role id in the
 * "teacher_or_parent" extra, 2 for teacher and 4 for parent, and closes this screen. The back icon
 * only closes it.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milalix.youxt.R;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.UmengCustomEventConstants;

public class RegisterAccountActivity extends BaseActivity {

    private LinearLayout llRegisterTeacher;

    private LinearLayout llRegisterParent;

    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);
        initView();
        initListener();
    }

    private void initView() {
        llRegisterTeacher = (LinearLayout)findViewById(R.id.ll_register_teacher);
        llRegisterParent = (LinearLayout)findViewById(R.id.ll_register_parent);
        ivBack = (ImageView)findViewById(R.id.iv_back);
    }

    private void initListener() {
        llRegisterTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.staticEvent(RegisterAccountActivity.this, UmengCustomEventConstants.registerTeacher);
                // 老师角色
                jumpNextActivity(2);
            }
        });

        llRegisterParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.staticEvent(RegisterAccountActivity.this, UmengCustomEventConstants.registerParent);
                // 家长角色
                jumpNextActivity(4);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Calling finish after startActivity removes this picker from the back stack, so backing out
     * of step one does not return here.
     */
    private void jumpNextActivity(int roleId) {
        Intent intent = new Intent(RegisterAccountActivity.this,RegistStepOneActivity.class);
        // The step-one screen reads the role from this extra key, so the key and the values 2 and
        // 4 must match what that screen expects.
        intent.putExtra("teacher_or_parent", roleId);
        startActivity(intent);
        finish();
    }
}
