/*
 * Shows the signed-in user's records of one of two kinds, purchases (type 1) or recharges (type
 * 2), chosen by two tab layouts. Each load runs on a ConsumeRecordThread, which fetches the list
 * for the current type and posts a Message to ConsumeRecordHandler. That handler runs on the main
 * thread because it is created in onCreate. It hides the loading dialog and reports errors or a
 * missing login. It installs a new ConsumeRecordsAdapter only when the message's type still
 * matches consumeType, so a reply for a tab the user has since left is dropped. The adapter puts a
 * date header wherever the day changes between rows.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.ConsumeRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ConsumeRecordActivity extends BaseActivity {

    private ImageView ivBack;

    private ListView lvConsumeRecoreds;

    private LinearLayout buyLayout;

    private LinearLayout rechargeLayout;

    /**
     * Type codes are sent to the server as the strings 1 or 2 and echoed back in Message.arg1.
     */
    private final int record_buy = 1;

    private final int record_recharge = 2;

    private TextView tvTitle;

    /**
     * The currently selected tab, starting on purchases; the tab clicks write it and the handler
     * reads it to discard stale replies.
     */
    private int consumeType = record_buy;

    /**
     * ARGB colours for the selected tab background and the unselected one.
     */
    private int colorSelect = 0xff69bf2a;

    private int colorNormal = 0xffdfdfdf;

    private ConsumeRecordsAdapter adapter;

    private ConsumeRecordHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_record);
        // The handler must exist before the first thread starts, since the thread posts to it.
        handler = new ConsumeRecordHandler();
        initView();
        setListener();
        initConsumeRecordsContent();
    }

    private void initConsumeRecordsContent() {
        // Only this first load shows the loading dialog; tab switches load without it, though
        // every reply still calls hidenDialog.
        showLoadingDialog();
        new ConsumeRecordThread(handler, consumeType).start();
    }

    private void initView() {
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(R.string.consume_record);
        ivBack = (ImageView)findViewById(R.id.iv_title_left);
        lvConsumeRecoreds = (ListView)findViewById(R.id.lv_consume_record);
        buyLayout = (LinearLayout)findViewById(R.id.ll_buy_layout);
        rechargeLayout = (LinearLayout)findViewById(R.id.ll_recharge_layout);
    }

    private void setListener() {
        buyLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Set before the thread starts so this tab's reply passes the handler's type
                // check, while a pending reply for the other tab is dropped.
                consumeType = record_buy;
                new ConsumeRecordThread(handler, consumeType).start();
                buyLayout.setBackgroundColor(colorSelect);
                rechargeLayout.setBackgroundColor(colorNormal);
            }
        });
        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                consumeType = record_recharge;
                new ConsumeRecordThread(handler, consumeType).start();
                buyLayout.setBackgroundColor(colorNormal);
                rechargeLayout.setBackgroundColor(colorSelect);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tvTitle.setText(getString(R.string.consume_record));
    }

    /**
     * Holds the list passed in and is replaced by a new instance on each successful load rather
     * than updated.
     */
    private class ConsumeRecordsAdapter extends BaseAdapter {

        private List<ConsumeRecord> consumeReords = new ArrayList<ConsumeRecord>();
        /**
         * Dates already given a header; a row shows its day's header only when the row before it
         * falls on another day. It lives as long as the adapter, which is rebuilt on each
         * successful load.
         */
        private Map<String, String> dataMap = new HashMap<String, String>();

        public ConsumeRecordsAdapter(List<ConsumeRecord> consumeReords) {
            this.consumeReords = consumeReords;
        }

        @Override
        public int getCount() {
            return consumeReords.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(consumeReords != null) {
                ConsumeRecord consumeRecord = consumeReords.get(position);
                View showDataView = null;
                TextView tvShowData = null;
                View firstDivider = null;
                if(convertView == null) {
                    convertView = View.inflate(getApplicationContext(), R.layout.consume_record_item, null);
                }
                if(showDataView == null) {
                    showDataView = convertView.findViewById(R.id.rl_time);
                }
                if(tvShowData == null) {
                    tvShowData = (TextView)convertView.findViewById(R.id.tv_time);
                }
                if(firstDivider == null) {
                    firstDivider = convertView.findViewById(R.id.firt_divider);
                }
                Calendar calendar = consumeRecord.getCalendar();
                // The first row always shows its header and the top divider.
                if(position == 0) {
                    showDataView.setVisibility(View.VISIBLE);
                    firstDivider.setVisibility(View.VISIBLE);
                }
                TextView tvShowTime = (TextView)convertView.findViewById(R.id.tv_show_time);
                TextView tvShowResourceName = (TextView)convertView.findViewById(R.id.tv_show_resource_name);
                TextView tvShowCost = (TextView)convertView.findViewById(R.id.tv_show_coast);
                if(calendar != null) {
                    // Hour and minute are joined without padding, so 14 and 5 give 14:5.
                    tvShowTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so 2 becomes 3月.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);//消费日期
                    String data = year + "年" + month + "月" + day + "日";
                    // For row 0, or when the previous row has no time, prevData is null and equals
                    // returns false, so the header shows. When two rows format to the same year,
                    // month and day text, only the first of them shows a header.
                    Calendar prev = position > 0 ? consumeReords.get(position - 1).getCalendar() : null;
                    String prevData = prev == null ? null : prev.get(Calendar.YEAR) + "年"
                            + (prev.get(Calendar.MONTH) + 1) + "月" + prev.get(Calendar.DAY_OF_MONTH) + "日";
                    if(!data.equals(prevData)) {
                        showDataView.setVisibility(View.VISIBLE);
                        if(tvShowData != null) {
                            tvShowData.setText(data);
                            dataMap.put(data, data);
                        }
                    } else {
                        showDataView.setVisibility(View.GONE);
                    }
                }
                tvShowResourceName.setText(consumeRecord.getResourceName());
                tvShowCost.setText(consumeRecord.getCoast());
            }
            return convertView;
        }
    }

    /**
     * Each load gets its own thread and nothing cancels earlier ones, so replies can arrive in any
     * order; the handler filters them by type.
     */
    private class ConsumeRecordThread extends Thread {

        private Handler handler = null;
        private int type = 0;

        public ConsumeRecordThread(Handler handler, int type) {
            this.handler = handler;
            this.type = type;
        }

        @Override
        public void run() {
            super.run();
            List<ConsumeRecord> consumeRecords = new ArrayList<ConsumeRecord>();
            Message msg = new Message();
            // Tags the reply with the requested type so the handler can tell which tab it belongs
            // to.
            msg.arg1 = type;
            try {
                // With no signed-in user, no request is made and the reply is user_not_login.
                if(EducationApplication.user == null) {
                    msg.what = ConsumeRecordHandler.user_not_login;
                } else {
                    // A blocking network call, which is why it runs on this thread; any exception
                    // turns the reply into net_error.
                    consumeRecords = api.getConsumeRecords(type + "", EducationApplication.user.userId,
                            10006);
                    msg.what = ConsumeRecordHandler.net_success;
                    msg.obj = consumeRecords;
                }
            } catch(Exception e) {
                e.printStackTrace();
                msg.what = ConsumeRecordHandler.net_error;
            }
            // Posts to the main-thread handler, with the list handed over in msg.obj.
            handler.sendMessage(msg);
        }
    }

    private class ConsumeRecordHandler extends Handler {

        /**
         * Values of Message.what: 0 for success, -1 for failure and 1 for no signed-in user.
         */
        public static final int net_success = 0;

        public static final int net_error = -1;

        public static final int user_not_login = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every reply, including those that are then ignored.
            hidenDialog();
            switch(msg.what) {
            case net_error:
                showNetErrorToast();
                break;
            case net_success:
                Object obj = msg.obj;
                // A reply whose arg1 no longer equals consumeType came from a tab the user has
                // left and is discarded. For example, tapping recharge while a purchase load is
                // pending drops the purchase result.
                if(obj != null && msg.arg1 == consumeType) {
                    List<ConsumeRecord> consumeRecordList = (List<ConsumeRecord>)obj;
                    // A fresh adapter also starts with an empty dataMap.
                    adapter = new ConsumeRecordsAdapter(consumeRecordList);
                    lvConsumeRecoreds.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            case user_not_login:
                showShortToast(getString(R.string.user_not_login));
                break;
            }
        }
    }
}
