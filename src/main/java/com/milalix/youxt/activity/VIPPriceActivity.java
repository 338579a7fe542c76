/*
 * Lets a signed-in user pick a VIP period for a package and pay for it through the Alipay SDK,
 * then confirms the payment with the server. getData fetches the module's prices and turns each
 * nonzero price into a selectable row; the submit button sends the chosen period to the server,
 * which returns an order code and pay info. The SDK call runs on a worker thread and hands its
 * result to mHandler, which on success starts pollingAliOrder. Polling reschedules itself through
 * the same handler every 2 seconds until the server reports the order paid or 30 seconds have
 * passed. currentPosition is shared by the row click listener, the adapter's check marks and
 * alipay.
 */
package com.milalix.youxt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.ModulePrice;
import com.milalix.youxt.bean.PayResult;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.VIPPeriod;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.VIPService;
import com.milalix.youxt.net.response.AlipayResponse;
import com.milalix.youxt.net.response.ModulePriceResponse;
import com.milalix.youxt.net.response.ResultResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.CustomToolbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VIPPriceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message types for mHandler: the SDK result, and a scheduled re-poll of the order status.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALIPAY_BILL = 2;
    private ResourcePackageData resourcePackage;
    /**
     * price holds the buy type (1 to 6) of the chosen period, not an amount; currentPosition is
     * the selected row index in the adapter's list.
     */
    private int price = 0, currentPosition = 0;
    private ListView lvPeriod;
    private ImageView ivPic;
    private double money = 0;
    private String orderCode;
    /**
     * Time the SDK result arrived, used as the base of the 30-second polling limit.
     */
    private long start;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The SDK's raw result string is parsed here; only the status code decides
                    // what happens next.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both 9000 and 8000 lead to polling, so the server's order status, not
                        // the SDK result, decides success.
                        start = System.currentTimeMillis();
                        pollingAliOrder();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        start = System.currentTimeMillis();
                        pollingAliOrder();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        Toast.makeText(VIPPriceActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                        // Any other status closes the screen without asking the server.
                        finish();
                    }
                    break;
                }
                case ALIPAY_BILL:
                    // Re-poll scheduled by pollingAliOrder; start is not reset here, so the
                    // 30-second limit counts from the first SDK result.
                    pollingAliOrder();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_price);
        resourcePackage = getIntent().getParcelableExtra("Package");
        // Retrofit on Android delivers enqueue callbacks on the main thread, so this response is
        // handled only after onCreate returns, by which time initView has set lvPeriod.
        getData();
        initView();
        super.onCreate(savedInstanceState);
    }

    private void getData() {
        Call<ModulePriceResponse> call = MyRetrofitManager.getNormalRetrofit().create(VIPService
                .class).queryModulePrice(resourcePackage.moduleId);
        call.enqueue(new retrofit2.Callback<ModulePriceResponse>() {
            @Override
            public void onResponse(Call<ModulePriceResponse> call, Response<ModulePriceResponse>
                    response) {
                // Only the first price record of the response is used.
                ModulePrice modulePrice = response.body().data.data.get(0);
                if (modulePrice != null) {
                    List<VIPPeriod> list = new ArrayList<VIPPeriod>();
                    // Each nonzero price becomes one row with buy type 1 to 6; zero prices are
                    // skipped, so row positions need not match buy types, e.g. with oneDay 0 the
                    // first row is the 7-day plan with buy type 2.
                    if (modulePrice.oneDay != 0) {
                        VIPPeriod vipPeriod = new VIPPeriod("1天", modulePrice.oneDay, 1);
                        list.add(vipPeriod);
                    }
                    if (modulePrice.hebdomad != 0) {
                        VIPPeriod vipPeriod = new VIPPeriod("7天", modulePrice.hebdomad, 2);
                        list.add(vipPeriod);
                    }
                    if (modulePrice.month != 0) {
                        VIPPeriod vipPeriod = new VIPPeriod("1个月", modulePrice.month, 3);
                        list.add(vipPeriod);
                    }
                    if (modulePrice.quarter != 0) {
                        VIPPeriod vipPeriod = new VIPPeriod("3个月", modulePrice.quarter, 4);
                        list.add(vipPeriod);
                    }
                    if (modulePrice.halfAyear != 0) {
                        VIPPeriod vipPeriod = new VIPPeriod("6个月", modulePrice.halfAyear, 5);
                        list.add(vipPeriod);
                    }
                    if (modulePrice.year != 0) {
                        VIPPeriod vipPeriod = new VIPPeriod("1年", modulePrice.year, 6);
                        list.add(vipPeriod);
                    }
                    lvPeriod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            // Redrawing all rows moves the check mark to the clicked row, since
                            // getView compares each position with currentPosition.
                            currentPosition = position;
                            ((VIPPeriodAdapter) parent.getAdapter()).notifyDataSetChanged();
                        }
                    });
                    lvPeriod.setAdapter(new VIPPeriodAdapter(list));
                    lvPeriod.setSelection(0);
                }
            }

            @Override
            public void onFailure(Call<ModulePriceResponse> call, Throwable t) {

            }
        });
    }

    private void initView() {
        lvPeriod = (ListView) findViewById(R.id.lv_period);
        findViewById(R.id.b_commit).setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("选择支付方式");
        ivPic = (ImageView) findViewById(R.id.iv_package_pic);
        // icon is loaded when it is non-empty, otherwise imgUrl; a failed load shows the default
        // resource icon.
        Picasso.with(this)
                .load(CommonUtil.utf8Togb2312(TextUtils.isEmpty(resourcePackage.icon) ? resourcePackage.imgUrl :resourcePackage.icon))
                .error(R.mipmap.resource_default_icon)
                .into(ivPic);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.b_commit:
                // Without a logged-in user the login screen opens instead, since the order request
                // needs user.userId.
                if(MainStore.instance().user != null ){
                    alipay();
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
        }
    }

    private void alipay() {
        // The row at currentPosition supplies both the buy type and the amount sent to the server.
        VIPPeriod vipperiod = (VIPPeriod) lvPeriod.getAdapter().getItem(currentPosition);
        price = vipperiod.buyType;
        money = vipperiod.price;
        Call<AlipayResponse> call = MyRetrofitManager.getNormalRetrofit().create(VIPService
                .class).entryToAlipay(MainStore.instance().user.userId, resourcePackage.moduleId,
                price, money, "Android");
        call.enqueue(new retrofit2.Callback<AlipayResponse>() {
            @Override
            public void onResponse(Call<AlipayResponse> call, Response<AlipayResponse> response) {
                // Status 1 means the server created the order; orderCode is kept for polling, and
                // payInfo is handed to the SDK.
                switch (response.body().getData().getStatus()) {
                    case 1:
                        orderCode = response.body().getData().getOrderCode();
                        final String payInfo = response.body().getData().getPayInfo();
                        try {
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // pay() blocks until the Alipay flow returns, so it runs on
                                    // its own thread and posts its result string to mHandler as an
                                    // SDK_PAY_FLAG message.
                                    PayTask alipay = new PayTask(VIPPriceActivity.this);
                                    String result = alipay.pay(payInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } catch (Exception e) {
                            ToastUtils.show(VIPPriceActivity.this, "啊哦，网络好像有些拥堵，请重试！");
                        }
                        break;
                    default:
                        // Any other status, such as an order the server refused, only shows a
                        // retry toast and stays on the screen.
                        ToastUtils.show(VIPPriceActivity.this, "啊哦，网络好像有些拥堵，请重试！");
                        break;
                }
            }

            @Override
            public void onFailure(Call<AlipayResponse> call, Throwable t) {

            }
        });
    }

    /**
     * 轮询支付宝订单的支付结果
     */
    void pollingAliOrder() {
        Call<ResultResponse> call = MyRetrofitManager.getNormalRetrofit().create(VIPService
                .class).pollingAliOrder(MainStore.instance().user.userId, orderCode);
        call.enqueue(new retrofit2.Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // Status 1 means the server has recorded the payment.
                switch (response.body().data.getStatus()) {
                    case 1:
                        ToastUtils.show(VIPPriceActivity.this, "支付成功");
                        finish();
                        break;
                    default:
                        // Retries every 2 seconds while under 30 seconds since start; with quick
                        // replies that allows about 15 checks before the failure toast. Message 2
                        // is ALIPAY_BILL, whose handler calls this method again.
                        if ((System.currentTimeMillis() - start) < 30000) { // 30秒超时
                            mHandler.sendEmptyMessageDelayed(2, 2000); // 2秒轮询
                        } else {
                            ToastUtils.show(VIPPriceActivity.this, "支付失败，请安装最新支付宝客户端");
                            finish();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // A failed request is retried on the same schedule as an unpaid status, so network
                // errors alone do not end polling before the limit.
                if ((System.currentTimeMillis() - start) < 30000) { // 30秒超时
                    mHandler.sendEmptyMessageDelayed(2, 2000); // 2秒轮询
                } else {
                    ToastUtils.show(VIPPriceActivity.this, "支付失败，请安装最新支付宝客户端");
                    finish();
                }
            }
        });
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    private class VIPPeriodAdapter extends BaseAdapter {

        /**
         * Replaced by the constructor argument, which becomes the list that currentPosition
         * indexes.
         */
        private List<VIPPeriod> list = new ArrayList<VIPPeriod>();

        public VIPPeriodAdapter(List<VIPPeriod> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated only when no recycled view is given; recycled ones reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .list_item_vip_peroid, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            VIPPeriod period = list.get(position);
            viewHolder.tvName.setText(period.length);
            viewHolder.tvPrice.setText("￥" + period.price + "元");
            // Rows 0 to 2 show a reference price computed from the row's own price, rows 0 and 1
            // also a badge; later rows hide the badge and set no reference price.
            switch (position) {
                case 0:
                    viewHolder.ivHot.setImageResource(R.mipmap.vip_recommend);
                    viewHolder.ivHot.setVisibility(View.VISIBLE);
                    // Prices of 0.5 or less count as 1, then the rounded price is tripled, e.g.
                    // 19.9 rounds to 20 and shows "60元".
                    viewHolder.tvPriceOld.setText((Math.round(period.price > 0.5 ? period.price : 1) * 3) + "元");
                    break;
                case 1:
                    viewHolder.ivHot.setImageResource(R.mipmap.vip_chaozhi);
                    viewHolder.ivHot.setVisibility(View.VISIBLE);
                    // One fifth of the price is floored, multiplied by ten and increased by 9,
                    // e.g. 30 gives floor(6.0)*10+9 = 69.0, shown as "69.0元" because the result is
                    // a double.
                    viewHolder.tvPriceOld.setText((Math.floor(period.price * 0.2) * 10 + 9) + "元");
                    break;

                case 2:
                    viewHolder.ivHot.setVisibility(View.GONE);
                    viewHolder.tvPriceOld.setText((Math.floor(period.price * 0.2) * 10 + 9) + "元");
                    break;
                default:
                    viewHolder.ivHot.setVisibility(View.GONE);
                    break;
            }
            // Strike-through is set on the reference price view of every row.
            viewHolder.tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间画线
            // The check icon follows currentPosition, so the list must be redrawn whenever the
            // selection changes.
            if (position == currentPosition) {
                viewHolder.ivCheck.setImageResource(R.mipmap.check_checked);
            } else {
                viewHolder.ivCheck.setImageResource(R.mipmap.check_normal);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvName, tvPrice,tvPriceOld;
            ImageView ivHot, ivCheck;

            ViewHolder(View view) {
                tvName = (TextView) view.findViewById(R.id.tv_period);
                tvPrice = (TextView) view.findViewById(R.id.tv_price);
                tvPriceOld = (TextView) view.findViewById(R.id.tv_price_old);
                ivHot = (ImageView) view.findViewById(R.id.iv_hot);
                ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            }
        }
    }

}
