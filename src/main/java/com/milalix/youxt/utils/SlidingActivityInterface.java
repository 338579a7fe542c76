/*
 * Declares what an activity hosting a sliding menu offers: setting the behind view three ways,
 * reaching the menu, and switching between content and menus.
 */
package com.milalix.youxt.utils;

import android.view.View;
import android.view.ViewGroup;

import com.milalix.youxt.view.SlidingMenu;

public interface SlidingActivityInterface {

	public void setBehindContentView(int id);

	public void setBehindContentView(View v);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);

}
