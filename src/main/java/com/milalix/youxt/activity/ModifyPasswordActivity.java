/*
 * Lets a signed-in user change their password. The three fields are checked locally, both
 * passwords are turned into MD5 hex, and a background task sends them to the API with the current
 * user name. The task's integer result picks a toast. On success, the hashed new password is
 * written to shared preferences and the screen closes.
 */
package com.milalix.youxt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.utils.SPUtil;

import org.apache.commons.codec.digest.DigestUtils;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPsw;
    private EditText etNewPsw;
    private EditText etConfirmPsw;
    /**
     * Holds the trimmed new password, then its MD5 hex form. It is read again in onPostExecute
     * after the task ends, so it carries the hash between the click and the result.
     */
    private String newPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_password);
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        etOldPsw = (EditText) findViewById(R.id.ed_oldpsw);
        etNewPsw = (EditText) findViewById(R.id.ed_newpsw);
        etConfirmPsw = (EditText) findViewById(R.id.ed_confirmpsw);
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the cancel button share one branch that only closes the screen.
        switch (v.getId()) {
        case R.id.iv_title_left:
        case R.id.bt_cancel:
            finish();
            break;

        case R.id.bt_ok:
            String oldPsw = etOldPsw.getText().toString().trim();
            newPsw = etNewPsw.getText().toString().trim();
            String confirmPsw = etConfirmPsw.getText().toString().trim();
            // Only the length of the old password is checked here; whether it is correct is left
            // to the server. An entry such as "abc12" stops here.
            if (oldPsw.length() < 6) {
                showShortToast("旧密码不正确，请重新输入");
                return;
            }
            if (newPsw.length() < 6) {
                showShortToast("新密码最少6位，请重新输入");
                return;
            }

            // Both values are trimmed first, so "secret1 " and "secret1" count as equal.
            if (!newPsw.equals(confirmPsw)) {
                showShortToast("两次输入的新密码不同，请检查后重新输入");
                return;
            }
            // The dialog shown here is hidden in onPostExecute whatever the result.
            showLoadingDialog();
            oldPsw = DigestUtils.md5Hex(oldPsw);
            newPsw = DigestUtils.md5Hex(newPsw);
            ModifyPasswordTask asy = new ModifyPasswordTask();
            asy.execute(oldPsw,newPsw);
            break;

        default:
            break;
        }
    }

    class ModifyPasswordTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Stays -1 if the call throws, so an exception reaches onPostExecute as -1.
            int result = -1;
            try {
                result = Api.getInstance(EducationApplication.context).modifyUserPassword(EducationApplication.user.userName,params[0], params[1], 10067);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            hidenDialog();
            super.onPostExecute(result);
            // Codes -5 through 1 each show a message; any other value only hides the dialog and
            // leaves the screen open.
            switch (result) {
            case -5:
                showShortToast("旧密码不正确，请重新输入");
                break;
            case -4:
                showShortToast("用户不存在");
                break;
            case -3:
                showShortToast("新密码最少6位，请重新输入");
                break;
            case -2:
                showShortToast("旧密码不正确，请重新输入");
                break;
            case -1:
                showShortToast("用户名为空");
                break;
            case 0:
                showShortToast("修改密码失败");
                break;
            case 1:
                // Saves the MD5 hex, not the typed text, because newPsw was overwritten at the
                // click.
                SPUtil.getInstance(ModifyPasswordActivity.this).putString("password", newPsw);
                showShortToast("修改密码成功");
                finish();
                break;

            default:
                break;
            }
        }
    }
}
