/*
 * Recharge-card screen. The user opens a card panel, picks or types a card code, confirms and
 * submits it. Tapping the card icon toggles the panel, and each opening starts recharingAsy, which
 * refills recharingList and rebinds it to the adapter. Tapping a row stores that card in rc and
 * copies its name into the text field. The submit button checks login and that the field is
 * non-empty, then shows a confirm dialog. The dialog's message uses rc, and its OK button runs
 * succseAsy with the field text. A success result clears the field and reloads the list.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.RecharingCenterAdapter;
import com.milalix.youxt.bean.recharingCenter;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.UmengCustomEventConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值中心  界面
 */
public class RecharingCenterActivity extends BaseActivity {

    private ImageView ivBack;//返回
    private ImageView ivPreferentialRecharging;//优惠充值
    private ImageView ivRechargeableCardRcharging;//充值卡充值

    private LinearLayout llRechargeableCard;//充值卡集合

    private EditText etRechargeableCard;//充值卡编号

    private ListView lvRecharingCenter;//充值卡列表

    private TextView tvRecharing;//充值按钮

    private TextView tvTitle;

    /**
     * Created once in initView. Each load hands it recharingList and sets it on the ListView
     * again.
     */
    RecharingCenterAdapter adapter;//充值卡列表 适配器

    /**
     * True while the card panel is expanded. Each toggle flips it, and only the expanding branch
     * starts a load.
     */
    private boolean isRechargeable = false; // 充值卡列表是否展开

    /**
     * Backs the adapter. onItemClick reads rows from it by position, so it must hold the same rows
     * the adapter shows.
     */
    private List<recharingCenter> recharingList;

