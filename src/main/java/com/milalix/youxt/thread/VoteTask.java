/*
 * AsyncTask that submits a vote as JSON to a fixed vote endpoint and shows the result in the
 * WebViewActivity that started it. doInBackground unpacks eight positional arguments, picks a
 * device identifier and posts the request. onPostExecute reloads the page, parses the reply's
 * state and message, and shows either a share dialog or a toast.
 */
package com.milalix.youxt.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.milalix.youxt.activity.WebViewActivity;
import com.milalix.youxt.net.HttpClientManager;
import com.milalix.youxt.net.handler.VoteHandler;
import com.milalix.youxt.service.UmengShareService;
import com.milalix.youxt.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteTask extends AsyncTask<Object, Integer, String> {

    private final String LOGIN_URL = "http://vote.example/appvote";

    private final Activity activity;
    private String votename;// 活动名称
    private String oid;// 微活动GID
    private String name;
    private String wName; // 获名
    private String phoneNumber;// 电话号码
    private String wish; // 愿望或推荐人
    private String content;

    public VoteTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Object... params) {
        // params must hold, in order: vote name, oid, vote type as an Integer, name, wName, phone
        // number, wish and content; a wrong type or a shorter array throws before the try.
        votename = (String) params[0];
        oid = (String) params[1];
        int votetype = (Integer) params[2];
        name = (String) params[3];
        wName = (String) params[4];
        phoneNumber = (String) params[5];
        wish = (String) params[6];
        content = (String) params[7];
        String s;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            if(TextUtils.isEmpty(imei)){
                // Falls back to the Wi-Fi MAC address when the device id is null or empty.
                WifiManager wifi = (WifiManager) activity.getSystemService(Activity.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                imei = wifiInfo.getMacAddress();
            }
            // The request sends uid, imei, votename, oid, votetype, wName under "name", the phone
            // number and wish; content is kept for the success dialog.
            String param = new JSONObject()
                    .put("uid", CommonUtil.getUserID())
                    .put("imei", imei)
                    .put("votename", votename)
                    .put("oid", oid)
                    .put("votetype", votetype)
                    .put("name", wName)
                    .put("phonenumber", phoneNumber)
                    .put("wish", wish).toString();
            s = HttpClientManager.getInstance().postVote(LOGIN_URL, param, new VoteHandler());
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the exception text becomes the result, which onPostExecute then
            // tries to parse as JSON.
            s = e.getMessage();
        }
        return s;
    }

    @Override
    protected void onPostExecute(String result) {
        // The cast assumes the task was built with a WebViewActivity; any other Activity throws
        // here.
        WebViewActivity activity = (WebViewActivity)this.activity;
        WebViewActivity.reloadCurrentPage();
        
        int state;
        String message;
        try {
            JSONObject data = new JSONObject(result);
            state = data.getInt("state");
            message = data.getString("message");
        } catch (JSONException e) {
        	e.printStackTrace();
            // A reply that cannot be parsed, or that lacks state or message, counts as a failure
            // and shows the exception text.
            state = 1;
            message = e.getMessage();
        }

        // State 0 means success; any other state shows the message as a short toast.
        if (state == 0) {
            new AlertDialog.Builder(this.activity,AlertDialog.THEME_HOLO_LIGHT).setTitle("投票成功!分享一下吧")
                    .setMessage(content)
                    .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UmengShareService.shareApp(activity, content);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
           
        } else {
        	Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }
}
