/*
 * AsyncTask that gathers the ids of resources the logged-in user opened today from the local
 * record table. getMinMaxTime supplies the bounds of the current local day, and getResourceIds
 * queries the DAO with them and joins the ids. doInBackground runs this only when a user with an
 * id is present.
 */
package com.milalix.youxt.thread;

import android.content.Context;
import android.os.AsyncTask;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.dao.ResourceRecordDao;
import com.milalix.youxt.net.IApi;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UploadTodayCourseAsy extends AsyncTask<String, Void, Integer> {
    private IApi api;
    private Context context;

    public UploadTodayCourseAsy(IApi api, Context context) {
        this.api = api;
        this.context = context;
    }

    @Override
    protected Integer doInBackground(String... arg0) {
        int result = -1;
        // getResourceIds reads user.userId directly, so this check must come first.
        if (EducationApplication.user == null || EducationApplication.user.userId == null) {
            return result;
        }
        String courseIDs = getResourceIds();
        if (null != courseIDs && !courseIDs.trim().equals("")) {
        }
        return result;
    }

    private String getResourceIds() {
        String result = "";
        ResourceRecordDao resourceRecordDao = new ResourceRecordDao(context);
        // Index 0 is today's local midnight and index 1 is tomorrow's.
        long[] minMaxTime = getMinMaxTime();
        long todayStart = minMaxTime[0];
        long todayEnd = minMaxTime[1];
        List<ResourceDetail> hasOpenResourceList = resourceRecordDao.getOpenedTimeResourceDetailsList(todayStart, todayEnd,
                EducationApplication.user.userId);
        // A null list gives an empty string; blank or null ids are skipped, so ids "4", "" and "9"
        // give ",4,9", with a comma before each id.
        if (hasOpenResourceList != null) {
            for (int i = 0; i < hasOpenResourceList.size(); i++) {
                String id = hasOpenResourceList.get(i).id;
                if (id == null || id.trim().equals("")) {
                    continue;
                }
                result += "," + id;
            }
            return result;
        }
        return result;
    }

    public static long[] getMinMaxTime() {
        long[] result = new long[2];
        Calendar temp = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        temp.setTime(new Date(System.currentTimeMillis()));
        // clear zeroes the hour, minute, second and millisecond, so after the year, month and day
        // are set the calendar holds local midnight of today.
        calendar.clear();
        calendar.set(Calendar.YEAR, temp.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, temp.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, temp.get(Calendar.DATE));
        System.out.println(new Date(calendar.getTimeInMillis()).toLocaleString());
        long todayStart = calendar.getTimeInMillis();

        // 明天的从0开时
        calendar.add(Calendar.DATE, 1);
        // add rolls over month and year, so 31 December gives midnight of 1 January of the next
        // year.
        long todayEnd = calendar.getTimeInMillis();
        result[0] = todayStart;
        result[1] = todayEnd;
        return result;
    }
}
