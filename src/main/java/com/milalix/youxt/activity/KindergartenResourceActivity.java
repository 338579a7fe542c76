/*
 * Shows a paged list of resources that the user narrows by class, subject, theme and lesson
 * through single-choice dialogs. Each selector button goes through onClick to
 * showSingleChoiceDialog, whose handler stores the chosen position and id in the matching field
 * pair and calls updateData(0) to reload from the start. Theme and lesson entries depend on the
 * current class, so getClassifyResource fetches them first and opens the dialog on success.
 * updateData fills the adapter, turns load-more on after a non-empty first page and passes the
 * loaded item count as the next offset. The activity also listens to DownloadStore and redraws the
 * list when it changes.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.ResourceListAdapter;
import com.milalix.youxt.bean.ClassifyResourceCategoryNew;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.net.CategoryResourceService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.DividerItemDecoration;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <p/>
 * Description : 园本资源 <br/>
 */
public class KindergartenResourceActivity extends BaseActivity implements RxViewDispatch {

    /**
     * These six fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.tool_bar)
    CustomToolbar toolBar;
    @Bind(R.id.urv_list)
    UltimateRecyclerView urvList;
    @Bind(R.id.s_class)
    Button sClass;
    @Bind(R.id.s_subject)
    Button sSubject;
    @Bind(R.id.s_theme)
    Button sTheme;
    @Bind(R.id.s_lesson)
    Button sLesson;

    /**
     * Created in onCreate before the first updateData, whose callbacks replace or extend its data.
     */
    private ResourceListAdapter adapter;
    /**
     * Category entries behind the theme and lesson dialogs; after a fetch, index 0 holds a
     * synthetic all entry with an empty categoryID, so list positions match the dialog arrays.
     * lsubject is only filled by getClassifyResource case 0.
     */
    private List<ClassifyResourceCategoryNew> lsubject, ltheme, llesson;

