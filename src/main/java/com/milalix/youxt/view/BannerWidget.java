/*
 * Shows a list of AdvertisementData in a ViewPager through BannerPagerAdapter, with a row of
 * indicator dots and a collapsible pager area. The widget's height is fixed at 7/16 of its width.
 * setBannerData feeds the adapter and rebuilds the dots, page changes recolor the dots, and run
 * advances one page so the widget can be posted as an auto-scroll task. onClick opens the ad
 * carried in a clicked view's tag according to the ad's opentype. dataCount is the shared state:
 * the dots and run act only when it is above one.
 */
package com.milalix.youxt.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.PackageActivity;
import com.milalix.youxt.activity.VIPPackageActivity;
import com.milalix.youxt.activity.WebViewActivity;
import com.milalix.youxt.adapter.BannerPagerAdapter;
import com.milalix.youxt.bean.AdvertisementData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.utils.Tools;

import java.util.ArrayList;

/**
 * 广告 展示widget
 *
 */
public class BannerWidget extends FrameLayout implements View.OnClickListener, Runnable {

    View coreView;

    @Bind(R.id.vp_ads)
    ViewPager viewPager;

    @Bind(R.id.ll_points)
    LinearLayout pointsLayout;

    @Bind(R.id.iv_open_close)
    ImageView ivOpenClose;

    @Bind(R.id.ll_core_pager)
    View pagerContentView;

    @Bind(R.id.ll_open_close)
    View openCloseContainer;

    /**
     * Read only in init, while it still holds the default false, so the open/close row starts
     * hidden.
     */
    private boolean showOpenClose;


    private BannerPagerAdapter adapter;

    /**
     * Number of ads from the last setBannerData call, 0 for null; the dots and auto-advance need
     * at least 2.
     */
    private int dataCount;

    public BannerWidget(Context context) {
        super(context);
        init(context);
    }

    public BannerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 设置广告内容
     */
    public void setBannerData(ArrayList<AdvertisementData> datas) {
        // dataCount must be set before initPoints, because initPoints tests the field rather than
        // its argument.
        adapter.setData(datas);
        this.dataCount = datas == null ? 0 : datas.size();
        initPoints(dataCount);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The product is integer and the division is float, then the result is truncated: a width
        // of 1080 gives 7560 / 16 = 472.5, so the height is 472.
        int height = (int) (width * 7 / 16f);
        this.setMeasuredDimension(width, height);
        // FrameLayout's onMeasure sets the measured size again from this exact height and the
        // original width mode. Its result therefore replaces the call above, and the children are
        // measured against the 7:16 box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Rebuilds one dot per item and highlights the current page modulo count; page 7 with 3 ads
     * highlights the dot at index 1.
     */
    private void initPoints(int count) {
        pointsLayout.removeAllViews();
        if (dataCount > 1) {
            int selectIndex = 0;
            if (count == 0) {
                selectIndex = 0;
            } else {
                int position = viewPager.getCurrentItem();
                selectIndex = position % count;
            }
            // Each dot is 10 dip square, with a 5 dip margin on every side.
            int point_default_size = Tools.getPixelByDip(getContext(), 10);
            int point_margin_size = Tools.getPixelByDip(getContext(), 5);
            LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(point_default_size, point_default_size);
            point_params.setMargins(point_margin_size, point_margin_size, point_margin_size, point_margin_size);
            for (int i = 0; i < count; i++) {
                View v = new View(getContext());
                v.setBackgroundResource(selectIndex == i ? R.drawable.banner_point_focus : R.drawable.banner_point_normal);
                pointsLayout.addView(v, point_params);
            }
            pointsLayout.setVisibility(VISIBLE);
        } else {
            pointsLayout.setVisibility(GONE);
        }
    }

    /**
     * Recolors the existing dots in place. It assumes pointsLayout holds dataCount children, which
     * initPoints provides when setBannerData updates both.
     */
    private void updatePoints() {
        if (dataCount > 1) {
            int selectIndex = 0;
            if (pointsLayout.getChildCount() == 0) {
                selectIndex = 0;
            } else {
                int position = viewPager.getCurrentItem();
                selectIndex = position % dataCount;

            }
            for (int i = 0; i < dataCount; i++) {
                View v = pointsLayout.getChildAt(i);
                v.setBackgroundResource(selectIndex == i ? R.drawable.banner_point_focus : R.drawable.banner_point_normal);
            }
        }
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns the root passed in, so coreView is this widget
        // and ButterKnife searches the inflated children.
        coreView = LayoutInflater.from(context).inflate(R.layout.widget_adbanner, this, true);
        ButterKnife.bind(this, coreView);

        // The widget itself is handed to the adapter; onClick below reacts to views tagged with
        // AdvertisementData.
        adapter = new BannerPagerAdapter(getContext(), this);
        viewPager.setAdapter(adapter);

        LayoutParams point_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        point_params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        pointsLayout.setGravity(Gravity.CENTER);

        // dataCount is still 0 here, so this call only empties the dot row and hides it.
        initPoints(4);


        /**
         * 实现刷新小圆点的功能
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        openCloseContainer.setVisibility(showOpenClose ? View.VISIBLE : View.GONE);
    }

    private void openCloseAd() {
        if (pagerContentView.getVisibility() == View.GONE) {
            pagerContentView.setVisibility(VISIBLE);
            ivOpenClose.setImageResource(R.mipmap.icon_up_grey);
        } else {
            pagerContentView.setVisibility(GONE);
            ivOpenClose.setImageResource(R.mipmap.icon_down_grey);
        }
    }

    @OnClick(R.id.iv_open_close)
    void onIvCloseClick() {
        openCloseAd();
    }

    @Override
    public void onClick(View v) {
        // instanceof is false for a null tag, so untagged views and views with other tag types are
        // ignored.
        if (v.getTag() instanceof AdvertisementData) {
            AdvertisementData mData = (AdvertisementData) v.getTag();
            String url = mData.acturl;
            // opentype values outside 1 to 5 fall through to default and do nothing.
            switch (mData.opentype) {
                case 1://webview
                    WebViewActivity.startActivity(getContext(), "", url);

                    break;
                case 2:// 系统默认浏览器
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // 无可用应用打开或链接为空时忽略
                    }

                    break;
                case 3:// 资源单机套餐
                    // Both package types wrap the ad in a ResourcePackageData and pass it under
                    // the extra key Package.
                    ResourcePackageData packageData = new ResourcePackageData(mData);
                    getContext().startActivity(new Intent(getContext(), PackageActivity.class).putExtra("Package", packageData));

                    break;
                case 4:// 资源特权套餐
                    ResourcePackageData vipPackageData = new ResourcePackageData(mData);
                    getContext().startActivity(new Intent(getContext(), VIPPackageActivity.class).putExtra("Package", vipPackageData));

                    break;
                case 5:// 淘宝详情页
                    // If no app takes the link, a URL starting with either checked prefix has that
                    // prefix replaced by http and is opened in WebViewActivity with its path
                    // intact; URLs with any other prefix are dropped.
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {//如果没有用淘宝打开，则用h5打开
                        if (url != null && url.startsWith("taobao")) {
                            WebViewActivity.startActivity(getContext(), "", url.replaceFirst("taobao", "http"));
                        } else if (url != null && url.startsWith("tmall")) {
                            WebViewActivity.startActivity(getContext(), "", url.replaceFirst("tmall", "http"));
                        }

                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void run() {
        // Advances one page with animation, but only when there are at least two ads and the pager
        // is on screen.
        if (dataCount > 1 && viewPager != null && viewPager.isShown()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }


}
