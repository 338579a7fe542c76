/*
 * Shows three grids of fixed categories (style, scene and age), each list built once in a static
 * initializer as name and category ID pairs. On every resume, each item's state is set to 1 or 0
 * depending on whether ResourceModelDao reports its ID as ordered, and the grids are redrawn.
 * Tapping any item opens CategoryDetailActivity with that item's category ID. The lifecycle order
 * matters: onCreateView inflates the layout, onActivityCreated binds the grids, listeners and
 * adapters, and onResume relies on those adapters already being set.
 */
package com.milalix.youxt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.CategoryDetailActivity;
import com.milalix.youxt.adapter.ResourceCategoryAdapter;
import com.milalix.youxt.bean.ClassifyResourceCategoryNew;
import com.milalix.youxt.dao.ResourceModelDao;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:编辑分类模块fragment
 */
public class AddCatagoryModelFragment extends Fragment implements OnItemClickListener {
    /**
     * Static, so the lists and the state values written into their items are shared by every
     * instance of this fragment in the process, and they are filled only once, when the class
     * loads. This list gets 9 entries.
     */
    private static List<ClassifyResourceCategoryNew> style = new ArrayList<ClassifyResourceCategoryNew>();
    /**
     * Holds 3 entries. It is filled last in the static block, but the grid order comes from the
     * list, not from where it is declared.
     */
    private static List<ClassifyResourceCategoryNew> age = new ArrayList<ClassifyResourceCategoryNew>();
    /**
     * Holds 6 entries.
     */
    private static List<ClassifyResourceCategoryNew> scene = new ArrayList<ClassifyResourceCategoryNew>();
    private GridView styleGV;
    private GridView ageGV;
    private GridView sceneGV;
    static {
        // 风格
        for (int i = 0; i < 9; i++) {
            // The switch has a case for each index from 0 to 8, so every item gets both fields;
            // raising the loop bound without adding a case would add an item with no name or ID.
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

        // 场景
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

        // 年龄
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_add_catagory_model, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first: it needs getView(), which is only non-null after onCreateView
        // has returned, and both setListeners and initData dereference the grid fields it assigns.
        initView();
        setListeners();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        // onResume later updates the items of these same lists and then casts each grid's adapter
        // back to ResourceCategoryAdapter, so those casts depend on the adapters installed here.
        styleGV.setAdapter(new ResourceCategoryAdapter(getActivity(), style));
        ageGV.setAdapter(new ResourceCategoryAdapter(getActivity(), age));
        sceneGV.setAdapter(new ResourceCategoryAdapter(getActivity(), scene));
    }

    @Override
    public void onResume() {
        // Recomputed on each resume, so order changes made while this screen was hidden show up
        // when it returns. For example, if "593" is ordered, the 长故事 item gets state 1 and every
        // unordered item gets 0.
        ResourceModelDao rmd = new ResourceModelDao(getActivity());
        for (int i = 0; i < style.size(); i++) {
            if (rmd.isOrder(style.get(i).categoryID)) {
                style.get(i).state = 1;
            } else {
                style.get(i).state = 0;
            }
        }
        for (int i = 0; i < age.size(); i++) {
            if (rmd.isOrder(age.get(i).categoryID)) {
                age.get(i).state = 1;
            } else {
                age.get(i).state = 0;
            }
        }
        for (int i = 0; i < scene.size(); i++) {
            if (rmd.isOrder(scene.get(i).categoryID)) {
                scene.get(i).state = 1;
            } else {
                scene.get(i).state = 0;
            }
        }
        ((ResourceCategoryAdapter) styleGV.getAdapter()).notifyDataSetChanged();
        ((ResourceCategoryAdapter) ageGV.getAdapter()).notifyDataSetChanged();
        ((ResourceCategoryAdapter) sceneGV.getAdapter()).notifyDataSetChanged();
        super.onResume();
    }

    private void setListeners() {
        styleGV.setOnItemClickListener(this);
        ageGV.setOnItemClickListener(this);
        sceneGV.setOnItemClickListener(this);
    }

    private void initView() {
        View v = getView();
        styleGV = (GridView) v.findViewById(R.id.gv_style);
        ageGV = (GridView) v.findViewById(R.id.gv_age);
        sceneGV = (GridView) v.findViewById(R.id.gv_scene);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
        // One handler serves all three grids, because the item is read from whichever grid was
        // tapped. The cast assumes that grid's adapter returns ClassifyResourceCategoryNew items.
        intent.putExtra("resource_model", ((ClassifyResourceCategoryNew) parent.getItemAtPosition(position)).categoryID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
}