    /**
     * Current filters sent with every list request. Subject, theme and lesson start empty, the
     * same value the all entries store, and classsId starts at the id the class dialog maps to
     * position 0.
     */
    private String classsId = "373", subjectId = "", themeId = "", lessonId = "";
    /**
     * Labels shown in the dialogs. themes and lessons stay null until fetched and are set back to
     * null when the class changes, which onClick treats as needing a fetch.
     */
    private String[] klasses, subjects, themes, lessons;
    /**
     * Checked positions passed to setSingleChoiceItems so a reopened dialog marks the previous
     * choice.
     */
    private int classNum = 0, subjectNum = 0, themeNum = 0, lessonNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kindergarten_resources);
        // bind must run before any view field is touched, and the adapter must exist before
        // updateData(0) because its callbacks write to it.
        ButterKnife.bind(this);
        setTitle("园本资源");
        showTitleBack();
        initData();
        adapter = new ResourceListAdapter(this, null);
        urvList.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, OrientationHelper.VERTICAL, false, 300));
        urvList.setAdapter(adapter);
        urvList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Pull to refresh reloads from offset 0 with the current filters, so the data is replaced
        // rather than appended.
        urvList.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData(0);
            }
        });
        // Load-more stays off until a first page arrives with items; updateData then installs the
        // listener and re-enables it.
        urvList.disableLoadmore();
        updateData(0);
    }

    /**
     * 初始化基础数据
     */
    private void initData() {
        // klasses comes from the same array the class dialog displays, so the handler can read the
        // label by the clicked position.
        klasses = getResources().getStringArray(R.array.classes_entries);
        // subjects starts as the local resource list; getClassifyResource(0) would replace it with
        // names from the server.
        subjects = getResources().getStringArray(R.array.subjects_entries);
    }

    /**
     * 获取分类数据并显示选择对话框
     */
    void getClassifyResource(final int categoryType) {
        // Maps the category type to the parent category id requested: 0 for subjects, 1 for
        // themes, 2 for lessons. Any other value keeps the default, which is the same as case 0.
        String categoryID = "353";
        switch (categoryType) {
            case 0:
                categoryID = "353";
                break;
            case 1:
                categoryID = "422";
                break;
            case 2:
                categoryID = "423";
                break;
        }
        showLoadingDialog();
        // Asks for the first ten entries under categoryID for the current class and user. The
        // result is observed on the main thread because it writes fields, shows toasts and opens a
        // dialog.
        registerSubscription(
                MyRetrofitManager.getYxtRetrofit()
                        .create(CategoryResourceService.class)
                        .gardenResourceClassify(categoryID, classsId, MainStore.instance().user.userId, 0,
                                10)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<List<ClassifyResourceCategoryNew>>>() {
                            @Override
                            public void call(BaseResponse<List<ClassifyResourceCategoryNew>> data) {
                                hideLoadingLoading();
                                // categoryType is captured as final so the callback knows which
                                // arrays to fill and which dialog to open.
                                switch (categoryType) {
                                    case 0:
                                        if (data.data != null && data.data.size() > 0) {
                                            lsubject = data.data;
                                            // Subjects get no all entry: the array is exactly as
                                            // long as the list, so position i maps straight to
                                            // lsubject.get(i).
                                            subjects = new String[lsubject.size()];
                                            int i = 0;
                                            for (ClassifyResourceCategoryNew crc : lsubject) {
                                                subjects[i++] = crc.name;
                                            }
                                            showSingleChoiceDialog(R.id.s_subject);
                                        } else {
                                            ToastUtils.show(KindergartenResourceActivity.this, "没有可以选择的学科");
                                        }
                                        break;
                                    case 1:
                                        if (data.data != null && data.data.size() > 0) {
                                            ltheme = data.data;
                                            // One extra slot at index 0 holds the all entry.
                                            // Example: 3 themes returned gives a themes array of
                                            // length 4 with names at 1 to 3. After the insert
                                            // below, ltheme.get(2) and themes[2] are the same
                                            // theme.
                                            themes = new String[ltheme.size() + 1];
                                            int i = 1;
                                            for (ClassifyResourceCategoryNew crc : ltheme) {
                                                themes[i++] = crc.name;
                                            }
                                            ClassifyResourceCategoryNew crc = new ClassifyResourceCategoryNew();
                                            crc.name = "———— 全 部 ————";
                                            // The empty categoryID is what the theme handler
                                            // copies into themeId when the all entry is picked,
                                            // which matches the initial unset value.
                                            crc.categoryID = "";
                                            // Inserting at 0 shifts the fetched entries up by one,
                                            // keeping list and array positions equal.
                                            ltheme.add(0, crc);
                                            themes[0] = crc.name;
                                            showSingleChoiceDialog(R.id.s_theme);
                                        } else {
                                            ToastUtils.show(KindergartenResourceActivity.this, "没有可以选择的学科");
                                        }
                                        break;
                                    case 2:
                                        if (data.data != null && data.data.size() > 0) {
                                            llesson = data.data;
                                            // Same layout as themes: slot 0 holds the all entry
                                            // and the fetched names start at 1.
                                            lessons = new String[llesson.size() + 1];
                                            int i = 1;
                                            for (ClassifyResourceCategoryNew crc : llesson) {
                                                lessons[i++] = crc.name;
                                            }
                                            ClassifyResourceCategoryNew crc = new ClassifyResourceCategoryNew();
                                            crc.name = "———— 全 部 ————";
                                            crc.categoryID = "";
                                            llesson.add(0, crc);
                                            lessons[0] = crc.name;
                                            showSingleChoiceDialog(R.id.s_lesson);
                                        } else {
                                            ToastUtils.show(KindergartenResourceActivity.this, "没有可以选择的课程");
                                        }
                                        break;
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure no arrays change, so a button whose array is still
                                // null fetches again on its next tap.
                                hideLoadingLoading();
                                ToastUtils.show(KindergartenResourceActivity.this, "啊哦~网络好像出了些问题，请稍后再试");
                            }
                        })
        );
    }

    void updateData(final int pageIndex) {
        // pageIndex is sent as the starting position with a page size of ten. Callers pass 0 for a
        // fresh load and the adapter's item count for the next page.
        showLoadingDialog();
        registerSubscription(
                MyRetrofitManager.getYxtRetrofit()
                        .create(CategoryResourceService.class)
                        .findGardenResourceClassifyLists(lessonId, subjectId, themeId, classsId,
                                MainStore.instance().user.userId, pageIndex, 10)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<List<ResourceData>>>() {
                            @Override
                            public void call(BaseResponse<List<ResourceData>> data) {
                                hideLoadingLoading();
                                // Stops the pull-to-refresh spinner whether the load came from a
                                // pull, a dialog or load-more.
                                urvList.setRefreshing(false);
                                if (data.data != null && data.data.size() > 0) {
                                    // A first page replaces the data and reinstalls the load-more
                                    // listener, while later pages append. Example: after a first
                                    // page of 10 rows, reaching the end calls updateData(10). If
                                    // that returns 4 rows, the list grows to 14 and the next
                                    // request starts at 14.
                                    if (pageIndex == 0) {
                                        adapter.setData(data.data);
                                        urvList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                                            @Override
                                            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                                                // pageIndex is the number of items already loaded.
                                                updateData(adapter.getAdapterItemCount());
                                            }
                                        });
                                        // Needed because onCreate, an empty later page and the
                                        // error path all turn load-more off.
                                        urvList.reenableLoadmore();
                                    } else {
                                        adapter.addData(data.data);
                                    }
                                } else {
                                    // An empty first page clears the list so rows from the
                                    // previous filter do not remain. An empty later page marks the
                                    // end, so load-more is turned off.
                                    if (pageIndex == 0) {
                                        adapter.setData(new ArrayList<ResourceData>());
                                        ToastUtils.show(KindergartenResourceActivity.this, "没有检索到符合该条件的资源");
                                    } else {
                                        urvList.disableLoadmore();
                                        ToastUtils.show(KindergartenResourceActivity.this, "到头了，就这些了");
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On any error the same filters and offset are sent to
                                // findGardenResourceClassifyList, whose response carries a single
                                // ResourceData instead of a list.
                                showLoadingDialog();
                                registerSubscription(
                                        MyRetrofitManager.getYxtRetrofit()
                                                .create(CategoryResourceService.class)
                                                .findGardenResourceClassifyList(lessonId, subjectId, themeId, classsId,
                                                        MainStore.instance().user.userId, pageIndex, 10)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<BaseResponse<ResourceData>>() {
                                                    @Override
                                                    public void call(BaseResponse<ResourceData> data) {
                                                        hideLoadingLoading();
                                                        urvList.setRefreshing(false);
                                                        // Load-more is disabled on every outcome of this
                                                        // path, so paging stops once it has run.
                                                        urvList.disableLoadmore();
                                                        if (data.data != null) {
                                                            if (pageIndex == 0) {
                                                                // The single item is wrapped in a one-element list
                                                                // to fit setData and addData.
                                                                adapter.setData(Arrays.asList(data.data));
                                                            } else {
                                                                adapter.addData(Arrays.asList(data.data));
                                                            }
                                                        } else {
                                                            if (pageIndex == 0) {
                                                                ToastUtils.show(KindergartenResourceActivity.this, "没有检索到符合该条件的资源");
                                                            } else {
                                                                ToastUtils.show(KindergartenResourceActivity.this, "到头了，就这些了");
                                                            }
                                                        }
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        // A failure of this second request is reported as no
                                                        // results on a first page, or as the end of data on
                                                        // a later one.
                                                        hideLoadingLoading();
                                                        urvList.setRefreshing(false);
                                                        urvList.disableLoadmore();
                                                        if (pageIndex == 0) {
                                                            ToastUtils.show(KindergartenResourceActivity.this, "没有检索到符合该条件的资源");
                                                        } else {
                                                            ToastUtils.show(KindergartenResourceActivity.this, "到头了，就这些了");
                                                        }
                                                    }
                                                }));
                            }
                        })
        );
    }

    @Override
    public CustomToolbar getToolbar() {
        // Used by the base class to reach the bound toolbar, so it returns null before bind.
        return toolBar;
    }

    /**
     * 显示单选
     */
    private void showSingleChoiceDialog(int kindergartenID) {
        // kindergartenID is a selector button id. Each case sets the title, items and checked
        // position, and its handler saves the choice, updates the button text and reloads from
        // offset 0.
        AlertDialog.Builder builder = new AlertDialog.Builder(KindergartenResourceActivity.this, 3);
        switch (kindergartenID) {
            case R.id.s_class:
                builder.setTitle("班级");
                // The dialog items come from the resource array, while the label is read from
                // klasses, which was loaded from the same array in initData.
                builder.setSingleChoiceItems(R.array.classes_entries, classNum, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        classNum = which;
                        sClass.setText(klasses[classNum]);
                        // Each position maps to a fixed class id; a position past 6 keeps the
                        // previous classsId.
                        switch (which) {
                            case 0:
                                classsId = "373";
                                break;
                            case 1:
                                classsId = "372";
                                break;
                            case 2:
                                classsId = "371";
                                break;
                            case 3:
                                classsId = "370";
                                break;
                            case 4:
                                classsId = "369";
                                break;
                            case 5:
                                classsId = "368";
                                break;
                            case 6:
                                classsId = "374";
                                break;
                        }
                        // Themes and lessons are fetched per class, so clearing them forces a
                        // refetch on the next tap. The selected theme and lesson are reset with
                        // them.
                        lessons = null;
                        themes = null;
                        themeNum = 0;
                        lessonNum = 0;
                        themeId = "";
                        lessonId = "";
                        sTheme.setText("主题");
                        sLesson.setText("课程");
                        dialog.dismiss();
                        showLoadingDialog();
                        updateData(0);
                    }
                });
                break;

            case R.id.s_subject:
                builder.setTitle("学科");
                // Positions 0 to 12 map to fixed subject ids. Any other position keeps the
                // previous subjectId, while subjectNum and the button label still change.
                builder.setSingleChoiceItems(subjects, subjectNum, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                subjectId = "354";
                                break;
                            case 1:
                                subjectId = "355";
                                break;
                            case 2:
                                subjectId = "356";
                                break;
                            case 3:
                                subjectId = "357";
                                break;
                            case 4:
                                subjectId = "358";
                                break;
                            case 5:
                                subjectId = "359";
                                break;
                            case 6:
                                subjectId = "360";
                                break;
                            case 7:
                                subjectId = "361";
                                break;
                            case 8:
                                subjectId = "362";
                                break;
                            case 9:
                                subjectId = "363";
                                break;
                            case 10:
                                subjectId = "364";
                                break;
                            case 11:
                                subjectId = "365";
                                break;
                            case 12:
                                subjectId = "366";
                                break;
                        }
                        subjectNum = which;
                        sSubject.setText(subjects[subjectNum]);
                        showLoadingDialog();
                        updateData(0);
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.s_theme:
                builder.setTitle("主题");
                builder.setSingleChoiceItems(themes, themeNum, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        themeNum = which;
                        sTheme.setText(themes[themeNum]);
                        // Position 0 is the all entry, so the button falls back to its placeholder
                        // text and themeId becomes the empty id stored on that entry.
                        if (which == 0) {
                            sTheme.setText("主题");
                        }
                        // Because ltheme holds the all entry at 0, the dialog position indexes it
                        // directly.
                        themeId = ltheme.get(which).categoryID;
                        showLoadingDialog();
                        updateData(0);
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.s_lesson:
                builder.setTitle("课程");
                builder.setSingleChoiceItems(lessons, lessonNum, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lessonNum = which;
                        sLesson.setText(lessons[lessonNum]);
                        // As with themes, position 0 restores the placeholder text and sets
                        // lessonId to the all entry's empty id.
                        if (which == 0) {
                            sLesson.setText("课程");
                        }
                        lessonId = llesson.get(which).categoryID;
                        showLoadingDialog();
                        updateData(0);
                        dialog.dismiss();
                    }
                });
                break;
        }
        builder.create().show();
    }

    @OnClick({R.id.s_class, R.id.s_subject, R.id.s_theme, R.id.s_lesson})
    public void onClick(View v) {
        // Class and subject items are already on hand, so their dialogs open at once. Theme and
        // lesson need entries for the current class, so a null or empty array triggers a fetch
        // whose success callback opens the dialog.
        switch (v.getId()) {
            case R.id.s_class:
            case R.id.s_subject:
                showSingleChoiceDialog(v.getId());
                break;

            case R.id.s_theme:
                if (themes != null && themes.length > 0) {
                    showSingleChoiceDialog(v.getId());
                } else {
                    getClassifyResource(1);
                }
                break;

            case R.id.s_lesson:
                if (lessons != null && lessons.length > 0) {
                    showSingleChoiceDialog(v.getId());
                } else {
                    getClassifyResource(2);
                }
                break;
        }
    }

    @Override
    public void onRxViewRegistered() {
    }

    @Override
    public void onRxViewUnRegistered() {
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        // Only DownloadStore changes are handled, and every row is rebound so the list reflects
        // the store's current state.
        switch (change.getStoreId()) {
            case "DownloadStore":
                AppLog.error("KindergartenResourceActivity", "收到更新了");
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError error) {
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // Registering DownloadStore is what routes its changes to onRxStoreChanged.
        return Arrays.asList((RxStore) DownloadStore.instance());
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
