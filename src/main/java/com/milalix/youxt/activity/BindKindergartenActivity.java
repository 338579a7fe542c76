/*
 * Lets the user pick a province, city and county through cascading dialogs, then lists that area's
 * kindergartens with the current user's bind status, or searches kindergartens and classes by
 * name. Every request shows the loading dialog, runs on the io scheduler and delivers on the main
 * thread. Each is registered through registerSubscription. Every fetch first calls a list endpoint
 * and, if that call fails, falls back to a single-item endpoint whose result is wrapped into a
 * one-element list. Choosing a higher area level clears the lower ones. Tapping a row opens the
 * kindergarten's detail screen.
 */
package com.milalix.youxt.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.Area;
import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.net.KindergartenService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 绑定幼儿园：选择省市县后列出幼儿园及绑定状态，或按名称搜索幼儿园/班级；点击进入幼儿园的班级列表，
 * 没有找到时可以创建幼儿园。
 */
public class BindKindergartenActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CustomToolbar toolBar;
    private TextView tvProvince, tvCity, tvCountry;
    private EditText etSearch;
    private ListView lvKindergarten;
    /**
     * Created once and reused; only its list is replaced by setData, so the ListView keeps the
     * same adapter.
     */
    private KindergartenAdapter adapter = new KindergartenAdapter();
    /**
     * "" 表示未选择
     */
    private String provinceID = "", cityID = "", countryID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_kindergarten);
        toolBar = (CustomToolbar) findViewById(R.id.tool_bar);
        setTitle("绑定幼儿园");
        showTitleBack();
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCountry = (TextView) findViewById(R.id.tv_country);
        etSearch = (EditText) findViewById(R.id.et_search);
        lvKindergarten = (ListView) findViewById(R.id.lv_kindergarten);
        // The empty view is shown whenever the adapter has no rows, including after a failed or
        // empty search.
        lvKindergarten.setEmptyView(findViewById(R.id.tv_empty));
        lvKindergarten.setAdapter(adapter);
        lvKindergarten.setOnItemClickListener(this);
        findViewById(R.id.ll_province_layout).setOnClickListener(this);
        findViewById(R.id.ll_city_layout).setOnClickListener(this);
        findViewById(R.id.ll_county_layout).setOnClickListener(this);
        findViewById(R.id.bt_search).setOnClickListener(this);
        findViewById(R.id.bt_create).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从幼儿园详情或创建幼儿园返回时刷新绑定状态
        if (!provinceID.equals("")) {
            getKindergartens();
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_province_layout:
                // An empty parent ID with level 0 asks for the top-level provinces.
                getArea("", 0);
                break;
            case R.id.ll_city_layout:
                if (provinceID.equals("")) {
                    AlertMessage.show(this, "请选择省");
                } else {
                    getArea(provinceID, 1);
                }
                break;
            case R.id.ll_county_layout:
                if (cityID.equals("")) {
                    AlertMessage.show(this, "请选择市");
                } else {
                    getArea(cityID, 2);
                }
                break;
            case R.id.bt_search:
                // Whitespace-only input counts as empty. The search itself does not require an
                // area, so empty IDs may be sent.
                String search = etSearch.getText().toString().trim();
                if (search.equals("")) {
                    ToastUtils.show(this, "请输入幼儿园或班级名称");
                } else {
                    searchKindergarten(search);
                }
                break;
            case R.id.bt_create:
                startActivity(new Intent(this, CreateKindergartenActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There is no header row, so position indexes the adapter's list directly. The numeric ID
        // is passed as a String extra.
        Kindergarten kindergarten = adapter.list.get(position);
        startActivity(new Intent(this, KindergartenDetailActivity.class)
                .putExtra("id", String.valueOf(kindergarten.kindergartenID))
                .putExtra("name", kindergarten.kindergartenName));
    }

    private KindergartenService service() {
        return MyRetrofitManager.getYxtRetrofit().create(KindergartenService.class);
    }

    /**
     * 取地区列表（0 省、1 市、2 县），列表接口失败时改用单个地区接口
     */
    void getArea(String parentID, final int type) {
        showLoadingDialog();
        // If getAreas errors, the chain switches to getArea and wraps its single Area. A null data
        // value stays null here. An error from the fallback as well reaches the error action
        // below.
        registerSubscription(service().getAreas(parentID, type)
                .onErrorResumeNext(service().getArea(parentID, type)
                        .map(new Func1<BaseResponse<Area>, BaseResponse<List<Area>>>() {
                            @Override
                            public BaseResponse<List<Area>> call(BaseResponse<Area> single) {
                                BaseResponse<List<Area>> data = new BaseResponse<>();
                                // Arrays.asList on one element gives a fixed-size list of one.
                                data.data = single.data == null ? null : Arrays.asList(single.data);
                                return data;
                            }
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<Area>>>() {
                    @Override
                    public void call(BaseResponse<List<Area>> data) {
                        hideLoadingLoading();
                        // A null list becomes an empty one, so the dialog opens with no items
                        // rather than failing.
                        showAreaDialog(data.data == null ? new ArrayList<Area>() : data.data, type);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        AlertMessage.show(BindKindergartenActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                    }
                }));
    }

    private void showAreaDialog(final List<Area> areas, final int regionType) {
        // The response can arrive after the user has left, and a dialog should not be shown on a
        // finishing activity.
        if (isFinishing()) {
            return;
        }
        // names keeps the order of areas, so the dialog's which index picks the matching Area.
        String[] names = new String[areas.size()];
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).areaName;
        }
        new AlertDialog.Builder(this).setTitle("选择地区").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Area area = areas.get(which);
                // Picking a new province clears the city and county IDs and labels, so a county
                // from the old province can never be combined with the new one.
                switch (regionType) {
                    case 0:// 省
                        provinceID = area.areaID;
                        tvProvince.setText(area.areaName);
                        cityID = "";
                        tvCity.setText("");
                        countryID = "";
                        tvCountry.setText("");
                        break;
                    case 1:// 市
                        cityID = area.areaID;
                        tvCity.setText(area.areaName);
                        countryID = "";
                        tvCountry.setText("");
                        break;
                    case 2:// 县
                        countryID = area.areaID;
                        tvCountry.setText(area.areaName);
                        break;
                }
                // Reloads after any level, so choosing only a province lists its kindergartens
                // with empty city and county IDs.
                getKindergartens();
            }
        }).show();
    }

    /**
     * 所选地区的幼儿园及绑定状态，列表接口失败时改用单个幼儿园接口
     */
    void getKindergartens() {
        // Needs MainStore to hold a logged-in user; the bind status returned is for this user.
        String userId = MainStore.instance().user.userId;
        showLoadingDialog();
        // Same fallback pattern as getArea: a failed list call is replaced by the
        // single-kindergarten call, whose result is wrapped into a list.
        registerSubscription(service().getKindergartenBindStatusLists(provinceID, cityID, countryID, userId)
                .onErrorResumeNext(service().getKindergartenBindStatusList(provinceID, cityID, countryID, userId)
                        .map(new Func1<BaseResponse<Kindergarten>, BaseResponse<List<Kindergarten>>>() {
                            @Override
                            public BaseResponse<List<Kindergarten>> call(BaseResponse<Kindergarten> single) {
                                BaseResponse<List<Kindergarten>> data = new BaseResponse<>();
                                data.data = single.data == null ? null : Arrays.asList(single.data);
                                return data;
                            }
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<Kindergarten>>>() {
                    @Override
                    public void call(BaseResponse<List<Kindergarten>> data) {
                        hideLoadingLoading();
                        // setData turns a null result into an empty list, which shows the empty
                        // view.
                        adapter.setData(data.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        AlertMessage.show(BindKindergartenActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                    }
                }));
    }

    /**
     * 在所选地区内搜索幼儿园或班级，列表接口失败时改用单个结果接口
     */
    void searchKindergarten(final String search) {
        showLoadingDialog();
        // The search response nests one BaseResponse inside another; the map unwraps both, and
        // null at either level yields null, which setData turns into an empty list.
        registerSubscription(service().searchKindergartenOrClasses(provinceID, cityID, countryID, search)
                .map(new Func1<BaseResponse<BaseResponse<List<Kindergarten>>>, List<Kindergarten>>() {
                    @Override
                    public List<Kindergarten> call(BaseResponse<BaseResponse<List<Kindergarten>>> data) {
                        return data.data == null ? null : data.data.data;
                    }
                })
                .onErrorResumeNext(service().searchKindergartenOrClass(provinceID, cityID, countryID, search)
                        .map(new Func1<BaseResponse<BaseResponse<Kindergarten>>, List<Kindergarten>>() {
                            @Override
                            public List<Kindergarten> call(BaseResponse<BaseResponse<Kindergarten>> data) {
                                // The fallback returns one Kindergarten, which is wrapped into a
                                // one-element list; missing data at either level gives null.
                                return data.data == null || data.data.data == null ? null : Arrays.asList(data.data.data);
                            }
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Kindergarten>>() {
                    @Override
                    public void call(List<Kindergarten> kindergartens) {
                        hideLoadingLoading();
                        adapter.setData(kindergartens);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        AlertMessage.show(BindKindergartenActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                    }
                }));
    }

    /**
     * Holds the rows shown in the list; the list is replaced only through setData.
     */
    private class KindergartenAdapter extends BaseAdapter {

        private List<Kindergarten> list = new ArrayList<Kindergarten>();

        void setData(List<Kindergarten> data) {
            // Stores the given list as is, or a new empty list for null, so getCount and getView
            // never see null.
            list = data == null ? new ArrayList<Kindergarten>() : data;
            notifyDataSetChanged();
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
            // Row IDs are just positions; onItemClick reads the list by position rather than by
            // ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets the status view's visibility and text
            // to keep a reused row from showing the old row's status.
            if (convertView == null) {
                convertView = View.inflate(BindKindergartenActivity.this, R.layout.kindergarten_list_item, null);
            }
            Kindergarten kindergarten = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_kindergarten_name)).setText(kindergarten.kindergartenName);
            TextView tvBindStatus = (TextView) convertView.findViewById(R.id.tv_binder_switch);
            // The status label is display only and never takes input.
            tvBindStatus.setEnabled(false);
            // 绑定状态：1 审核中，2 已绑定，其余未绑定
            switch (kindergarten.bindStatus) {
                case 1:
                    tvBindStatus.setVisibility(View.VISIBLE);
                    tvBindStatus.setText("审核中");
                    break;
                case 2:
                    tvBindStatus.setVisibility(View.VISIBLE);
                    tvBindStatus.setText("已绑定");
                    break;
                default:
                    tvBindStatus.setVisibility(View.GONE);
                    break;
            }
            // Always shown, since every row opens the detail screen.
            convertView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
