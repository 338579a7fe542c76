/*
 * Activity that links the device to a Wi-Fi display. It reads the platform's display status
 * through reflection on DisplayManager and parses its text form with MiracastUtil into a settings
 * map and a list of Displays. oneKeyDisplay chooses what to do from the feature, connection and
 * scan states: show connectable displays, start a timed scan, show a progress dialog, open the
 * system settings, or close. It first runs from onCreate with isFirst true. A receiver registered
 * between onResume and onPause, a return from settings and the 5-second DISMISS timeout re-run it
 * with isFirst false. The flags isConnect, isDisconnect and isDefault carry state across these
 * passes.
 */
package com.milalix.youxt.syncscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.ChannelListener;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.R;
import com.milalix.youxt.utils.MiracastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MiracastActivity extends Activity implements OnClickListener, ChannelListener, PeerListListener, OnItemClickListener, TextWatcher, ActionListener {
    private Button search;
    private WifiP2pManager wifiP2pManager;
    private WifiManager wifiManager;
    /**
     * Holds only the Wi-Fi display status action, which is added in onCreate. The receiver is
     * registered with this filter in onResume.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    private Channel channel;
    private BroadcastReceiver receiver;
    private LinearLayout rootView;
    private DisplayManager displayManager;
    private MyDialogFragment dialog;
    /**
     * Full list parsed from the latest status text. It stays null when neither text format
     * matched.
     */
    private List<Displays> displays;
    /**
     * Subset of displays with canConnect set. It is rebuilt on each non-scanning pass and backs
     * deviceAdapter.
     */
    private List<Displays> list;
    private ListView listview;
    private ImageView clear;
    private EditText editText;
    private SharedPreferences sp;
    /**
     * Saved target name under key "ssid". An empty value means nothing is saved, and the search
     * button then shows the search label instead of the bind label.
     */
    private String ssid = "";
    /**
     * Tail of the status text after "rememberedDisplays=[", set only for the default format.
     */
    private String rDevice;
    private TextView binddevice;
    //DISPLAY_STATE
    public static final int DISPLAY_STATE_NOT_CONNECTED = 0;
    public static final int DISPLAY_STATE_CONNECTING = 1;
    public static final int DISPLAY_STATE_CONNECTED = 2;

    // SCAN_STATE
    public static final int SCAN_STATE_NOT_SCANNING = 0;
    public static final int SCAN_STATE_SCANNING = 1;

    // FEATURE_STATE
    public static final int FEATURE_STATE_UNAVAILABLE = 0;
    public static final int FEATURE_STATE_DISABLED = 1;
    public static final int FEATURE_STATE_OFF = 2;
    public static final int FEATURE_STATE_ON = 3;
    /**
     * The only message code mhandler handles, used as the scan timeout.
     */
    private final int DISMISS = 0;

    private int scanState = SCAN_STATE_NOT_SCANNING;
    private int activeDisplayState = DISPLAY_STATE_NOT_CONNECTED;
    /**
     * Set by a user disconnect. The next NOT_CONNECTED status then closes the activity, and a
     * pending DISMISS skips its "no displays" toast.
     */
    private boolean isDisconnect = false;
    /**
     * Set while a connect request is in flight. NOT_CONNECTED statuses then show a connecting
     * dialog instead of listing or rescanning.
     */
    private boolean isConnect = false;
    /**
     * True when the status text uses the remembered/available format, false for the plain
     * "displays=[" format. It decides between the in-app list and the system settings.
     */
    private boolean isDefault = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_miracast);
        // Each broadcast of this action re-runs oneKeyDisplay(false), so the platform's status
        // changes drive the screen after the first pass.
        intentFilter.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                oneKeyDisplay(false);
            }
        };
        search = (Button) findViewById(R.id.search);
        search.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        clear = (ImageView) findViewById(R.id.clear);
        clear.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        // Private preferences file holding the single saved ssid.
        sp = getSharedPreferences("Target Device", Context.MODE_PRIVATE);
        ssid = sp.getString("ssid", "");
        binddevice = (TextView) findViewById(R.id.binddevicename);
        editText = (EditText) findViewById(R.id.ssid);
        if (ssid.equals("")) {
            search.setText(R.string.search);
        } else {
            search.setText(R.string.bind);
        }
        editText.addTextChangedListener(this);
        editText.clearFocus();
        // The text is set after the watcher is attached, so afterTextChanged runs and sets the
        // clear icon and button label to match the saved value.
        editText.setText(ssid);
        rootView = (LinearLayout) findViewById(R.id.ll_root);
        wifiP2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Registers this activity as the ChannelListener for the P2P channel, with callbacks on
        // the main looper.
        channel = wifiP2pManager.initialize(this, getMainLooper(), this);
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // The first pass may enable Wi-Fi, start a scan, or ask before disconnecting. Later passes
        // only react to status.
        oneKeyDisplay(true);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // Clicks while the state is CONNECTING fall through and do nothing.
                switch (activeDisplayState) {
                    case DISPLAY_STATE_NOT_CONNECTED:
                        // Stores the typed name before re-checking status, so it survives the
                        // activity closing.
                        ssid = editText.getText().toString();
                        saveSSID();
                        oneKeyDisplay(true);
                        break;
                    case DISPLAY_STATE_CONNECTED:
                        disconnectWifiDIsplay();
                        break;
                }
                break;
            case R.id.clear:
                // setText("") also fires afterTextChanged, which again hides the clear icon and
                // restores the search label.
                ssid = "";
                editText.setText(ssid);
                clear.setVisibility(View.GONE);
                search.setText(R.string.search);
                break;
        }
    }

    /**
     * Reads the Wi-Fi display status and acts on it. isFirst is true for the initial or
     * user-triggered pass, where the code may enable Wi-Fi, scan or ask the user. Broadcast,
     * timeout and settings-return passes use false and mostly close the activity instead of
     * retrying.
     */
    private void oneKeyDisplay(boolean isFirst) {
        // Stays UNAVAILABLE when neither text format matches. In that case the switch shows the
        // unsupported toast and closes.
        int featureState = FEATURE_STATE_UNAVAILABLE;
        if (!wifiManager.isWifiEnabled()) {
            // With Wi-Fi off, only the first pass tries to switch it on and then opens the Wi-Fi
            // display settings. Every other case closes the activity.
            if (isFirst && wifiManager.setWifiEnabled(true)) {
                setWifiDisplay();
            } else {
                finish();
            }
            return;
        }
        try {
            // Hidden DisplayManager API, reached through reflection
            Method method = DisplayManager.class.getMethod("getWifiDisplayStatus");
            Object status = method.invoke(displayManager);
            // The status object is handled only through its string form, so all fields are pulled
            // out by text matching.
            String device = status.toString();
            String featureStateString = null;
            Map<String, String> map = null;
            if (device.contains("rememberedDisplays=[")) {
                isDefault = true;
                // The offsets 20, 19 and 10 (the latter two below) are the lengths of
                // "rememberedDisplays=[", "availableDisplays=[" and "displays=[". Each substring
                // therefore starts just after the opening bracket.
                rDevice = device.substring(device.indexOf("rememberedDisplays=[") + 20);
                String d = device.substring(device.indexOf("availableDisplays=[") + 19);
                displays = MiracastUtil.parseDisplaysDefault(d);
                // The map is built from the text between the first "{" and the display list. Later
                // code reads its keys featureState, activeDisplayState and scanState.
                map = MiracastUtil.transStringToMap(device.substring(device.indexOf("{") + 1, device.indexOf(", rememberedDisplays=[")));
            } else if (device.contains("displays=[")) {
                isDefault = false;
                String d = device.substring(device.indexOf("displays=[") + 10);
                displays = MiracastUtil.parseDisplays(d);
                map = MiracastUtil.transStringToMap(device.substring(device.indexOf("{") + 1, device.indexOf(", displays=[")));
            }
            if (map != null) {
                featureStateString = (String) map.get("featureState");
                featureState = Integer.parseInt(featureStateString);
            }
            // Closes any previous progress dialog first, because several branches below open a new
            // one.
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (featureState) {
                case FEATURE_STATE_UNAVAILABLE:
                    Toast.makeText(this, "此设备不支持WifiDisPlay",
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case FEATURE_STATE_ON:
                    // Both keys are parsed only when the feature is on, because only this branch
                    // needs them.
                    String activeDisplayStateString = (String) map.get("activeDisplayState");
                    activeDisplayState = Integer.parseInt(activeDisplayStateString);
                    switch (activeDisplayState) {
                        case DISPLAY_STATE_NOT_CONNECTED:
                            if (isDisconnect) {
                                finish();
                            }
                            String scanStateString = (String) map.get("scanState");
                            scanState = Integer.parseInt(scanStateString);
                            if (!isConnect) {
                                switch (scanState) {
                                    case SCAN_STATE_NOT_SCANNING:
                                        // Lists only displays whose canConnect flag is set. The
                                        // in-app list is used only for the default format with at
                                        // least one such display; otherwise the code scans.
                                        if (displays != null && displays.size() != 0) {
                                            list = new ArrayList<Displays>();
                                            for (int i = 0; i < displays.size(); i++) {
                                                Displays display = displays.get(i);
                                                if (display.canConnect) {
                                                    list.add(display);
                                                }
                                            }
                                            if (isDefault && list != null && list.size() > 0) {
                                                listview.setAdapter(new deviceAdapter());
                                                listview.setOnItemClickListener(this);
                                                listview.setVisibility(View.VISIBLE);
                                                rootView.setBackgroundResource(R.drawable.sync_screen_layout_bg);
                                            } else {
                                                scanWifiDisplays(isFirst);
                                            }
                                        } else {
                                            scanWifiDisplays(isFirst);
                                        }
                                        break;
                                    // The platform is already scanning, so only the dialog is
                                    // shown. The next status broadcast brings the results.
                                    case SCAN_STATE_SCANNING:
                                        dialog = MyDialogFragment.myDialog("正在扫描");
                                        dialog.show(getFragmentManager(), "dialog");
                                        break;
                                }
                            } else {
                                // A connect request is pending, so a NOT_CONNECTED status is
                                // treated as still connecting.
                                dialog = MyDialogFragment.myDialog("正在连接");
                                dialog.show(getFragmentManager(), "dialog");
                            }
                            break;
                        case DISPLAY_STATE_CONNECTING:
                            // Cancels the scan timeout so that DISMISS cannot close the activity
                            // while a connection is being made. It also clears isConnect, since
                            // the platform now reports the connection itself.
                            mhandler.removeMessages(DISMISS);
                            isConnect = false;
                            dialog = MyDialogFragment.myDialog("正在连接");
                            dialog.show(getFragmentManager(), "dialog");
                            break;
                        case DISPLAY_STATE_CONNECTED:
                            search.setText("断开连接");
                            editText.setVisibility(View.GONE);
                            clear.setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);
                            // On the first pass the user chooses whether to disconnect, and either
                            // answer closes. A later pass means a connection has just finished, so
                            // the code shows a toast and closes.
                            if (isFirst) {
                                new AlertDialog.Builder(this, 3).setTitle("确定要退出<同屏连接>吗?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        disconnectWifiDIsplay();
                                        finish();
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                            } else {
                                Toast.makeText(this, "已连接", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            break;
                    }
                    break;
                case FEATURE_STATE_OFF:
                    // Only the first pass sends the user to settings to turn the feature on. The
                    // activity closes in both cases.
                    if (isFirst) {
                        setWifiDisplay();
                    }
                    finish();
                    break;
                case FEATURE_STATE_DISABLED:
                    Toast.makeText(this, "此设备不支持WifiDisPlay",
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds before a started scan is treated as finished.
     */
    private final int dialogTimeout = 5000;//5s;

    /**
     * Created during construction on the main thread, so messages run there. On DISMISS it closes
     * the dialog. In the plain format it stops the scan and re-reads the status. In the default
     * format it closes with a "no displays" toast, unless the message follows a user disconnect,
     * in which case it only clears that flag.
     */
    private final Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS:
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (!isDefault) {
                            Method method = DisplayManager.class.getMethod("stopWifiDisplayScan");
                            method.invoke(displayManager);
                            oneKeyDisplay(false);
                        } else {
                            if (!isDisconnect) {
                                Toast.makeText(MiracastActivity.this, "目前没有可用显示设备",
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                isDisconnect = false;
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Default format on the first pass: shows a scanning dialog, starts the scan and schedules
     * DISMISS after 5000 ms. Found displays arrive through the status broadcast, which re-runs
     * oneKeyDisplay(false). Default format on later passes: a toast, then the activity closes.
     * Plain format: opens the system settings and closes.
     */
    private void scanWifiDisplays(boolean isFirst) {
        if (isDefault) {
            if (isFirst) {
                try {
                    dialog = MyDialogFragment.myDialog("正在扫描");
                    dialog.show(getFragmentManager(), "dialog");
                    Method method = DisplayManager.class.getMethod("scanWifiDisplays");
                    method.invoke(displayManager);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Scheduled even if the reflective call failed, so the scanning dialog still
                // closes after the timeout.
                mhandler.sendEmptyMessageDelayed(DISMISS, dialogTimeout);
            } else {
                Toast.makeText(MiracastActivity.this, "目前没有可用显示设备",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            setWifiDisplay();
            finish();
        }
    }

    private void setWifiDisplay() {
        Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
        // Request code 1 is matched in onActivityResult, which re-reads the status when the user
        // returns.
        startActivityForResult(intent, 1);
    }

    /**
     * Resets the screen to bind mode and sets isDisconnect. The resulting NOT_CONNECTED status
     * then closes the activity, and a pending DISMISS skips its toast.
     */
    private void disconnectWifiDIsplay() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = MyDialogFragment.myDialog("正在断开连接");
            dialog.show(getFragmentManager(), "dialog");
            Method method = DisplayManager.class.getMethod("disconnectWifiDisplay");
            method.invoke(displayManager);
            binddevice.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            clear.setVisibility(View.VISIBLE);
            search.setText(R.string.bind);
            isDisconnect = true;
            isConnect = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * device is a display address taken from the parsed list. isConnect keeps NOT_CONNECTED
     * statuses seen before the connection starts from triggering a rescan.
     */
    private void connectWifiDisplay(String device) {
        try {
            isDisconnect = false;
            isConnect = true;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = MyDialogFragment.myDialog("正在连接");
            dialog.show(getFragmentManager(), "dialog");
            Method method = DisplayManager.class.getMethod("connectWifiDisplay", String.class);
            method.invoke(displayManager, device);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        // The receiver is active only between resume and pause, so status changes while paused are
        // not seen. onActivityResult re-checks after settings.
        registerReceiver(receiver, intentFilter);
        super.onResume();
    }

    public void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    public void onChannelDisconnected() {
    }

    /**
     * ActionListener success callback. It asks the channel for peers and passes this activity as
     * the PeerListListener.
     */
    public void onSuccess() {
        wifiP2pManager.requestPeers(channel, this);
    }

    public void onFailure(int reasonCode) {
        // Code 3, BUSY and ERROR each get their own toast. Any other code is ignored.
        switch (reasonCode) {
            case 3:
                Toast.makeText(this, "此设备不支持WifiP2p", Toast.LENGTH_SHORT).show();
                break;
            case WifiP2pManager.BUSY:
                Toast.makeText(this, "WifiP2p设备正在使用", Toast.LENGTH_SHORT).show();
                break;
            case WifiP2pManager.ERROR:
                Toast.makeText(this, "WifiP2p设备出错", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void onPeersAvailable(WifiP2pDeviceList newPeers) {

    }

    /**
     * Only remembered displays are connected to directly. Any other choice sends the user to the
     * system settings to pair it and closes this screen.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Displays device = (Displays) parent.getItemAtPosition(position);
        if (device.isRemembered) {
            connectWifiDisplay(device.address);
        } else {
            Toast.makeText(this, "请先绑定所选设备", Toast.LENGTH_SHORT).show();
            setWifiDisplay();
            finish();
        }
    }

    /**
     * Adapter over list. Each row is a fresh black 20sp TextView showing the display name, and the
     * item id is the row position.
     */
    private class deviceAdapter extends BaseAdapter {

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(MiracastActivity.this);
            Displays device = (Displays) getItem(position);
            tv.setText(device.name);
            tv.setTextSize(20.0f);
            tv.setTextColor(Color.BLACK);
            return tv;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The button label and clear icon follow whether the trimmed text is empty. Whitespace-only
     * input counts as empty and shows the search label.
     */
    public void afterTextChanged(Editable s) {
        if (s.toString().trim().equals("")) {
            clear.setVisibility(View.GONE);
            search.setText(R.string.search);
        } else {
            clear.setVisibility(View.VISIBLE);
            search.setText(R.string.bind);
        }
    }

    private void saveSSID() {
        Editor ed = sp.edit();
        ed.putString("ssid", ssid);
        // commit writes synchronously, so the saved value is on disk before oneKeyDisplay may
        // close the activity.
        ed.commit();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs after returning from the settings screen opened with request code 1. It re-reads
        // the status with isFirst false.
        if (requestCode == 1) {
            oneKeyDisplay(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
