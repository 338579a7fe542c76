/*
 * Shows the teachers and parents of the class whose id is held in the KindergartenClass singleton,
 * and lets members be removed. getClassUsers fetches the class once on create, copies operate and
 * bindStatus into the singleton, splits members by role into two lists stored on the singleton,
 * and builds one adapter over each list. relieveBind later removes an entry by position from those
 * singleton lists and refreshes the matching adapter. It therefore depends on getClassUsers having
 * succeeded first, since the lists and adapters are only set there.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.KindergartenClassMemberAdapter;
import com.milalix.youxt.bean.KindergartenClass;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.KindergartenService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.net.response.ClassDetailResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 班级详情：班级的老师和家长。班级ID取自 KindergartenClass.getInstance().kindergartenID
 * （扫码或创建班级时写入）；operate 为 1 时可以移除成员。
 */
public class KindergartenClassDetailActivity extends BaseActivity {

    /**
     * Kept so getToolbar can hand it to the base activity.
     */
    private CustomToolbar toolBar;
    private TextView tvClassInfo;
    private ListView lvTeacher, lvParent;
    /**
     * Both adapters stay null until getClassUsers gets a valid reply; relieveBind notifies them
     * directly.
     */
    private KindergartenClassMemberAdapter teacherAdapter, parentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kindergarten_class_detail);
        toolBar = (CustomToolbar) findViewById(R.id.tool_bar);
        setTitle("班级详情");
        showTitleBack();
        tvClassInfo = (TextView) findViewById(R.id.tv_class_info);
        lvTeacher = (ListView) findViewById(R.id.lv_teacher);
        lvParent = (ListView) findViewById(R.id.lv_parent);
        // Loading starts straight from onCreate, so every time the screen is created it fetches
        // the member list again.
        getClassUsers();
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    /**
     * Sends the class id from the singleton together with the current userId; results are handled
     * on the main thread.
     */
    void getClassUsers() {
        showLoadingDialog();
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(KindergartenService.class)
                .getClassUsers(KindergartenClass.getInstance().kindergartenID, MainStore.instance().user.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<ClassDetailResponse>>>() {
                    @Override
                    public void call(BaseResponse<List<ClassDetailResponse>> data) {
                        hideLoadingLoading();
                        // A null list, an empty list or a first entry whose status is not 1 all
                        // count as no such class; the method returns before touching the singleton
                        // or the lists, so nothing is shown.
                        if (data.data == null || data.data.isEmpty() || data.data.get(0).status != 1) {
                            ToastUtils.show(KindergartenClassDetailActivity.this, "没有这个班级");
                            return;
                        }
                        ClassDetailResponse detail = data.data.get(0);
                        // operate and bindStatus are saved to the shared singleton before the UI
                        // is filled.
                        KindergartenClass.getInstance().operate = detail.operate;
                        KindergartenClass.getInstance().bindStatus = detail.bindStatus;
                        setTitle(detail.className);
                        // count is shown as the server reports it, not as the size of userList;
                        // for example name Sunshine, class Small 1 and count 25 give "Sunshine
                        // Small 1  共25人".
                        tvClassInfo.setText(detail.kindergartenName + "  " + detail.className + "  共" + detail.count + "人");
                        // 角色 7 为家长，其余为老师
                        List<User> parents = new ArrayList<User>();
                        List<User> teachers = new ArrayList<User>();
                        // A null userList leaves both lists empty, so both ListViews are shown
                        // empty rather than failing.
                        if (detail.userList != null) {
                            for (User user : detail.userList) {
                                // Anything other than User.PARENT, including roles not otherwise
                                // known, goes to the teacher list.
                                if (user.role == User.PARENT) {
                                    parents.add(user);
                                } else {
                                    teachers.add(user);
                                }
                            }
                        }
                        // The very list objects handed to the adapters below are stored here, and
                        // relieveBind removes entries from these singleton fields.
                        KindergartenClass.getInstance().parentList = parents;
                        KindergartenClass.getInstance().teacherList = teachers;
                        // The third argument matches relieveBind's type: 1 for the teacher
                        // adapter, 0 for the parent adapter.
                        teacherAdapter = new KindergartenClassMemberAdapter(KindergartenClassDetailActivity.this, teachers, 1);
                        parentAdapter = new KindergartenClassMemberAdapter(KindergartenClassDetailActivity.this, parents, 0);
                        lvTeacher.setAdapter(teacherAdapter);
                        lvParent.setAdapter(parentAdapter);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        AlertMessage.show(KindergartenClassDetailActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                    }
                }));
    }

    /**
     * 将成员移出班级
     * @param type 0 家长，1 老师
     * @param userId 成员ID
     * @param position 成员在列表中的位置
     */
    public void relieveBind(final int type, String userId, final int position) {
        // Only the member's userId is sent; the class is not part of the request.
        showLoadingDialog();
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(KindergartenService.class)
                .relieveBind(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<ResponseData>>>() {
                    @Override
                    public void call(BaseResponse<List<ResponseData>> data) {
                        hideLoadingLoading();
                        // 1 成功，0 失败，2 无绑定关系
                        switch (data.data.get(0).getStatus()) {
                            case 1:
                                ToastUtils.show(KindergartenClassDetailActivity.this, "成功");
                                // type 0 removes from parentList; any other value removes from
                                // teacherList. position must be the index within that list, since
                                // it is removed by index.
                                if (type == 0) {
                                    KindergartenClass.getInstance().parentList.remove(position);
                                    parentAdapter.notifyDataSetChanged();
                                } else {
                                    KindergartenClass.getInstance().teacherList.remove(position);
                                    teacherAdapter.notifyDataSetChanged();
                                }
                                break;
                            case 2:
                                ToastUtils.show(KindergartenClassDetailActivity.this, "无绑定关系");
                                break;
                            default:
                                ToastUtils.show(KindergartenClassDetailActivity.this, "失败");
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        AlertMessage.show(KindergartenClassDetailActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                    }
                }));
    }
}
