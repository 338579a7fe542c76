/*
 * Shows a tab with resource categories and a role-dependent menu of feature tiles, and opens the
 * matching activity when either is tapped. Three static lists of category entries feed the style,
 * scene and age grids, and clicks on those grids go to onItemClick, which opens CategoryActivity
 * with the chosen entry. chooseIdentity fills the tile grid by picking parallel icon and label
 * lists from the current MainStore user. It runs when the tab becomes visible and when MainStore
 * reports a login or logout. Tile clicks are dispatched on the icon resource ID, so one handler
 * serves every role's list.
 */
package com.milalix.youxt.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.CategoryActivity;
import com.milalix.youxt.activity.ClassificationResourcesActivity;
import com.milalix.youxt.activity.DownloadManagerActivity;
import com.milalix.youxt.activity.HotResourceActivity;
import com.milalix.youxt.activity.KindergartenResourceActivity;
import com.milalix.youxt.activity.LoginActivity;
import com.milalix.youxt.activity.MyFavsActivity;
import com.milalix.youxt.activity.MyFileResourceActivity;
import com.milalix.youxt.activity.MyRecommendListActivity;
import com.milalix.youxt.activity.PlayHistoryActivity;
import com.milalix.youxt.activity.TodayCourseActivity;
import com.milalix.youxt.activity.WebViewActivity;
import com.milalix.youxt.adapter.CatagoryButtonAdapter;
import com.milalix.youxt.adapter.ResourceCategoryAdapter;
import com.milalix.youxt.bean.ClassifyResourceCategoryNew;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.WrapHeightGridView;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CatagoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CatagoryFragment extends Fragment implements AdapterView.OnItemClickListener, RxViewDispatch {
    /**
     * Static, so the entries are built once at class load and shared by every instance; each
     * categoryID is a numeric string that onItemClick parses with Integer.parseInt.
     */
    private static List<ClassifyResourceCategoryNew> style = new ArrayList<>();
    private static List<ClassifyResourceCategoryNew> age = new ArrayList<>();
    private static List<ClassifyResourceCategoryNew> scene = new ArrayList<>();

    @Bind(R.id.gv_style)
    GridView styleGV;

    @Bind(R.id.gv_age)
    GridView ageGV;

    @Bind(R.id.gv_scene)
    GridView sceneGV;

    @Bind(R.id.catagory_gv)
    WrapHeightGridView catagoryGv;

    /**
     * Icon resource IDs of the menu tiles, kept parallel to nameList; null until chooseIdentity
     * first runs, and read by the tile click handler to decide which screen to open.
     */
    List<Integer> imageList;
    /**
     * Tile labels in the same order as imageList; both lists are replaced together on each
     * rebuild.
     */
    List<String> nameList;
    /**
     * Host activity, set in onAttach and cleared in onDetach; it is null outside that window,
     * which is why onButtonPressed checks it.
     */
    private OnFragmentInteractionListener mListener;

    static {
        // Fills the style list with nine fixed entries; the loop index selects the case, so the
        // list order follows the case order.
        for (int i = 0; i < 9; i++) {
            ClassifyResourceCategoryNew crcn = new ClassifyResourceCategoryNew();
            switch (i) {
                case 0:
                    crcn.name = "儿歌童谣";
                    crcn.categoryID = "531";
                    break;
                case 1:
                    crcn.name = "童话寓言";
                    crcn.categoryID = "535";
                    break;
                case 2:
                    crcn.name = "长故事";
                    crcn.categoryID = "593";
                    break;
                case 3:
                    crcn.name = "科普与安全";
                    crcn.categoryID = "589";
                    break;
                case 4:
                    crcn.name = "英语启蒙";
                    crcn.categoryID = "536";
                    break;
                case 5:
                    crcn.name = "国学文化";
                    crcn.categoryID = "532";
                    break;
                case 6:
                    crcn.name = "知识教学";
                    crcn.categoryID = "537";
                    break;
                case 7:
                    crcn.name = "习惯和性格";
                    crcn.categoryID = "590";
                    break;
                case 8:
                    crcn.name = "好音乐";
                    crcn.categoryID = "534";
                    break;
            }
            style.add(crcn);
        }
        // Six scene entries, appended in case order.
        for (int i = 0; i < 6; i++) {
            ClassifyResourceCategoryNew crcn = new ClassifyResourceCategoryNew();
            switch (i) {
                case 0:
                    crcn.name = "起床";
                    crcn.categoryID = "524";
                    break;
                case 1:
                    crcn.name = "睡前";
                    crcn.categoryID = "523";
                    break;
                case 2:
                    crcn.name = "吃饭";
                    crcn.categoryID = "522";
                    break;
                case 3:
                    crcn.name = "想学习";
                    crcn.categoryID = "526";
                    break;
                case 4:
                    crcn.name = "在路上";
                    crcn.categoryID = "525";
                    break;
                case 5:
                    crcn.name = "哄孩子";
                    crcn.categoryID = "592";
                    break;
            }
            scene.add(crcn);
        }
        // Three age-range entries, appended in case order.
        for (int i = 0; i < 3; i++) {
            ClassifyResourceCategoryNew crcn = new ClassifyResourceCategoryNew();
            switch (i) {
                case 0:
                    crcn.name = "0-2岁";
                    crcn.categoryID = "591";
                    break;
                case 1:
                    crcn.name = "2-4岁";
                    crcn.categoryID = "540";
                    break;
                case 2:
                    crcn.name = "4-6岁";
                    crcn.categoryID = "541";
                    break;
            }
            age.add(crcn);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CatagoryFragment.
     */
    public static CatagoryFragment newInstance() {
        CatagoryFragment fragment = new CatagoryFragment();
        return fragment;
    }

    /**
     * A public no-argument constructor is what the framework uses to recreate a fragment, so state
     * must not be passed in here.
     */
    public CatagoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_catagory, container, false);
        // Binds the annotated grid fields to views in the inflated layout; onDestroyView undoes
        // this.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Forwards a Uri to the host listener and does nothing while the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws for any host that does not implement the listener, so the fragment can only be
        // attached to such activities.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the four grid fields back to null, and the null checks in setUserVisibleHint and
        // onRxStoreChanged depend on this once the view is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initView must fill the grid fields before setListeners and initData use
        // them, and the view exists by now because onCreateView has returned.
        initView();
        setListeners();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        // Each grid gets a fresh adapter over a shared static list, so the items that onItemClick
        // reads back are the ClassifyResourceCategoryNew entries built in the static block.
        styleGV.setAdapter(new ResourceCategoryAdapter(getActivity(), style));

        ageGV.setAdapter(new ResourceCategoryAdapter(getActivity(), age));

        sceneGV.setAdapter(new ResourceCategoryAdapter(getActivity(), scene));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, while catagoryGv is still null, and the
        // rebuild is then skipped.
        if (isVisibleToUser) {
            if (catagoryGv != null) {
                chooseIdentity();
                // A new adapter is set on every visible call, so a role change since the last
                // visit shows up each time the tab is shown.
                catagoryGv.setAdapter(new CatagoryButtonAdapter(imageList, nameList));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    // Builds the menu entries according to the logged-in user's role.
    private void chooseIdentity() {
        // With no logged-in user, the else branch gives the same seven tiles as the default role.
        if (MainStore.instance().user != null) {
            // roleID 6 yields eight tiles; roleID 8 yields nine, with the course overview,
            // statistics and teacher tiles in place of today's course and recommendations; any
            // other role yields seven.
            switch (MainStore.instance().user.roleID) {
                case 6:
                    imageList = Arrays.asList(
                            R.mipmap.catagory_hotresourse
                            , R.mipmap.catagory_recentuse
                            , R.mipmap.catagory_download
                            , R.mipmap.catagory_mylike
                            , R.mipmap.category_prepare_course
                            , R.mipmap.category_today_course
                            , R.mipmap.category_recommend
                            , R.mipmap.category_kindergarten
                    );
                    // Must match imageList entry for entry; for example, index 7 of this list
                    // pairs with the category_kindergarten icon.
                    nameList = Arrays.asList("热门资源", "近期使用", "我的下载", "我的收藏", "备课资源", "今日课程"
                            ,"我的推荐", "园本资源");
                    break;
                case 8:
                    imageList = Arrays.asList(
                            R.mipmap.catagory_hotresourse
                            , R.mipmap.catagory_recentuse
                            , R.mipmap.catagory_download
                            , R.mipmap.catagory_mylike
                            , R.mipmap.category_prepare_course
                            , R.mipmap.category_kindergarten
                            , R.mipmap.category_all_course
                            , R.mipmap.category_record
                            , R.mipmap.category_teacher
                    );

                    // Nine labels for the nine icons above, in the same order.
                    nameList = Arrays.asList(
                            "热门资源"
                            , "近期使用"
                            , "我的下载"
                            , "我的收藏"
                            , "备课资源"
                            , "园本资源"
                            , "课程总览"
                            , "使用统计"
                            , "教师管理");
                    break;
                default:
                    imageList = Arrays.asList(
                            R.mipmap.catagory_hotresourse
                            , R.mipmap.catagory_recentuse
                            , R.mipmap.catagory_download
                            , R.mipmap.catagory_mylike
                            , R.mipmap.category_prepare_course
                            , R.mipmap.category_today_course
                            , R.mipmap.category_recommend
                    );
                    // Seven labels matching the seven default icons.
                    nameList = Arrays.asList("热门资源", "近期使用", "我的下载", "我的收藏",
                            "备课资源", "今日课程", "教师推荐"
                    );
                    break;
            }
        } else {
            imageList = Arrays.asList(
                    R.mipmap.catagory_hotresourse
                    , R.mipmap.catagory_recentuse
                    , R.mipmap.catagory_download
                    , R.mipmap.catagory_mylike
                    , R.mipmap.category_prepare_course
                    , R.mipmap.category_today_course
                    , R.mipmap.category_recommend
            );
            nameList = Arrays.asList("热门资源", "近期使用", "我的下载", "我的收藏", "备课资源", "今日课程"
                    , "教师推荐");
        }
    }

    /**
     * The three category grids share this fragment's onItemClick, while the tile grid gets its own
     * handler.
     */
    private void setListeners() {
        styleGV.setOnItemClickListener(this);
        ageGV.setOnItemClickListener(this);
        sceneGV.setOnItemClickListener(this);
        catagoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shared by the three web-page cases below; the other cases build their own
                // intent.
                Intent intent = new Intent();
                // Switches on the icon ID at the clicked position rather than on the position
                // itself, because the same position means different tiles for different roles; for
                // example, position 5 is category_today_course for role 6 but
                // category_kindergarten for role 8.
                switch (imageList.get(position)) {
                    case R.mipmap.catagory_hotresourse:
                        getActivity().startActivity(new Intent(getContext(), HotResourceActivity.class));
                        break;
                    case R.mipmap.catagory_mylike:
                        getActivity().startActivity(new Intent(getContext(), MyFavsActivity.class));
                        break;
                    case R.mipmap.catagory_classresouce:
                    // Both icon IDs lead to the same activity.
                    case R.mipmap.category_prepare_course:
                        getActivity().startActivity(new Intent(getContext(), ClassificationResourcesActivity.class));
                        break;
                    case R.mipmap.catagory_myfile:
                        getActivity().startActivity(new Intent(getContext(), MyFileResourceActivity.class));
                        break;
                    case R.mipmap.category_recommend:
                        // Recommendations need a logged-in user who has a class: with no user, a
                        // toast is shown and the login screen opens; with a user but an empty
                        // classId, only a toast is shown.
                        if (MainStore.instance().user != null) {
                            if (!TextUtils.isEmpty(MainStore.instance().user.classId))
                                getActivity().startActivity(new Intent(getContext(), MyRecommendListActivity.class));
                            else
                                ToastUtils.show(getContext(), "请先加入班级");
                        } else {
                            ToastUtils.show(getContext(), "请先登录");
                            getActivity().startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                        break;
                    case R.mipmap.category_all_course:
                        // Opens a web page whose address starts from the youxt.server system
                        // property or a built-in default and adds the user's kindergarten and user
                        // IDs; type=3 here, 2 for the statistics tile and 0 for the teacher tile,
                        // and all three tiles appear only in the roleID 8 list.
                        intent.setClass(getContext(), WebViewActivity.class);
                        intent.putExtra("url", System.getProperty("youxt.server", "http://www.school-portal.example") + "/ariagleManageAction_ariagleTODOManage.action?kid="
                                + MainStore.instance().user.kindergartenId + "&uid="
                                + MainStore.instance().user.userId + "&type=3");
                        getActivity().startActivity(intent);
                        break;
                    case R.mipmap.category_record:
                        intent.setClass(getContext(), WebViewActivity.class);
                        intent.putExtra("url", System.getProperty("youxt.server", "http://www.school-portal.example") + "/ariagleManageAction_ariagleTODOManage.action?kid="
                                + MainStore.instance().user.kindergartenId + "&uid="
                                + MainStore.instance().user.userId + "&type=2");
                        getActivity().startActivity(intent);
                        break;
                    case R.mipmap.category_teacher:
                        intent.setClass(getContext(), WebViewActivity.class);
                        intent.putExtra("url", System.getProperty("youxt.server", "http://www.school-portal.example") + "/ariagleManageAction_ariagleTODOManage.action?kid="
                                + MainStore.instance().user.kindergartenId + "&uid="
                                + MainStore.instance().user.userId + "&type=0");
                        getActivity().startActivity(intent);
                        break;
                    case R.mipmap.category_today_course:
                        // Same login and class checks as the recommendation tile.
                        if (MainStore.instance().user != null) {
                            if (!TextUtils.isEmpty(MainStore.instance().user.classId))
                                getActivity().startActivity(new Intent(getContext(), TodayCourseActivity.class));
                            else
                                ToastUtils.show(getContext(), "请先加入班级");
                        } else {
                            ToastUtils.show(getContext(), "请先登录");
                            getActivity().startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                        break;
                    case R.mipmap.catagory_download:
                        getActivity().startActivity(new Intent(getContext(), DownloadManagerActivity.class));
                        break;
                    case R.mipmap.catagory_recentuse:
                        getActivity().startActivity(new Intent(getContext(), PlayHistoryActivity.class));
                        break;
                    case R.mipmap.category_kindergarten:
                        // Needs only a logged-in user, not a class.
                        if (MainStore.instance().user != null)
                            getActivity().startActivity(new Intent(getContext(), KindergartenResourceActivity.class));
                        else {
                            ToastUtils.show(getContext(), "请先登录");
                            getActivity().startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                        break;
                }
            }
        });
    }


    private void initView() {
        View v = getView();
        // Looks the grids up again by the same IDs that ButterKnife bound in onCreateView.
        styleGV = (GridView) v.findViewById(R.id.gv_style);
        ageGV = (GridView) v.findViewById(R.id.gv_age);
        sceneGV = (GridView) v.findViewById(R.id.gv_scene);
        catagoryGv = (WrapHeightGridView) v.findViewById(R.id.catagory_gv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResourcePackageData resourcePackageData = new ResourcePackageData();
        // The clicked item comes from one of the three static lists, and Integer.parseInt throws
        // NumberFormatException if its categoryID is not numeric.
        resourcePackageData.moduleId = Integer.parseInt(((ClassifyResourceCategoryNew) parent.getItemAtPosition(position)).categoryID);
        resourcePackageData.moduleName = ((ClassifyResourceCategoryNew) parent.getItemAtPosition(position)).name;
        Intent intent = new Intent(getActivity(), CategoryActivity.class);
        // The chosen category object itself reaches CategoryActivity, under the extra key
        // "Package".
        intent.putExtra("Package", (ClassifyResourceCategoryNew) parent.getItemAtPosition(position));
        startActivity(intent);
    }

    /**
     * ACTION_LOGIN and ACTION_LOGOUT from the store with id "MainStore" rebuild the menu for the
     * new user, or the 7-entry list used when there is no user.
     */
    @Override
    public void onRxStoreChanged(@NonNull final RxStoreChange change) {
        // Changes from stores with any other ID, and other action types from MainStore, are
        // ignored.
        switch (change.getStoreId()) {
            case "MainStore":
                switch (change.getRxAction().getType()) {
                    // Rebuild the menu once the user has logged in or out
                    case "ACTION_LOGIN":
                    case "ACTION_LOGOUT":
                        // Skipped when the view has been destroyed or not yet created, the same as
                        // in setUserVisibleHint.
                        if (catagoryGv != null) {
                            chooseIdentity();
                            catagoryGv.setAdapter(new CatagoryButtonAdapter(imageList, nameList));
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        return null;
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
