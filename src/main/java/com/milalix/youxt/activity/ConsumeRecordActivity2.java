/*
 * Shows the signed-in user's purchase records or recharge records in one paged list, switched by
 * two tabs and filtered by a start date, an end date and, for recharges, a recharge way. Every
 * load goes through updateData, which starts a ConsumeRecordThread with the current tab, filters
 * and page window. The thread posts its outcome to ConsumeRecordHandler on the main thread, which
 * rebuilds the adapter for a page starting at index 0 and appends otherwise. The fields
 * consumeType, rechargeWay, mstartTime and mendTime are the shared query state that the tab
 * listeners and search button write and that updateData reads.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.ConsumeRecord2;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.RequestDividePageTask;
import com.milalix.youxt.utils.UmengCustomEventConstants;
import com.milalix.youxt.view.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 购买和充值记录
 */
public class ConsumeRecordActivity2 extends BaseActivity implements
        RequestDividePageTask {
    /**
     * Background of the selected tab; colorNormal is used for the other tab.
     */
    private int colorSelect = 0xffebebeb;
    private int colorNormal = 0xff69bf2a;
    /**
     * Tab codes; sent to the server as strings and echoed back in each reply message so stale
     * replies can be told apart.
     */
    private final int consume_type_record_buy = 1;
    private final int consume_type_record_recharge = 2;
    private int consumeType = consume_type_record_buy;// 默认是购买
    private int dialogType = 0;
    /**
     * Passed to showDataDialog to choose which label receives the picked date.
     */
    private int dialogTypeStartTime = 0;// 0选择了开始时间
    private int dialogTypeEndTime = 1;// 1选择了结束时间
    /**
     * Labels of the recharge-way dialog, indexed by the position the dialog reports.
     */
    final String[] items = new String[] { "支付宝", "充值卡" };

    private int rechargeWayAliPay = 0;


    private int rechargeWayPointCard = 1;

    private TextView tvSelectRechargeWay;

    private View rlRechargeWay;


    /**
     * -1 means no recharge-way filter, and updateData then sends an empty string; the dialog sets
     * it to the picked position plus one. It keeps its value across tab switches.
     */
    private int rechargeWay = -1;


    private TextView tvGoSeach;


    /**
     * Start bound as epoch milliseconds in text, or "" for no bound; only the search button sets
     * it and each tab switch clears it.
     */
    private String mstartTime = "";


    /**
     * End bound in the same form, set to the midnight after the picked end day so that day is
     * included.
     */
    private String mendTime = "";

    private TextView tvSelectStartTime;


    private TextView tvSelectEndTime;

    /**
     * Last picked date, seeded with today; both date pickers open on it, so the end picker starts
     * where the start picker left off.
     */
    private int mYear;

    /**
     * Zero-based month, as Calendar and DatePicker use it.
     */
    private int mMonth;

    private int mDay;

    private TextView tvConsumeDesc;

    private TextView tvConsumeNumber;

    private TextView tvConsumeTime;

    private LinearLayout buyLayout;

    private LinearLayout rechargeLayout;

    private ConsumeRecordsAdapter adapter;

    private ListView lvConsumeRecoreds;

    private TextView tvTitle;

    private ImageView ivBack;

    private ImageView ivBuy, ivRecharge;

    private ConsumeRecordHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_consume_record2);
        // Created on the main thread, so it is bound to the main looper and handleMessage may
        // touch views; it must exist before the first load starts a thread that posts to it.
        handler = new ConsumeRecordHandler();
        initView();
        setListener();
        initConsumeRecordsContent();
        // Sets the column headers for the default buy tab and hides the recharge-way selector.
        initListViewTitle(true);
        // Hands the list and this activity, as the RequestDividePageTask, to CommonUtil for
        // paging.
        CommonUtil.registerDividePageListener(lvConsumeRecoreds,
                ConsumeRecordActivity2.this, this);
    }

    // 初始化学豆记录购买页面
    private void initConsumeRecordsContent() {
        // 时间默认 当前时间
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // 获取当前年份
        mMonth = c.get(Calendar.MONTH);// 获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

        showLoadingDialog();
        // First page: rows from index 0, 20 at a time.
        updateData(0, 20, true);
    }

    /**
     * Runs on the main thread and turns each ConsumeRecordThread reply into list updates or
     * toasts.
     */
    private class ConsumeRecordHandler extends Handler {
        public static final int net_error = -1;// 网络请求错误
        public static final int net_success = 0;// 网络请求正常
        public static final int user_not_login = 1;// 用户没有登录
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every outcome, so the loading dialog shown by updateData is always closed.
            hidenDialog();
            switch (msg.what) {
            case user_not_login:
                showShortToast(getString(R.string.user_not_login));
                break;
            case net_error:
                showNetErrorToast();
                break;
            case net_success:
                Object obj = msg.obj;
                int startIndex = msg.arg1;
                int pageSize = msg.arg2;
                // Drops replies for a tab that is no longer selected: if recharge is tapped while
                // a buy request is in flight, that reply carries "1" while consumeType is 2, so it
                // is ignored.
                if (obj != null && ("" + consumeType).equals(msg.getData().getString("consumeType"))) {
                    List<ConsumeRecord2> consumeRecordList = (List<ConsumeRecord2>) obj;
                    // Index 0 means a fresh query from a tab switch, the search button or the
                    // first load.
                    if (startIndex == 0) {
                        // A new adapter discards rows and duplicate tracking from the earlier
                        // query.
                        adapter = new ConsumeRecordsAdapter();
                        adapter.addData(consumeRecordList);
                        lvConsumeRecoreds.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if (0 == consumeRecordList.size()) {
                            showShortToast("没有数据\t");
                        }
                    } else {
                        // A later page that comes back empty means there is nothing more to load.
                        if (0 == consumeRecordList.size()) {
                            Toast.makeText(EducationApplication.context,
                                    "已经是最新数据...", Toast.LENGTH_LONG).show();
                        } else {
                            adapter.addData(consumeRecordList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }

        }
    }

    /**
     * Loads one page off the main thread and always reports back to the handler with exactly one
     * message.
     */
    private class ConsumeRecordThread extends Thread {
        private Handler handler = null;

        private String consumeType = "";

        private String recharegeType = "";

        private String pageSize = "";

        private String startIndex = "";

        private String startTime = "";

        private String endTime = "";

        public ConsumeRecordThread(Handler handler, String consumeType,
                String recharegeType, String startTime, String endTime,
                String startIndex, String pageSize) {
            this.handler = handler;
            this.consumeType = consumeType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.recharegeType = recharegeType;// 可以等于空
            this.startIndex = startIndex;
            this.pageSize = pageSize;
        }

        @Override
        public void run() {
            super.run();
            List<ConsumeRecord2> consumeRecords = new ArrayList<ConsumeRecord2>();
            Message msg = new Message();
            // Echoes the page window so the handler can tell a first page from a later one.
            msg.arg1 = Integer.parseInt(startIndex);
            msg.arg2 = Integer.parseInt(pageSize);
            // Tags the reply with the tab it was requested for, which the handler checks against
            // the current tab.
            msg.getData().putString("consumeType", consumeType);
            try {
                // Without a user no request is made and the handler only shows the not-logged-in
                // toast.
                if (EducationApplication.user == null) {
                    msg.what = ConsumeRecordHandler.user_not_login;
                } else if (EducationApplication.user != null) {
                    consumeRecords = api.getConsumeDetailHistory2(
                            EducationApplication.user.userId, consumeType,
                            recharegeType, startTime, endTime, startIndex,
                            pageSize, 10052);
                    // A null answer becomes an empty list so the handler still reports no data
                    // instead of silently skipping it.
                    if (consumeRecords == null) {
                        consumeRecords = new ArrayList<ConsumeRecord2>();
                    }
                    msg.what = ConsumeRecordHandler.net_success;
                    msg.obj = consumeRecords;
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the request is reported as a network error with no list
                // attached.
                msg.what = ConsumeRecordHandler.net_error;
            }
            handler.sendMessage(msg);
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.consume_record);
        ivBack = (ImageView) findViewById(R.id.iv_title_left);
        lvConsumeRecoreds = (ListView) findViewById(R.id.lv_consume_record);
        buyLayout = (LinearLayout) findViewById(R.id.ll_buy_layout);
        rechargeLayout = (LinearLayout) findViewById(R.id.ll_recharge_layout);
        // listview的title
        tvConsumeDesc = (TextView) findViewById(R.id.tv_consume_desc);
        tvConsumeNumber = (TextView) findViewById(R.id.tv_consume_number);
        tvConsumeTime = (TextView) findViewById(R.id.tv_consume_time);
        // 时间查询时间dialog
        tvSelectStartTime = (TextView) findViewById(R.id.tv_select_start_time);
        tvSelectEndTime = (TextView) findViewById(R.id.tv_select_end_time);
        // 去查询
        tvGoSeach = (TextView) findViewById(R.id.tv_go_seach);

        // 充值类型
        tvSelectRechargeWay = (TextView) findViewById(R.id.tv_select_recharge_way);
        rlRechargeWay = findViewById(R.id.rl_recharge_way);

        ivBuy = (ImageView) findViewById(R.id.iv_buy_icon);
        ivRecharge = (ImageView) findViewById(R.id.iv_recharge_icon);
        // Gives the list an empty adapter before the first reply arrives; the first page replaces
        // it.
        adapter = new ConsumeRecordsAdapter();
        lvConsumeRecoreds.setAdapter(adapter);
    }

    /**
     * Sets headers and selector visibility for consumeType and resets both date labels; it does
     * not change the query fields.
     */
    private void initListViewTitle(boolean isInit) {
        if (consumeType == consume_type_record_buy) {
            tvConsumeDesc.setText("资源名称");
            tvConsumeNumber.setText("消费学豆");
            tvConsumeTime.setText("消费时间");
            // INVISIBLE keeps the selector's space, so the layout does not shift between tabs.
            rlRechargeWay.setVisibility(View.INVISIBLE);// 隐藏充值类型选择
        } else if (consumeType == consume_type_record_recharge) {
            tvConsumeDesc.setText("卡号/订单号");
            tvConsumeNumber.setText("学豆数量");
            tvConsumeTime.setText("充值时间");
            rlRechargeWay.setVisibility(View.VISIBLE);// 显示充值类型选择
            if (!isInit) {
                if (rechargeWay == rechargeWayAliPay) {
                    tvSelectRechargeWay.setText("" + items[rechargeWayAliPay]);
                } else if (rechargeWay == rechargeWayPointCard) {
                    tvSelectRechargeWay.setText("" + items[rechargeWayPointCard]);
                } else {
                    tvSelectRechargeWay.setText("请选择充值方式");
                }
            }
        }
        // The placeholder text cannot be parsed by convert2LongData, so an unpicked date counts as
        // 0 and is sent as no bound.
        tvSelectStartTime.setText("选择时间");
        tvSelectEndTime.setText("选择时间");
    }

    private void setListener() {
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CommonUtil.staticEvent(ConsumeRecordActivity2.this,
                        UmengCustomEventConstants.consumeRecordBuy);
                showLoadingDialog();
                // Set before updateData so the thread carries the new tab and the handler accepts
                // its reply.
                consumeType = consume_type_record_buy;
                // 清空查询时间记录
                mstartTime = "";
                mendTime = "";
                updateData(0,20,true);
                // 背景颜色处理
                buyLayout.setBackgroundColor(colorSelect);
                rechargeLayout.setBackgroundColor(colorNormal);
                // icon颜色
                ivBuy.setImageResource(R.drawable.buy_icon_s);
                ivRecharge.setImageResource(R.drawable.recharge_icon_n);
                // 初始化查询时间处理
                initListViewTitle(true);
            }
        });
        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.staticEvent(ConsumeRecordActivity2.this,
                        UmengCustomEventConstants.consumeRecordRecharge);

                showLoadingDialog();
                // Same ordering as the buy tab: the new type must be set before the request
                // starts.
                consumeType = consume_type_record_recharge;
                // 清空查询时间记录
                mstartTime = "";
                mendTime = "";
                updateData(0,20,true);
                // 背景颜色处理
                buyLayout.setBackgroundColor(colorNormal);
                rechargeLayout.setBackgroundColor(colorSelect);
                // icon颜色
                ivBuy.setImageResource(R.drawable.buy_icon_n);
                ivRecharge.setImageResource(R.drawable.recharge_icon_s);
                // 初始化查询时间处理
                initListViewTitle(true);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText(getString(R.string.consume_record));

        tvSelectStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDataDialog(dialogTypeStartTime);
            }
        });

        tvSelectEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDataDialog(dialogTypeEndTime);
            }
        });
        rlRechargeWay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Picking an item only updates the label and rechargeWay; the new filter takes
                // effect on the next search or load.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ConsumeRecordActivity2.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("请选择充值方式：");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        tvSelectRechargeWay.setText(items[arg1]);
                        // The first item gives 1 and the second 2; updateData sends this number as
                        // the recharge-type argument.
                        rechargeWay = arg1 + 1;// 充值方式
                    }
                });
                builder.show();
            }
        });

        tvGoSeach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 时间验证
                long startTime = convert2LongData(tvSelectStartTime.getText()
                        .toString());
                long endTime = convert2LongData(tvSelectEndTime.getText()
                        .toString());
                // With a start date and no end date the end parses to 0 and the search is refused;
                // with an end date and no start date the start is 0 and the search runs with only
                // an upper bound.
                if (endTime < startTime) {
                    showShortToast("请输入正确的时间");
                } else {
                    // 默认结束时间是 24:00:00
                    if (endTime != 0) {
                        // Adds 86,400,000 ms, moving the bound from the start of the picked day to
                        // the start of the next one.
                        endTime += 24 * 3600 * 1000;
                    }
                    // A 0 bound, meaning the label was not a date, becomes "" so no bound is sent.
                    mstartTime = startTime == 0 ? "" : "" + startTime;
                    mendTime = endTime == 0 ? "" : "" + endTime;
                    if (consumeType == consume_type_record_buy) {
                        showLoadingDialog();
                        updateData(0,20,true);
                    } else if (consumeType == consume_type_record_recharge) {
                        // Both branches make the same call. The picked dates are already stored
                        // in mstartTime and mendTime above.
                        if (-1 == rechargeWay) {
                            showLoadingDialog();
                          updateData(0,20,true);
                        } else {
                            showLoadingDialog();
                            updateData(0,20,true);
                        }
                    }
                }
            }
        });
    }

    /**
     * 将 String 转为Long yyyy-mm-dd 转为 Long
     */
    private long convert2LongData(String data) {
        // Stays 0 when parsing fails, which callers treat as no date picked.
        long result = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Reads text such as "2-3-5 " written by updateDisplay_2; parse ignores the trailing
            // space and the single-digit month and day, while the placeholder label throws and is
            // caught below.
            Date parseDate = sdf.parse(data);
            result = parseDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 时间选择
     */
    private void showDataDialog(final int dialogType) {
        // Both pickers share mYear, mMonth and mDay, so each opens on the date picked last.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        // Overwrites the shared date whichever picker was used.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateDisplay_2(dialogType);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * 根据 选择时间的按钮Tag 查看时间的类型
     *
     * @param dialogType
     */
    private void updateDisplay_2(int dialogType) {
        // Month is shown one-based, so index 0 is written as 1; the text must stay in
        // year-month-day order for convert2LongData.
        StringBuilder showTime = new StringBuilder().append(mYear).append("-")
                .append(mMonth + 1).append("-").append(mDay).append(" ");
        if (dialogType == dialogTypeStartTime) {
            tvSelectStartTime.setText("" + showTime);
        } else if (dialogType == dialogTypeEndTime) {
            tvSelectEndTime.setText("" + showTime);
        }
    }

    /**
     * 根据充值类型获取消费记录
     */
    @Override
    public void updateData(int startIndex, int pageSize, boolean isFromOther,
                           String... otherArgs) {
        showLoadingDialog();
        // The recharge-way filter is sent whenever it is set, including on the buy tab; each call
        // starts a new thread and earlier ones keep running.
        if (-1 == rechargeWay) {
            new ConsumeRecordThread(handler, "" + consumeType, "", mstartTime,mendTime, ""
                    + startIndex, "" + pageSize).start();
        } else {
            new ConsumeRecordThread(handler, "" + consumeType, ""
                    + rechargeWay, mstartTime, mendTime, "" + startIndex, ""
                    + pageSize).start();
        }

    }

    /**
     * Holds the rows of the current query; a first page builds a fresh instance.
     */
    private class ConsumeRecordsAdapter extends BaseAdapter {
        private List<ConsumeRecord2> consumeReords;

        public ConsumeRecordsAdapter() {
            consumeReords = new ArrayList<ConsumeRecord2>();
        }

        public void addData(List<ConsumeRecord2> dataLists) {
            for (ConsumeRecord2 cr : dataLists) {
                // Uses ConsumeRecord2.equals, so a row that appears again on a later page is not
                // added twice.
                if (!consumeReords.contains(cr)) {
                    consumeReords.add(cr);
                }
            }
        }

        @Override
        public int getCount() {
            return consumeReords.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position, not the record.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (consumeReords != null) {
                ConsumeRecord2 consumeRecord = consumeReords.get(position);
                // Reuses a recycled row view and inflates only when none is given.
                if (convertView == null) {
                    convertView = View.inflate(getApplicationContext(),
                            R.layout.item_consume_record, null);
                }
                TextView tvItemConsumeDesc = (TextView) convertView
                        .findViewById(R.id.tv_item_consume_desc);
                TextView tvItemConsumeNumber = (TextView) convertView
                        .findViewById(R.id.tv_item_consume_number);
                TextView tvItemConsumeTime = (TextView) convertView
                        .findViewById(R.id.tv_item_consume_time);

                tvItemConsumeDesc.setText(consumeRecord.getConsumeRecordDesc());
                tvItemConsumeNumber.setText(""
                        + consumeRecord.getConsumeRecordNumber());
                tvItemConsumeTime
                        .setText(convertLongData2StrData(consumeRecord
                                .getConsumeRecordTime()));
            }

            return convertView;
        }

        /**
         * long 转为yyyy-MM-dd
         */
        private String convertLongData2StrData(long data) {
            // Stays "" if formatting fails, leaving the time cell empty.
            String result = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                result = sdf.format(new Date(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

    }
}
