package com.milalix.youxt.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.milalix.youxt.R;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.UserService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.net.response.SchoolTimeResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.utils.UmengCustomEventConstants;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置上传课程时间
 */
public class UploadCourseTimeActivity extends BaseActivity {
    private ImageView ivBack;                        //返回
    private TextView tvReturn;
    private SPUtil sp;
    private ImageView ivCourseTimeStartAM;              //上课开始时间 上午
    private TextView tvCourseTimeStartAM;
    private ImageView ivCourseTimeEndAM;                //上课结束时间  上午
    private TextView tvCourseTimeEndAM;
    private TextView tvSuccse;                       //保存上课时间
    private ImageView ivCourseTimeStartPM;              //上课开始时间  下午
    private TextView tvCourseTimeStartPM;
    private ImageView ivCourseTimeEndPM;                //上课结束时间  下午
    private TextView tvCourseTimeEndPM;

    //时间选择控件必须用到的int  上午
    private int mHourStart;
    private int mMinuteStart;
    private int mHourEnd;
    private int mMinuteEnd;
    private static final int START_TIME_DIALOG_ID = 1;
    private static final int END_TIME_DIALOG_ID = 2;

    //时间选择控件必须用到的int  下午
    private int mHourStartPM;
    private int mMinuteStartPM;
    private int mHourEndPM;
    private int mMinuteEndPM;
    private static final int START_TIME_DIALOG_ID_PM = 3;
    private static final int END_TIME_DIALOG_ID_PM = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upload_course_time);
        init();
        setListener();
        // This loads the saved times after the views exist. Until it returns, the time TextViews
        // hold only their layout text.
        getCourseTime();
    }

    //初始化
    private void init() {
        sp = SPUtil.getInstance();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("设置上传课程时间");
        ivBack = (ImageView) findViewById(R.id.iv_title_left);
        ivCourseTimeStartAM = (ImageView) findViewById(R.id.iv_course_time_start_am);   //开始时间 上午 imageView
        tvCourseTimeStartAM = (TextView) findViewById(R.id.tv_course_time_start_am);    //开始时间 上午
        ivCourseTimeEndAM = (ImageView) findViewById(R.id.iv_course_time_end_am);       //结束时间 上午 imageView
        tvCourseTimeEndAM = (TextView) findViewById(R.id.tv_course_time_end_am);        //结束时间 上午
        tvSuccse = (TextView) findViewById(R.id.tv_succse);       //保存上课时间

        ivCourseTimeStartPM = (ImageView) findViewById(R.id.iv_course_time_start_pm);   //开始时间 下午 imageView
        tvCourseTimeStartPM = (TextView) findViewById(R.id.tv_course_time_start_pm);    //开始时间 下午
        ivCourseTimeEndPM = (ImageView) findViewById(R.id.iv_course_time_end_pm);       //结束时间 下午 imageView
        tvCourseTimeEndPM = (TextView) findViewById(R.id.tv_course_time_end_pm);        //结束时间 下午

        tvReturn = (TextView) findViewById(R.id.tv_return);
    }

    private void setListener() {
        //  点击返回键 finish
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                UploadCourseTimeActivity.this.finish();
            }
        });
        //开始时间点击事件  上午
        tvCourseTimeStartAM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(START_TIME_DIALOG_ID);
            }
        });
        //结束时间点击事件  上午
        tvCourseTimeEndAM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(END_TIME_DIALOG_ID);
            }
        });
        //开始时间点击事件  下午
        tvCourseTimeStartPM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(START_TIME_DIALOG_ID_PM);
            }
        });
        //结束时间点击事件 下午
        tvCourseTimeEndPM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(END_TIME_DIALOG_ID_PM);
            }
        });
        //保存并上传上课时间
        tvSuccse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.staticEvent(UploadCourseTimeActivity.this, UmengCustomEventConstants.saveStartClassTime);
                UploadCourseTimeActivity.this.UploadCourseTime();
            }
        });


        tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadCourseTimeActivity.this.finish();

            }
        });
    }

    // 上午  开始时间 设置显示信息
    private void updateStartDisplay() {
        // The "00" pattern pads to two digits, so 8 and 5 become "08:05". UploadCourseTime later
        // parses this exact HH:mm shape.
        DecimalFormat f = new DecimalFormat("00");

        String strHour = f.format(mHourStart).toString();
        String strMinute = f.format(mMinuteStart).toString();
        StringBuilder birth_show = new StringBuilder()
                .append(strHour).append(":").append(strMinute);
        // 在tv_course_time_start_am控件中显示
        tvCourseTimeStartAM.setText(birth_show);


    }

    // 上午  结束时间 设置显示信息
    private void updateEndDisplay() {

        DecimalFormat f = new DecimalFormat("00");

        String strHour = f.format(mHourEnd).toString();
        String strMinute = f.format(mMinuteEnd).toString();
        StringBuilder birth_show = new StringBuilder()
                .append(strHour).append(":").append(strMinute);
        // 在tv_course_time_end_am控件中显示
        tvCourseTimeEndAM.setText(birth_show);

    }

    // 下午  开始时间 设置显示信息
    private void updateStartDisplayPM() {
        DecimalFormat f = new DecimalFormat("00");

        String strHour = f.format(mHourStartPM).toString();
        String strMinute = f.format(mMinuteStartPM).toString();
        StringBuilder birth_show = new StringBuilder()
                .append(strHour).append(":").append(strMinute);
        // 在tv_course_time_start_pm控件中显示
        tvCourseTimeStartPM.setText(birth_show);
    }

    // 下午  结束时间 设置显示信息
    private void updateEndDisplayPM() {
        DecimalFormat f = new DecimalFormat("00");

        String strHour = f.format(mHourEndPM).toString();
        String strMinute = f.format(mMinuteEndPM).toString();
        StringBuilder birth_show = new StringBuilder()
                .append(strHour).append(":").append(strMinute);
        // 在tv_course_time_end_pm控件中显示
        tvCourseTimeEndPM.setText(birth_show);
    }

    // 动态创建
    @Override
    protected Dialog onCreateDialog(int id) {

        // The ids 1 to 4 map to the four pickers. A picker dialog is created once per id by
        // showDialog and reused after that. Every other id goes to the superclass.
        Dialog dialog;
        switch (id) {
            // 上午  选择开始时间 - timePicker
            case START_TIME_DIALOG_ID:
                dialog = new TimePickerDialog(this, R.style.theme_dialog_alert,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                mHourStart = hourOfDay;
                                mMinuteStart = minute;
                                updateStartDisplay();

                            }
                        }, mHourStart, mMinuteStart, true);
                break;

            // 上午  选择结束时间 - timePicker
            case END_TIME_DIALOG_ID:
                dialog = new TimePickerDialog(this, R.style.theme_dialog_alert,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                mHourEnd = hourOfDay;
                                mMinuteEnd = minute;
                                updateEndDisplay();

                            }
                        }, mHourEnd, mMinuteEnd, true);
                break;
            // 下午  选择开始时间 - timePicker
            case START_TIME_DIALOG_ID_PM:
                dialog = new TimePickerDialog(this, R.style.theme_dialog_alert,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                mHourStartPM = hourOfDay;
                                mMinuteStartPM = minute;
                                updateStartDisplayPM();

                            }
                        }, mHourStartPM, mMinuteStartPM, true);
                break;
            // 下午  选择结束时间 - timePicker
            case END_TIME_DIALOG_ID_PM:
                dialog = new TimePickerDialog(this, R.style.theme_dialog_alert,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                mHourEndPM = hourOfDay;
                                mMinuteEndPM = minute;
                                updateEndDisplayPM();

                            }
                        }, mHourEndPM, mMinuteEndPM, true);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;

        }
        return dialog;
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    // 显示时间选择 Dialog 前更新其时间
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // 上午选择开始时间
            case START_TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(mHourStart, mMinuteStart);
                break;
            // 上午选择结束时间
            case END_TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(mHourEnd, mMinuteEnd);
                break;
            // 下午选择开始时间
            case START_TIME_DIALOG_ID_PM:
                ((TimePickerDialog) dialog).updateTime(mHourStartPM, mMinuteStartPM);
                break;
            // 下午选择结束时间
            case END_TIME_DIALOG_ID_PM:
                ((TimePickerDialog) dialog).updateTime(mHourEndPM, mMinuteEndPM);
                break;
        }
        super.onPrepareDialog(id, dialog);
    }


    //将所选择的时间 上传给后台
    void UploadCourseTime() {
        // Each path below must call hideLoadingLoading: success, server error, validation failure
        // and parse exception.
        showLoadingDialog();
        try {

            // 获取当前的年月日
            SimpleDateFormat formatNowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

            Date nowDate = new Date(System.currentTimeMillis());
            String currentDate = formatNowDate.format(nowDate);

        /*View上午 和 下午下课时间的String类型*/
            String strTvStartAM = tvCourseTimeStartAM.getText().toString();                    //上午开始上课时间 格式 08:00
            String strTvEndAM = tvCourseTimeEndAM.getText().toString();                        //上午结束上课时间 格式 11:45
            String strTvStartPM = tvCourseTimeStartPM.getText().toString();                    //下午开始上课时间 格式 14:30
            String strTvEndPM = tvCourseTimeEndPM.getText().toString();                        //下午结束上课时间 格式 17:50

        /*将String类型的时间 转化为Date类型的时间*/
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date strStartAM = formatDate.parse(currentDate + " " + strTvStartAM + ":00");           //上午上课开始时间
            Date strEndAM = formatDate.parse(currentDate + " " + strTvEndAM + ":00");               //上午上课结束时间
            Date strStartPM = formatDate.parse(currentDate + " " + strTvStartPM + ":00");           //下午上课开始时间
            Date strEndPM = formatDate.parse(currentDate + " " + strTvEndPM + ":00");               //下午上课结束时间
        /*将Date类型的时间 转化为 Long类型的时间*/

            Long courseStartAM = strStartAM.getTime();                         //上午上课开始时间 LONG
            Long courseEndAM = strEndAM.getTime();                             //上午上课结束时间 LONG
            Long courseStartPM = strStartPM.getTime();                         //下午上课开始时间 LONG
            Long courseEndPM = strEndPM.getTime();                             //下午上课结束时间 LONG
            Date date = new Date(System.currentTimeMillis());                //获取 当前时间戳
            Long currentTime = date.getTime();
            // The order of these checks is the only validation before upload. If the rules change,
            // check that isUpload still returns false whenever it shows a toast.
            boolean is = isUpload(strStartAM, strEndAM, strStartPM, strEndPM);
            if (is) {
                /**
                 * 获取当前用户的UserId，上传 上课时间
                 */
                registerSubscription(MyRetrofitManager.getYxtRetrofit().create(UserService.class)
                        .updateSchoolTime(MainStore.instance().user.userId, courseStartAM.toString(), courseEndAM.toString(), courseStartPM.toString(), courseEndPM.toString(), "", currentTime.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse>() {
                            @Override
                            public void call(BaseResponse data) {
                                hideLoadingLoading();
                                if (data.status == 0) {
                                    AlertMessage.show(UploadCourseTimeActivity.this, "您设置上传时间成功");
                                    // The local copies are written only after the server reports
                                    // status 0, so a failed save leaves the earlier stored times
                                    // in place.
                                    sp.putLong("startTimeAM", courseStartAM);
                                    sp.putLong("endTimeAM", courseEndAM);
                                    sp.putLong("startTimePM", courseStartPM);
                                    sp.putLong("endTimePM", courseEndPM);
                                } else {
                                    AlertMessage.show(UploadCourseTimeActivity.this, "对不起，设置上传时间失败，请重新尝试！");
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoadingLoading();
                                AlertMessage.show(UploadCourseTimeActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                            }
                        }));
            } else {
                hideLoadingLoading();
            }
        } catch (Exception e) {
            hideLoadingLoading();
            onUIShowToast("请选择正确的上课时间");
            e.printStackTrace();
        }
    }

    /**
     * 获取以前的上课时间
     */
    private void getCourseTime() {
        showLoadingDialog();
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(UserService.class)
                .getSchoolTime(MainStore.instance().user.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SchoolTimeResponse>() {
                    @Override
                    public void call(SchoolTimeResponse data) {
                        hideLoadingLoading();
                        // An empty or missing field keeps the current hour and minute, which start
                        // at 0. The display then shows 00:00 for that slot, since all four
                        // displays are refreshed below.
                        if (!TextUtils.isEmpty(data.startTime)) {
                            // Long.parseLong throws on text that is not a number. Inside this
                            // Action1 that error is not passed to the error handler below.
                            Long startTime = Long.parseLong(data.startTime);
                            sp.putLong("startTimeAM", startTime);
                            // Hour and minute come from the stored epoch time in the device's time
                            // zone. A value saved in another zone can therefore show a different
                            // time of day.
                            mHourStart = Integer.parseInt(formatTime(startTime)[0]);
                            mMinuteStart = Integer.parseInt(formatTime(startTime)[1]);
                        }
                        if (!TextUtils.isEmpty(data.endTime)) {
                            Long endtTime = Long.parseLong(data.endTime);
                            sp.putLong("endTimeAM", endtTime);
                            mHourEnd = Integer.parseInt(formatTime(endtTime)[0]);
                            mMinuteEnd = Integer.parseInt(formatTime(endtTime)[1]);
                        }
                        if (!TextUtils.isEmpty(data.startTimepm)) {
                            Long startTimePm = Long.parseLong(data.startTimepm);
                            sp.putLong("startTimePM", startTimePm);
                            mHourStartPM = Integer.parseInt(formatTime(startTimePm)[0]);
                            mMinuteStartPM = Integer.parseInt(formatTime(startTimePm)[1]);
                        }
                        if (!TextUtils.isEmpty(data.endTimepm)) {
                            Long endTimePm = Long.parseLong(data.endTimepm);
                            sp.putLong("endTimePM", endTimePm);
                            mHourEndPM = Integer.parseInt(formatTime(endTimePm)[0]);
                            mMinuteEndPM = Integer.parseInt(formatTime(endTimePm)[1]);
                        }
                        // All four displays are refreshed even when a field was empty, so each
                        // TextView always ends up holding HH:mm text once this succeeds.
                        updateStartDisplay();
                        updateEndDisplay();
                        updateStartDisplayPM();
                        updateEndDisplayPM();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        // Any failure, including a network error, shows the same "not yet set"
                        // message, and the four TextViews keep their layout text.
                        AlertMessage.show(UploadCourseTimeActivity.this, "您还没有设置过上课时间");
                    }
                }));

    }

    /**
     * 把Date转换为当天的秒数
     */
    private long dateToLongTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        // The result stays below 86,400, so the int arithmetic cannot overflow before it is
        // widened to long.
        long time = hour * 3600 + min * 60 + second;
        return time;
    }

    /**
     * 验证上传时间是否合法
     */
    private boolean isUpload(Date s1, Date s2, Date s3, Date s4) {
        boolean ret = false;
        long s1Long = dateToLongTime(s1);
        long s2Long = dateToLongTime(s2);
        long s3Long = dateToLongTime(s3);
        long s4Long = dateToLongTime(s4);
        // The afternoon pair is checked first, so when several rules fail, only the afternoon
        // message is shown. Equal times fail each check, since every comparison is strict.
        if (s4Long <= s3Long) {
            onUIShowToast("下午下课时间必须大于上课时间");
        } else if (s2Long <= s1Long) {
            onUIShowToast("上午下课时间必须大于上课时间");
        } else if (s3Long <= s2Long) {
            onUIShowToast("下午上课时间必须大于上午下课时间");
        } else {
            ret = true;
        }
        return ret;
    }

    private void onUIShowToast(final String info) {
        // The toast is posted to the main looper so it can be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(UploadCourseTimeActivity.this, info);
            }
        });
    }

    /**
     * Returns {"HH", "mm"} for the given epoch milliseconds in the default time zone. For example,
     * 1,000 ms past a local midnight gives {"00", "00"}. The callers parse both parts with
     * Integer.parseInt.
     */
    private String[] formatTime(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date date = new Date(time);
        String startTime = sdf.format(date);
        String[] times = startTime.split(":");
        return times;
    }
}
