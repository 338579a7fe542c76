/*
 * Fetches the school's class time settings in the background and turns them into eight hour and
 * minute values for a listener. onStart fires before the request runs. Afterwards, each of four
 * times (morning start and end, afternoon start and end) comes from the server when its string is
 * non-empty, and otherwise from the value stored through SPUtil or a built-in default. The chosen
 * millisecond value is stored back under the same key, formatted as HH:mm and split into hour and
 * minute fields. onFinish then receives all eight values in a fixed order.
 */
package com.milalix.youxt.net;

import android.os.AsyncTask;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.TodayCoureTimeSetting;
import com.milalix.youxt.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetCourseTimeAsyTask extends AsyncTask<Void, Void, TodayCoureTimeSetting>{
    private int mHourStart;
    private int mMinuteStart;
    private int mHourEnd;
    private int mMinuteEnd;
    private int mHourStartPM;
    private int mMinuteStartPM;
    private int mHourEndPM;
    private int mMinuteEndPM;
    /**
     * Keys startTimeAM, endTimeAM, startTimePM and endTimePM hold the last chosen millisecond
     * values, which are read here as fallbacks.
     */
    private SPUtil sp = SPUtil.getInstance(EducationApplication.context);

    private OnFinishListener listener;

    public GetCourseTimeAsyTask(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onStart();
    }

    @Override
    protected TodayCoureTimeSetting doInBackground(Void... params) {
        TodayCoureTimeSetting coureTime = new TodayCoureTimeSetting();
        try {
            // A missing user or a failing request throws inside the try, so the freshly built
            // empty setting is returned instead of null; only a null returned by getSchoolTime
            // sends onPostExecute to its all-stored branch.
            coureTime = Api.getInstance(EducationApplication.context).getSchoolTime(EducationApplication.user.userId, 10038);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return coureTime;
    }

    @Override
    protected void onPostExecute(TodayCoureTimeSetting result) {
        super.onPostExecute(result);
        //如果获取到时间信息则更新，否则使用本地存储的上课时间
        if (result != null && !"".equals(result)) {
            // The empty-string test comes first and "".equals(null) is false, so both null and
            // empty server values fall back to the stored value; the morning start defaults to 0.
            if("".equals(result.getStartTimeAM())||result.getStartTimeAM()==null){
                Long startTimeAM = sp.getLong("startTimeAM", 0L);
                mHourStart = Integer.parseInt(formatTime(startTimeAM)[0]);
                mMinuteStart = Integer.parseInt(formatTime(startTimeAM)[1]);
                sp.putLong("startTimeAM", startTimeAM);
            }else{
                // Server values are parsed as decimal milliseconds and written back, so the next
                // fetch without usable data reuses them.
                Long startTimeAM = Long.parseLong(result.getStartTimeAM());
                mHourStart = Integer.parseInt(formatTime(startTimeAM)[0]);
                mMinuteStart = Integer.parseInt(formatTime(startTimeAM)[1]);
                sp.putLong("startTimeAM", startTimeAM);
            }
            if("".equals(result.getEndTimeAM())||result.getEndTimeAM()==null){
                Long endTimeAM = sp.getLong("endTimeAM", 12600000L);
                mHourEnd = Integer.parseInt(formatTime(endTimeAM)[0]);
                mMinuteEnd = Integer.parseInt(formatTime(endTimeAM)[1]);
                sp.putLong("endTimeAM", endTimeAM);
            }else{
                Long endTimeAM = Long.parseLong(result.getEndTimeAM());
                mHourEnd = Integer.parseInt(formatTime(endTimeAM)[0]);
                mMinuteEnd = Integer.parseInt(formatTime(endTimeAM)[1]);
                sp.putLong("endTimeAM", endTimeAM);
            }
            if("".equals(result.getStartTimePM())||result.getStartTimePM()==null){
                Long startTimePM = sp.getLong("startTimePM", 21600000L);
                mHourStartPM = Integer.parseInt(formatTime(startTimePM)[0]);
                mMinuteStartPM = Integer.parseInt(formatTime(startTimePM)[1]);
                sp.putLong("startTimePM", startTimePM);
            }else{
                Long startTimePM = Long.parseLong(result.getStartTimePM());
                mHourStartPM = Integer.parseInt(formatTime(startTimePM)[0]);
                mMinuteStartPM = Integer.parseInt(formatTime(startTimePM)[1]);
                sp.putLong("startTimePM", startTimePM);
            }
            if("".equals(result.getEndTimePM())||result.getEndTimePM()==null){
                Long endTimePM = sp.getLong("endTimePM", 32400000L);
                mHourEndPM = Integer.parseInt(formatTime(endTimePM)[0]);
                mMinuteEndPM = Integer.parseInt(formatTime(endTimePM)[1]);
                sp.putLong("endTimePM", endTimePM);
            }else{
                Long endTimePM = Long.parseLong(result.getEndTimePM());
                mHourEndPM = Integer.parseInt(formatTime(endTimePM)[0]);
                mMinuteEndPM = Integer.parseInt(formatTime(endTimePM)[1]);
                sp.putLong("endTimePM", endTimePM);
            }
        }else{
            // Nothing usable came from the server, so all four times come from storage or their
            // defaults, and nothing is written.
            Long startTimeAM = sp.getLong("startTimeAM", 0L);
            Long endTimeAM = sp.getLong("endTimeAM", 12600000L);
            Long startTimePM = sp.getLong("startTimePM", 21600000L);
            Long endTimePM = sp.getLong("endTimePM", 32400000L);
            mHourStart = Integer.parseInt(formatTime(startTimeAM)[0]);
            mHourEnd = Integer.parseInt(formatTime(endTimeAM)[0]);
            mMinuteStart = Integer.parseInt(formatTime(startTimeAM)[1]);
            mMinuteEnd = Integer.parseInt(formatTime(endTimeAM)[1]);

            mHourStartPM = Integer.parseInt(formatTime(startTimePM)[0]);
            mHourEndPM = Integer.parseInt(formatTime(endTimePM)[0]);
            mMinuteStartPM = Integer.parseInt(formatTime(startTimePM)[1]);
            mMinuteEndPM = Integer.parseInt(formatTime(endTimePM)[1]);
        }
        if (listener != null) {
            // The order is morning start hour and minute, then morning end hour and minute, then
            // the same four for the afternoon.
            listener.onFinish(new Integer[] { mHourStart, mMinuteStart, mHourEnd,
                    mMinuteEnd, mHourStartPM, mMinuteStartPM, mHourEndPM, mMinuteEndPM });
        }
    }

    private String[] formatTime(Long time){
        // Treats the millis as an epoch instant in the device's default time zone, so the result
        // shifts with the zone: in UTC, 5400000 becomes "01:30" and splits into {"01","30"}, which
        // Integer.parseInt reads as 1 and 30.
        String startAmString = new SimpleDateFormat("HH:mm").format(new Date(time));
        return startAmString.split(":");
    }

    public interface OnFinishListener {
        void onStart();

        void onFinish(Integer[] time);
    }
}
