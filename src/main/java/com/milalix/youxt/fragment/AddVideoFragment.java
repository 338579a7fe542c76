/*
 * Shows three swipeable category pages under three tab labels, with a cursor image that slides
 * under the selected tab. initView builds the pages, one PressAdapter per page, and a page
 * listener. That listener animates the cursor and, once titleResourceCategory holds top-level
 * categories, starts a getResourceCategoryAsy request for the selected page's children. In
 * onPostExecute, type 1 fills the tab titles and the title list, then requests page 0. Type 2
 * replaces a page adapter's data, and type 3 attaches children to one group entry.
 */
package com.milalix.youxt.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.AddResourceActivity;
import com.milalix.youxt.activity.AddResourceActivity.Params;
import com.milalix.youxt.adapter.AppGuideAdapter;
import com.milalix.youxt.adapter.PressAdapter;
import com.milalix.youxt.bean.ResourceCategory;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.utils.CommonUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AddVideoFragment extends Fragment {

	private TextView tvPress;
	private TextView tvAge;
	private TextView tvFile;

	private ViewPager mPager;// 页卡内容
	private List<View> viewList;// Tab页面列表
	/**
	 * Left margin that centres the cursor in the first third of the screen; set in initView.
	 */
	private int offset = 0;// 动画图片偏移量
	private ImageView cursor;// 动画图片

	private int bmpW;// 动画图片宽度
	/**
	 * Page the cursor currently sits under; the page listener reads it as the animation start and
	 * then overwrites it.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Top-level categories from a type 1 request; entry i is the parent category requested for
	 * page i.
	 */
	private List<ResourceCategory> titleResourceCategory;
	private List<PressAdapter> adapterlist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_addvideo, container, false); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView runs from onViewCreated, once getView() returns the inflated layout.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView() {

		titleResourceCategory = new LinkedList<ResourceCategory>();
		adapterlist = new ArrayList<PressAdapter>();
		View v = getView(); 
		cursor = (ImageView) v.findViewById(R.id.iv_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: a 720 px screen and a 60 px cursor give (240 - 60) / 2 = 90, so the cursor
		// starts 90 px in, centred in the first 240 px third.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// The matrix shifts the drawn image, so the cursor's resting position already includes
		// offset.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置

		tvPress = (TextView) v.findViewById(R.id.tv_tab_press);
		tvAge = (TextView) v.findViewById(R.id.tv_tab_age);
		tvFile = (TextView) v.findViewById(R.id.tv_tab_file);

		// Tab clicks jump to pages 0, 2 and 1, matching the three pages added below (indices 0
		// to 2).
		tvPress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(0);
			}
		});

		tvAge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(2);
			}
		});

		tvFile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(1);
			}
		});
		// 将要分页显示的View装入数组中
		mPager = (ViewPager) v.findViewById(R.id.vp_content);
		viewList = new ArrayList<View>();
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		View press = mInflater.inflate(R.layout.viewpager_press, null);
		View age = mInflater.inflate(R.layout.viewpager_age, null);
		View file = mInflater.inflate(R.layout.viewpager_file, null);

		// Page order is press, file, age, so the age page is index 2 and the file page index 1.
		viewList.add(press);
		viewList.add(file);
		viewList.add(age);
		// One sub-category adapter per page, in the same order.
		for (int i = 0; i < viewList.size(); i++) {
			adapterlist.add(new PressAdapter());
		}
		mPager.setAdapter(new AppGuideAdapter(viewList, getActivity()));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// With the example numbers, one = 90 * 2 + 60 = 240, one third of the screen; two =
			// 480 and three = 720 are its multiples.
			int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
			int two = one * 2;// 页卡1 -> 页卡3 偏移量
			int three = one * 3;

			@Override
			public void onPageSelected(int position) {
				Animation animation = null;
				switch (position) {
				case 0:
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, 0, 0, 0);
					}
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, one, 0, 0);
					}
					break;
				case 2:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, two, 0, 0);
					}
					break;
				case 3:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, three, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, three, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(three, three, 0, 0);
					}
					break;
				}
				currIndex = position;
				// Fill-after keeps the cursor drawn at the end delta while the view itself stays
				// put, so the next animation has to start from that delta explicitly.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
				// Loads child categories only after the type 1 request has filled the titles. Each
				// page index has its entry in adapterlist.
				if (titleResourceCategory != null && titleResourceCategory.size() > 0) {
					Params params = new Params();
					params.type = 2;
					params.category = titleResourceCategory.get(position);
					params.adapter = adapterlist.get(position);
					getResourceCategoryAsy asy = new getResourceCategoryAsy();
					asy.execute(params);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	//资源分类集合二级目录异步请求过程
		class getResourceCategoryAsy extends
				AsyncTask<Params, Void, List<ResourceCategory>> {

			/**
			 * Request passed to execute, kept so onPostExecute can dispatch on the same type,
			 * category and adapter. AsyncTask makes the value set in doInBackground visible on the
			 * main thread.
			 */
			Params mParams;

			@Override
			protected List<ResourceCategory> doInBackground(Params... params) {
				mParams = params[0];
				List<ResourceCategory> list = null;
				try {
					// Type 1 asks for top-level categories with an empty parent ID; types 2 and 3
					// ask for the children of mParams.category. Any exception is printed and
					// leaves list null.
					if (mParams != null)
						switch (mParams.type) {
						case 1:
							Api mApi = Api.getInstance(getActivity());
							list = mApi.getCategory("", CommonUtil.getUserID(),
									10023);
							break;
						case 2:
						case 3:
							ResourceCategory info = mParams.category;
							list = Api.getInstance(getActivity()).getCategory(
									info.categoryID, CommonUtil.getUserID(),
									10023);
							break;
						default:
							break;
						}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<ResourceCategory> result) {
				super.onPostExecute(result);
				// A null or empty result changes nothing, so a failed request leaves the tabs and
				// adapters as they were.
				if (result != null && result.size() > 0) {
					switch (mParams.type) {
					case 1:
						// The press, age and file tabs take their titles from entries 0, 2 and 3.
						tvPress.setText(result.get(0).name);
						tvAge.setText(result.get(2).name);
						tvFile.setText(result.get(3).name);
						// The title list is replaced, not appended, so a repeated type 1 result
						// does not stack duplicates; from here on page selections load children.
						titleResourceCategory.clear();
						titleResourceCategory.addAll(result);
						getResourceCategoryAsy asy = new getResourceCategoryAsy();
						Params param = new Params();
						param.type = 2;
						// Loads page 0 at once, since the pager opened on page 0 before any titles
						// existed.
						param.category = titleResourceCategory.get(0);
						param.adapter = adapterlist.get(0);
						asy.execute(param);
						break;
					case 2:
						// Replaces the page adapter's rows with the children and redraws.
						mParams.adapter.setData(result);
						mParams.adapter.notifyDataSetChanged();
						break;
					// Attaches the children to the group row at groupPosition in the adapter's
					// current data, then redraws so the group shows them.
					case 3:
						((ResourceCategory) mParams.adapter.getData()
								.get(mParams.groupPosition))
								.setChildResourceCategory(result);
						mParams.adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			}
		}
}
