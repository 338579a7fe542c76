/*
 * Supplies a ViewPager with three TabFragment pages titled type, age and scene. Each page is
 * created up front, with argument "num" holding its index and "type" holding the key given to the
 * constructor.
 */
package com.milalix.youxt.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.milalix.youxt.fragment.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private  final String[] title = {"类型", "年龄", "场景"};
	private final List<TabFragment> list = new ArrayList<TabFragment>();
	public MyFragmentPagerAdapter(FragmentManager fm ,int key) {
		super(fm);
		for(int i=0;i<title.length;i++){
			Bundle bundle = new Bundle();
			bundle.putInt("num", i);
			bundle.putInt("type", key);
			TabFragment tab = new TabFragment();
			tab.setArguments(bundle);
			list.add(tab);
		}
	}
	@Override
	public int getCount() {
		// The fixed count matches the three titles and the three fragments built in the
		// constructor.
		return 3;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return title[position%title.length];
	}
	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}
}