    /**
     * Starts as an empty instance, so showDialog can call getRecharingNum before any row is
     * tapped. It holds the last tapped row, and typing in the field does not change it.
     */
    private recharingCenter rc = new recharingCenter();//充值卡实体类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharing_center);
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("充值中心");
        ivBack = (ImageView) findViewById(R.id.iv_title_left);
        ivPreferentialRecharging = (ImageView) findViewById(R.id.iv_preferential_recharging);
        ivRechargeableCardRcharging = (ImageView) findViewById(R.id.iv_rechargeable_card_recharging);
        llRechargeableCard = (LinearLayout) findViewById(R.id.ll_rechargeable_card);
        etRechargeableCard = (EditText) findViewById(R.id.et_rechargeable_card);
        tvRecharing = (TextView) findViewById(R.id.tv_recharing);
        lvRecharingCenter = (ListView) findViewById(R.id.lv_recharing_center);
        recharingList = new ArrayList<recharingCenter>();
        adapter = new RecharingCenterAdapter(getBaseContext());
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPreferentialRecharging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.staticEvent(RecharingCenterActivity.this, UmengCustomEventConstants.preferentialRecharging);
                showShortToast("暂未开通此项业务，敬请期待！");
            }
        });
        ivRechargeableCardRcharging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.staticEvent(RecharingCenterActivity.this, UmengCustomEventConstants.rechargeableCardRcharging);
                // Collapsing only hides the panel and swaps the icon. Expanding fetches the list
                // again each time, so the rows are fresh on every opening.
                if (isRechargeable) {
                    isRechargeable = false;
                    llRechargeableCard.setVisibility(View.GONE);
                    ivRechargeableCardRcharging.setImageResource(R.drawable.rechargeable_card_0);
                } else {//初始化数据
                    recharingAsy asy = new recharingAsy();
                    asy.execute();

                    isRechargeable = true;
                    llRechargeableCard.setVisibility(View.VISIBLE);
                    ivRechargeableCardRcharging.setImageResource(R.drawable.rechargeable_card_1);
                }
            }
        });

        lvRecharingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes recharingList, the list given to adapter.setData, so the
                // tapped row and the stored card match.
                rc = recharingList.get(position);
                // The card's name is what goes into the field, and the field text is what
                // succseAsy submits.
                etRechargeableCard.setText(rc.getRecharingName());
            }
        });

        tvRecharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.staticEvent(RecharingCenterActivity.this, UmengCustomEventConstants.rechargeCommit);
                String cardContent = etRechargeableCard.getText().toString();

                // Login is checked first, so a logged-out user gets the login toast even with an
                // empty field. The empty check compares with "" exactly, so a field holding only
                // spaces passes it.
                if (EducationApplication.user == null) {//用户未登录
                    showShortToast("未登录，不能充值！");
                }else if (!"".equals(cardContent)) {

                    showDialog();
                } else {//充值卡密码为空
                    showShortToast("请选择或输入有效充值卡密码！");
                }
            }
        });
    }

    /**
     * Builds the confirm dialog. When rc has a count, the message starts with it: a count of 50
     * gives the count sentence followed by the confirm question, while a null count leaves only
     * the question.
     */
    private void showDialog() {
        //弹出充值提示框

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        String messgage = "";
        if (rc.getRecharingNum() != null){//充值的学豆数量
            messgage = "您本次充值的学豆数量为"+rc.getRecharingNum()+"个"+",";
        }
        alertDialogBuilder.setMessage(messgage+"确认充值吗？");//toast消息

        alertDialogBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        succseAsy asy = new succseAsy();
                        // Reads the field when OK is pressed, not when submit was tapped, so any
                        // edit made while the dialog is open is what gets sent.
                        asy.execute(etRechargeableCard.getText().toString());
                    }
                });
        alertDialogBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // Cancel closes the dialog without sending anything.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 显示toast
     * @param msg 内容
     */
    private void showToast(String msg){
        // Shows the message in a custom layout, centred on screen for the long duration. Recharge
        // results use this instead of the short toast.
        Toast toast = new Toast(getApplicationContext());
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.item_recharing_toast,(RelativeLayout)findViewById(R.id.rl_recharing_toast));
        TextView title = (TextView) layout.findViewById(R.id.tv_recharing_toast);
        title.setText(msg);

        toast.setView(layout);
        //设置toast显示位置为居中
        toast.setGravity(Gravity.CENTER,0,0);
        //设置toast显示时长
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 充值卡充值  加载异步  初始化数据
     */
    class recharingAsy extends AsyncTask<Void,Void,List<recharingCenter>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();//显示加载框
        }
        @Override
        protected List<recharingCenter> doInBackground(Void... params) {
            // A thrown exception leaves the result null. onPostExecute treats null the same as an
            // empty list.
            List<recharingCenter> result = null;
            try {
                // Runs off the main thread, so the network call does not block the UI. The loading
                // dialog opened in onPreExecute is hidden in onPostExecute.
                result = api.getRechargeCardList(CommonUtil.getUserID(),10057);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<recharingCenter> result) {
            super.onPostExecute(result);
            hidenDialog();
            // Both branches clear recharingList first, so the ListView shows only the latest
            // response. A failed or empty load leaves an empty list.
            if (result != null && result.size() > 0) {
                recharingList.clear();
                recharingList.addAll(result);
                adapter.setData(recharingList);
                lvRecharingCenter.setAdapter(adapter);
            } else {
                recharingList.clear();
                adapter.setData(recharingList);
                lvRecharingCenter.setAdapter(adapter);
            }
        }
    }

    /**
     * 充值卡充值 加载异步   是否充值成功
     */
    class succseAsy extends AsyncTask<String,Void,Integer>{
        @Override
        protected Integer doInBackground(String... params) {
            // Stays -1 if the call throws, so a failed request is reported as a failed recharge.
            int result = -1;
            try {
                result = api.isRecharge(params[0],CommonUtil.getUserID(),10058);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only a result of exactly 1 counts as success. Any other value, including the -1
            // fallback, shows the failure toast.
            if (1 == result){
                showToast("充值成功");
                etRechargeableCard.setText("");
                //充值卡充值  加载异步  初始化数据
                recharingAsy asy = new recharingAsy();
                // After a success, the card list is fetched again through the same load task the
                // panel uses.
                asy.execute();
            }else {
                showToast("充值失败");
            }
        }
    }
}
