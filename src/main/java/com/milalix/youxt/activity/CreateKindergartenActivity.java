/*
 * Collects a kindergarten's province, city and county through three cascading pickers, plus its
 * name and contact text, and posts them to the kindergarten service. Tapping an area row
 * highlights it via setSelectBy. getArea then fetches the children of the level above: parent ""
 * with type 0 for provinces, the province ID with type 1, and the city ID with type 2. It hands
 * the result to showDialog. Picking an entry writes that level's ID and clears every lower level,
 * so the three ID strings describe one path. Commit validates the inputs and calls
 * createKindergarten, which closes the screen on success.
 */
package com.milalix.youxt.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.Area;
import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.KindergartenService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateKindergartenActivity extends BaseActivity {

    private EditText etkgName, etAddress;
    private TextView tvCommit;
    private View proviceLayout, cityLayout, countyLayout;
    private TextView tvProvince, tvCity, tvCountry;
    /**
     * An empty string means nothing is chosen at that level. The click handlers and the commit
     * check test for blank, and showDialog resets lower levels back to "".
     */
    private String provinceID = "", cityID = "", countryID = "";
    /**
     * Cleared in onDestroy so that an area response arriving after the screen is gone does not
     * show a picker.
     */
    private boolean isShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_kindergarten);
        initView();
        setListener();
    }

    private void initView() {
        proviceLayout = findViewById(R.id.ll_province_layout);
        cityLayout = findViewById(R.id.ll_city_layout);
        countyLayout = findViewById(R.id.ll_county_layout);

        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCountry = (TextView) findViewById(R.id.tv_country);
        tvCommit = (TextView) findViewById(R.id.tv_bind_commit);
        etkgName = (EditText) findViewById(R.id.et_kindergarte_name);
        etAddress = (EditText) findViewById(R.id.et_address);

        ((TextView)findViewById(R.id.tv_title)).setText("创建幼儿园");
    }

    private void setListener() {

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Provinces are the top level, so they are requested with an empty parent ID and type 0,
        // with no precondition.
        proviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectBy(view, tvProvince);
                showLoadingDialog();
                getArea("", 0);
            }
        });

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectBy(view, tvCity);
                // The city list needs a chosen province as its parent. Without one only an alert
                // is shown and no request is made.
                if (provinceID == null || provinceID.trim().equals("")) {
                    AlertMessage.show(CreateKindergartenActivity.this, "请选择省");
                } else {
                    showLoadingDialog();
                    getArea(provinceID, 1);
                }
            }
        });

        countyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectBy(view, tvCountry);
                // Same rule one level down: counties need the chosen city ID as parent.
                if (cityID == null || cityID.trim().equals("")) {
                    AlertMessage.show(CreateKindergartenActivity.this, "请选择市");
                } else {
                    showLoadingDialog();
                    getArea(cityID, 2);
                }
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交 省份ID 城市ID 地区ID 幼儿园名称 联系方式 用户ID
                String contract = etAddress.getText().toString();
                String kgName = etkgName.getText().toString();

                // Checks run in a fixed order: name, then contact text, then all three area IDs,
                // and only the first failure is reported. For example, an empty name with no areas
                // selected shows only the name toast.
                if (kgName.trim().equals("")) {
                    ToastUtils.show(CreateKindergartenActivity.this, "请输入幼儿园的名字");
                } else {
                    // The name is stored in the shared Kindergarten instance as soon as it is
                    // non-blank, before the remaining checks decide whether the request is sent.
                    Kindergarten.getInstance().kindergartenName = kgName;
                    if (contract.trim().equals("")) {
                        ToastUtils.show(CreateKindergartenActivity.this, "请输入联系方式");
                    } else {
                        if (provinceID.trim().equals("") || cityID.trim().equals("") || countryID.trim().equals("")) {
                            ToastUtils.show(CreateKindergartenActivity.this, "请检查省市县");
                        } else {
                            createKindergarten(kgName, contract);
                        }
                    }
                }
            }
        });
        etAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the hint only while the field is disabled; showDialog enables both text
                // fields once a county is picked.
                if (!v.isEnabled()) {
                    ToastUtils.show(CreateKindergartenActivity.this, "请先选择地区");
                }
            }
        });
        etkgName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isEnabled()) {
                    ToastUtils.show(CreateKindergartenActivity.this, "请先选择地区");
                }
            }
        });
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    /**
     * Sends the three area IDs, the name, the contact text and the user ID from MainStore. The
     * request runs on the io scheduler and both callbacks run on the main thread.
     */
    void createKindergarten(String name, String contract) {
        showLoadingDialog();
        registerSubscription(
                MyRetrofitManager.getYxtRetrofit().create(KindergartenService.class)
                        .addKindergarten(provinceID, cityID, countryID, name, contract, MainStore.instance().user.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<List<ResponseData>>>() {
                            @Override
                            public void call(BaseResponse<List<ResponseData>> data) {
                                // The response body is not inspected; any delivered response is
                                // treated as success and closes the screen.
                                hideLoadingLoading();
                                ToastUtils.show(CreateKindergartenActivity.this, "创建成功");
                                finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoadingLoading();
                                AlertMessage.show(CreateKindergartenActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                            }
                        }));
    }

    /**
     * Loads the children of parentID at level type (0 province, 1 city, 2 county) and opens the
     * picker with them. If the list request fails, a second request asks the single-area endpoint
     * with the same arguments, and only when that also fails is the network alert shown. The
     * loading dialog is hidden on each of the three end paths.
     */
    void getArea(final String parentID, final int type) {
        showLoadingDialog();
        registerSubscription(
                MyRetrofitManager.getYxtRetrofit().create(KindergartenService.class)
                        .getAreas(parentID, type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<List<Area>>>() {
                            @Override
                            public void call(BaseResponse<List<Area>> data) {
                                hideLoadingLoading();
                                showDialog(data.data, type);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // 列表请求失败时改用单个地区接口
                                registerSubscription(
                                        MyRetrofitManager.getYxtRetrofit().create(KindergartenService.class)
                                                .getArea(parentID, type)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<BaseResponse<Area>>() {
                                                    @Override
                                                    public void call(BaseResponse<Area> data) {
                                                        hideLoadingLoading();
                                                        // Arrays.asList wraps the single area so showDialog
                                                        // can treat both responses alike; a null area gives
                                                        // a null list, shown as an empty picker.
                                                        List<Area> mdata = data.data == null ? null : Arrays.asList(data.data);
                                                        showDialog(mdata, type);
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        hideLoadingLoading();

                                                        AlertMessage.show(CreateKindergartenActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                                                    }
                                                }));
                            }
                        }));
    }

    /**
     * Resets all three rows to the normal background and black text, then gives only the tapped
     * row the selected background and white text, so exactly one row looks active.
     */
    private void setSelectBy(View selectView, TextView text) {
        proviceLayout.setBackgroundResource(R.drawable.select_local_normal);
        cityLayout.setBackgroundResource(R.drawable.select_local_normal);
        countyLayout.setBackgroundResource(R.drawable.select_local_normal);
        selectView.setBackgroundResource(R.drawable.select_local_select);
        tvProvince.setTextColor(Color.BLACK);
        tvCity.setTextColor(Color.BLACK);
        tvCountry.setTextColor(Color.BLACK);
        text.setTextColor(Color.WHITE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShow = false;
    }

    /**
     * Builds a single-choice list of area names in which entry i maps to areas.get(i), which the
     * click handler relies on. A null list gives an empty array, so the dialog still opens with no
     * entries.
     */
    public void showDialog(final List<Area> areas, final int regionType) {
        String[] areasArry;
        if (areas != null) {
            areasArry = new String[areas.size()];
            for (int i = 0; i < areas.size(); i++) {
                areasArry[i] = areas.get(i).areaName;
            }
        } else {
            areasArry = new String[0];
        }
        final CharSequence[] items = areasArry;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setTitle("选择地区");
        // A checked index of -1 means no entry starts selected.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                Area selectArea = areas.get(item);
                String areaID = selectArea.areaID;
                String areaName = areas.get(item).areaName;
                // Displayed names are cut to their first four characters, so a six-character name
                // shows only characters 0 to 3. The stored ID is unaffected.
                if (areaName != null && areaName.length() > 4) {
                    areaName = areaName.substring(0, 4);
                }
                // Choosing a level overwrites its ID and clears every level below it. A new
                // province drops the old city and county, and a new city drops the old county.
                switch (regionType) {
                    case 0:// 省
                        provinceID = areaID;
                        tvProvince.setText(areaName);
                        cityID = "";
                        tvCity.setText("");
                        countryID = "";
                        tvCountry.setText("");
                        tvCountry.setEnabled(true);
                        // Only the city text view's enabled state follows hasChildren; cityLayout
                        // keeps its click listener either way.
                        if(!selectArea.hasChildren){
                            tvCity.setEnabled(false);
                        }else{
                            tvCity.setEnabled(true);
                        }
                        break;
                    case 1:// 市
                        cityID = areaID;
                        tvCity.setText(areaName);
                        if(!selectArea.hasChildren){
                            tvCountry.setEnabled(false);
                        }else{
                            tvCountry.setEnabled(true);
                        }
                        countryID = "";
                        tvCountry.setText("");
                        break;
                    case 2:// 县
                        countryID = areaID;
                        tvCountry.setText(areaName);
                        // A county pick is the only place that enables the name, contact and
                        // commit views. The commit handler still re-checks all three IDs.
                        etkgName.setEnabled(true);
                        etAddress.setEnabled(true);
                        tvCommit.setEnabled(true);
                        break;
                }

                // Colours are reset here as well as in setSelectBy, so after a pick the row for
                // regionType is white and the others are black.
                tvProvince.setTextColor(Color.BLACK);
                tvCity.setTextColor(Color.BLACK);
                tvCountry.setTextColor(Color.BLACK);
                switch (regionType) {
                    case 0:// 省
                        tvProvince.setTextColor(Color.WHITE);
                        break;
                    case 1:// 市
                        tvCity.setTextColor(Color.WHITE);
                        break;
                    case 2:// 县
                        tvCountry.setTextColor(Color.WHITE);
                        break;
                }
                dialog.dismiss();
            }
        });

        // Skipped after onDestroy so no dialog is created or shown for a destroyed activity.
        if (isShow) {
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
