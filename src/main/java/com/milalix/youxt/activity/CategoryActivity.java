/*
 * Shows the resources of one category, taken from the launching intent, as a paged list split into
 * a video tab and an audio tab. onCreate picks a header image and description text by category id,
 * packs them into a ResourcePackageData for the adapter, then sets up the toolbar menu, the two
 * tabs and the list before loading the first page. Switching tabs changes currentType, which
 * selects the file type getResource requests, and reloads from offset 0. A successful first page
 * installs a load-more listener that fetches further pages of 10 from the adapter's current count.
 * Changes in DownloadStore redraw the list.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.ResourceListAdapter;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ClassifyResourceCategoryNew;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.utils.SyncUtils;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.milalix.youxt.view.AlertMessage;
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

public class CategoryActivity extends BaseActivity implements RxViewDispatch {
  /**
   * Filled by ButterKnife.bind in onCreate through the generated binder, so these are only usable
   * after that call.
   */
  @Bind(R.id.tool_bar) CustomToolbar toolBar;
  @Bind(R.id.lv_list) UltimateRecyclerView lvList;
  @Bind(R.id.tl_tab) TabLayout tlTab;
  /**
   * Indexed by tab position: 0 is the video tab and 1 the audio tab, so titles, tabIcons and
   * tabIconsSelect must keep the same order.
   */
  private final String[] titles = {"视频", "音频"};
  private final int[] tabIcons = {
      R.mipmap.tab_video_normal,
      R.mipmap.tab_audio_normal
  };
  private final int[] tabIconsSelect = {
      R.mipmap.tab_video_select,
      R.mipmap.tab_audio_selected
  };
  /**
   * Chooses the media type getResource asks for: 1 requests mp4, 2 requests mp3. It starts at 1 to
   * match the video tab that onCreate shows as selected.
   */
  private int currentType = 1;// 1:视频，2：音频

  /**
   * Built once in onCreate and handed to the adapter; its moduleId is the category id sent with
   * every page request.
   */
  private ResourcePackageData resourceModel;
  private ResourceListAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_package_detail);
    // Must follow setContentView so the views exist, and precede any use of toolBar, lvList or
    // tlTab.
    ButterKnife.bind(this);
    showTitleBack();

    Intent fromIntent = getIntent();
    if (fromIntent != null) {
      ClassifyResourceCategoryNew classifyResourceCategoryNew =
          fromIntent.getParcelableExtra("Package");
      setTitle("     " + classifyResourceCategoryNew.name);
      // These stay 0 and empty when the category id matches none of the branches below, so
      // resourceModel then carries image id 0 and an empty remark.
      int resourceId = 0;
      String remark = "";
      // Ids are compared as exact strings, e.g. "536" selects yyqm_bg and its description.
      String packageId = classifyResourceCategoryNew.categoryID;
      if (packageId.equals("536")) {//英语启蒙
        resourceId = R.mipmap.yyqm_bg;
        remark = "英语启蒙包括各类通俗易懂的英文儿歌，轻松活泼的英文歌曲，以及一些英语故事视频，旨在促进幼儿智力能力发展，用寓教于乐的方式模仿孩子学习母语的过程，遵从儿童成长的生理和心理特点，为孩子提供了非常好的英语学习内容。";
      } else if (packageId.equals("531")) {//儿歌
        resourceId = R.mipmap.egty_bg;
        remark = "儿歌是民歌的一种，全国各地都有。内容多反映儿童的生活情趣，传播生活、生产知识等。歌词多采用比兴手法，词句音韵流畅，易于上口，曲调接近语言音调，节奏轻快，有独唱或对唱；童谣，是为儿童作的短诗，强调格律和韵脚，通常以口头形式流传，许多童谣都是根据古代仪式中的惯用语逐渐加工流传而来，或是以较晚一些的历史事件为题材加工而成。";
      } else if (packageId.equals("535")) {//童话寓言
        resourceId = R.mipmap.thyy_bg;
        remark = "童话寓言包含各类经典童话故事和寓言故事。童话是具有浓厚幻想色彩的虚构故事，通过丰富的想象、幻想、夸张、象征的手段来塑造形象，反映生活，其语言通俗生动，故事情节往往生动可爱，引人入胜；寓言用比喻性的故事来寄托意味深长的道理，给人以启示。能够教给小朋友们勇敢、热情、善良、乐观、慈爱，反对卑鄙、怯懦、邪恶、虚伪。";
      } else if (packageId.equals("537")) {//知识启蒙
        resourceId = R.mipmap.zsjx_bg;
        remark = "知识教学包含基本的拼音教学、简单的汉字教学、0-9的数字教学等基本能力教学，用通俗易懂的语言，将这些基本知识教给孩子，并合理有效地开发培养孩子的思维能力和记忆力。";
      } else if (packageId.equals("534")) {//音乐美育
        resourceId = R.mipmap.mmyy_bg;
        remark = "好音乐主要包括两类内容，一类是经典的轻音乐、钢琴曲，另一类是不仅小孩喜欢，大人也耳熟能详、喜闻乐见的歌曲。轻音乐一般结构小巧简单，节奏明快舒展，旋律优美动听，常常由钢琴和小提琴演奏，非常有利于孩子的身心放松和初步的乐感培养。";
      } else if (packageId.equals("593")) {//长故事
        resourceId = R.mipmap.cgs_bg;
        remark = "长故事包括多集联播的动画片和广播剧。已上线的动画片包括森林里的故事，麻辣父子、外星兔棒棒、水浒英雄列传、龙岛小侠等。"
            + "已上线的广播剧包括西游记、三国等四大名著，黑猫警长、葫芦兄弟等经典国产故事，不一样的卡梅拉、爱丽丝梦游仙境、鲁滨孙漂流记等优秀海外故事。";
      } else if (packageId.equals("532")) {//国学文化
        resourceId = R.mipmap.gxwh_bg;
        remark = "国学的发展史囊括着中国几千年来的文化、哲学发展脉络，它是我们中国漫长的传统社会中留下的文化链接，"
            + "它广泛地包含了中国古代的文化与学术。在本模块中，主要包括百家姓、弟子规、三字经等经典传统文化儿童读物，"
            + "也包括了一些成语故事和唐诗宋词，通过朗朗上口的朗读和背诵，对孩子的传统文化教学打下基础。";
      } else if (packageId.equals("589")) {//科普与安全
        resourceId = R.mipmap.kpzs_bg;
        remark = "科普与安全分类包括科普知识和安全知识。科普知识是一种用通俗易懂的语言，来解释种种科学现象和理论的知识文字。包含各类有趣的科学小故事，能够激发孩子学习科学的兴趣，让孩子更好地学习科学知识。孩子是父母心中的宝贝，更是全家幸福快乐的小天使。如何能预防危险的发生？如何能使孩子们平安健康地成长？安全知识类内容涵盖了小朋友生活中可能遇到的各种各样的安全问题，教孩子们学会自我保护，应对一些较为简单的突发事件。";
      } else if (packageId.equals("591")) {//0-1岁
        resourceId = R.mipmap.onetwo_bg;
        remark = "0-1岁的宝宝身体柔软，活动能力较差，但是对于声音和音乐的感知却非常敏感，父母可以给宝宝播放本类别下的音频资源，既包括柔和的轻音乐，也有欢快轻柔的歌谣。纯净清晰的音乐，非常有助于宝宝大脑的开发。1-2岁的宝宝，还没有上幼儿园，但是已经具备了一些基本的活动能力，已经能简单地和成年人交流，思考能力需要得到进一步的开发。这个年龄段宝宝除了可以继续听轻音乐和儿歌外，也可以开始短时间接触视频类内容，接受更广泛的信息量，模仿视频中简单的舞蹈动作，这些过程对孩子大脑发育和培养手眼协调能力会有帮助。";
      } else if (packageId.equals("540")) {//2-4岁
        resourceId = R.mipmap.twofour_bg;
        remark = "2-4岁的宝宝已经具备了基本的交流能力和思考能力，在这个阶段，本模块主要包括了儿歌、安全知识、国学知识及其他短故事，注重智商和情商的共同发展，帮助宝宝养成良好生活习惯，培养宝宝对阅读的兴趣，鼓励他们初步探索自然和周围的社会，养成良好的学习习惯，提高自理能力，发展逻辑思维和创造力。";
      } else if (packageId.equals("541")) {//4-6岁
        resourceId = R.mipmap.foursix_bg;
        remark = "4-6岁主要针对幼儿园中班及以上的宝宝，包含儿歌、早期教育、安全知识、国学知识和长篇故事等内容，注意培养孩子的探索能力和创造力，提高社会交往能力，感受传统文化，增强艺术表现力，鼓励孩子进行科学探索，锻炼独立思考的能力，提高自主学习和社会交往能力，为进入小学做准备。";
      } else if (packageId.equals("522")) {//吃饭
        resourceId = R.mipmap.cf_bg;
        remark = "许多孩子在吃饭时好动不听话，家长也很着急。其实只要让孩子看看动画、听听故事，孩子就会安静下来，老老实实把饭吃完。因为吃饭的时间比较固定，因此可以看一些或听一些连续性的动画片或广播剧。"
            + "这样吃饭的时间就会成为小朋友的一种期待。本模块选择的动画和故事都属于轻松娱乐型的，情节非常简单易懂，不需要动脑子，是孩子们喜闻乐见的内容。";
      } else if (packageId.equals("590")) {//习惯和性格
        resourceId = R.mipmap.xghxg_bg;
        remark = "在小朋友成长过程中除了智力培养，生活习惯和性格培养也是非常重要的。养成良好的生活习惯对于孩子的一生都非常重要，幼儿期养成的良好习惯将会影响人的一生。而好的性格和情商对于孩子未来的生活幸福、事业成功可能起着比智商和学历更重要的作用。本类别的内容，既包括洗手、刷牙、看红绿灯等一些基本良好生活习惯的指引，也收录了很多引导孩子区分善恶美丑、提升情商的小故事，为孩子在智力以外的全面发展提供帮助。";
      } else if (packageId.equals("524")) {//起床歌谣
        resourceId = R.mipmap.qc_bg;
        remark = "起床歌谣这个模块包括各类欢快明朗的儿童歌谣和音乐乐曲，各种语气调皮可爱的歌谣和明快清亮的音乐，在清晨的时候响起，希望能为孩子们在起床的时候带来一点开心一点快乐一点动力，并且养成早早按时起床，不要赖床的好习惯。打败懒惰，开心起床！";
      } else if (packageId.equals("523")) {//睡前故事
        resourceId = R.mipmap.sq_bg;
        remark = "晚上临睡前，又是孩子们的一个记忆高峰，睡前故事有助于提高孩子的理解能力、想象能力和逻辑思维能力，对于大脑的发育有很大帮助。睡前故事也属于幼儿文学作品的一部分，大都是根据幼儿心理特点专门为幼儿创作的，有浓郁的情意可以打动孩子的心，有高尚的童趣，能够给孩子带来欢乐和宁静。同时轻柔的乐曲也有助于孩子睡前平稳心情，轻松入睡。";
      } else if (packageId.equals("526")) {//学习
        resourceId = R.mipmap.xxx_bg;
        remark = "小孩子有学习意愿的时候，可以教他们认识数字、拼音、汉字、英文字母、简单英文单词、简单的加减乘除，这类知识的学习一方面有助于开发孩子智力、记忆力，一方面有助于为幼小衔接打好基础。另外，学习一些简单的国学知识、科普知识，对小朋友开拓视野、提升综合素质也很有帮助。";
      } else if (packageId.equals("525")) {//在路上
        resourceId = R.mipmap.zls_bg;
        remark = "在路上包括各类欢快明朗的儿童歌谣、小故事等。好动的小孩子坐在车上，时间稍微长点，就很容易感到乏味，甚至会不停哭闹。爸爸妈妈可以通过手机播放一些轻松明快的音视频内容，无论是欢快的歌谣，还是精彩的小故事，都会让孩子快速忘记旅途的枯燥，甚至喜欢上这种在路上的感觉。";
      } else if (packageId.equals("592")) {
        resourceId = R.mipmap.hhz_bg;
        remark = "亲爱的粑粑麻麻，当你看孩子看到很累，自己需要休息一小会儿，需要一个东西占用宝宝的注意力时，你就直接给宝宝播放这个栏目的内容吧，这个类目内容很丰（pang）富（za），宝宝总能找到他/她喜欢的内容。";
      }

      setSupportActionBar(toolBar);
      toolBar.inflateMenu(R.menu.resource);
      // Returns true only for search and sync; play, download and any other id return false.
      toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
        @Override public boolean onMenuItemClick(MenuItem item) {
          boolean handled = true;
          switch (item.getItemId()) {
            case R.id.menu_search:
              startActivity(new Intent(CategoryActivity.this, SearchActivity.class));
              break;
            case R.id.menu_play:
              adapter.getData();
              // Only the entries returned by removeUnDownload are played, and an empty result
              // shows a toast instead of starting playback.
              ArrayList<ResourceData> mediaInfos = removeUnDownload(adapter.getData());
              if (mediaInfos.size() == 0) {
                ToastUtils.show(CategoryActivity.this, "没有已下载资源，先下载些再试吧~");
              } else {
                // currentType decides the player: video opens PlayerVideoViewActivity at index 0
                // with onlyDownload set, audio replaces the AudioControllerDelegate play list
                // starting at index 0.
                if (currentType == 1) {
                  startActivity(new Intent(CategoryActivity.this, PlayerVideoViewActivity.class)
                  .putParcelableArrayListExtra("playerVideoInfos", mediaInfos)
                  .putExtra("startIndex", 0).putExtra("onlyDownload", true));
                } else {
                  AudioControllerDelegate.getInstance().updatePlayList(mediaInfos, 0, true);
                }
              }
              handled = false;
              break;
            case R.id.menu_download:
              // Passes the adapter's current data, so it covers whichever tab is selected.
              showAllDownLoad(adapter.getData());
              handled = false;
              break;
            case R.id.menu_sync:
              SyncUtils.syncPrecess(CategoryActivity.this);
              break;
            default:
              handled = false;
          }
          return handled;
        }
      });
      resourceModel = new ResourcePackageData();
      // parseInt throws NumberFormatException for a non-numeric id; every id matched above is
      // numeric.
      resourceModel.moduleId = Integer.parseInt(packageId);
      resourceModel.moduleName = classifyResourceCategoryNew.name;
      resourceModel.moduleFlag = 4;// 分类标记
      // Stores the drawable resource id as its decimal string, e.g. an unmatched category gives
      // "0".
      resourceModel.imgUrl = resourceId + "";
      resourceModel.remark = remark;

      // tab
      tlTab.setVisibility(View.VISIBLE);
      // Two empty tabs are added first because setupTabIcons fetches positions 0 and 1 and would
      // get null otherwise.
      tlTab.addTab(tlTab.newTab());
      tlTab.addTab(tlTab.newTab());

      setupTabIcons();

      // 默认选中视频tab
      View view = tlTab.getTabAt(0).getCustomView();
      ImageView img_title = (ImageView) view.findViewById(R.id.iv_tab);
      img_title.setImageResource(R.mipmap.tab_video_select);
      tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override public void onTabSelected(TabLayout.Tab tab) {
          View view = tab.getCustomView();
          // The tag is the Integer position stored by getTabView, unboxed here to tell which tab
          // was chosen.
          int position = (int) view.getTag();
          ImageView img_title = (ImageView) view.findViewById(R.id.iv_tab);
          // The selected tab gets its highlighted icon on its own view; the other tab's view is
          // fetched by index and reset to its normal icon. The bound 2 matches the two tabs and
          // icon arrays.
          for (int i = 0; i < 2; i++) {
            if (i == position) {
              img_title.setImageResource(tabIconsSelect[i]);
            } else {
              View viewother = tlTab.getTabAt(i).getCustomView();
              ImageView img_title_other = (ImageView) viewother.findViewById(R.id.iv_tab);
              img_title_other.setImageResource(tabIcons[i]);
            }
          }
          // The currentType checks stop a reload when the tab already matches, e.g. choosing video
          // while currentType is 1 requests nothing.
          if (position == 0 && currentType != 1) {
            currentType = 1;
            getResource(0);
          } else if (position == 1 && currentType != 2) {
            currentType = 2;
            getResource(0);
          }
        }
        @Override public void onTabUnselected(TabLayout.Tab tab) {
        }
        @Override public void onTabReselected(TabLayout.Tab tab) {
        }
      });
      lvList.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 300));
      lvList.setNormalHeader(
          LayoutInflater.from(this).inflate(R.layout.activity_resource_package_detail_head, lvList, false));
      lvList.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
      // Load-more stays off until a non-empty first page arrives, at which point getResource turns
      // it on.
      lvList.disableLoadmore();
      // Created after resourceModel is filled, since the adapter receives that object.
      adapter = new ResourceListAdapter(this,resourceModel);
      adapter.setCustomLoadMoreView(LayoutInflater.from(this).inflate(R.layout.custom_bottom_progressbar, lvList, false));
      lvList.setAdapter(adapter);
      // Loads the first page of the default video tab.
      getResource(0);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.resource, menu);
    return true;
  }

  private void setupTabIcons() {
    tlTab.getTabAt(0).setCustomView(getTabView(0));
    tlTab.getTabAt(1).setCustomView(getTabView(1));
  }

  /**
   * Inflates the custom tab view with its title in 12sp text and the normal icon for position, and
   * tags it with position so onTabSelected can recover which tab it is.
   */
  public View getTabView(int position) {
    View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
    TextView txt_title = (TextView) view.findViewById(R.id.tv_tab);
    txt_title.setText(titles[position]);
    txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    ImageView img_title = (ImageView) view.findViewById(R.id.iv_tab);
    img_title.setImageResource(tabIcons[position]);
    view.setTag(position);
    return view;
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * Hands BaseActivity the bound toolbar, which is null until ButterKnife.bind has run.
   */
  @Override public CustomToolbar getToolbar() {
    return toolBar;
  }

  /**
   * Requests one page of at most 10 items beginning at offset for this category and the current
   * media type. The call runs on an io thread, results arrive on the main thread, and the
   * subscription is registered with the activity. A loading dialog is shown first and hidden on
   * both success and error.
   */
  void getResource(final int offset) {
    showLoadingDialog();
    registerSubscription(MyRetrofitManager.getYxtRetrofit().create(ResourceService.class)
        .categoryResourceList(resourceModel.moduleId,currentType == 1 ? "mp4" : "mp3",offset, 10)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<BaseResponse<List<ResourceData>>>() {
          @Override public void call(BaseResponse<List<ResourceData>> resourceResponse) {
            hideLoadingLoading();
            if(resourceResponse.data != null && resourceResponse.data.size() > 0){
              // Offset 0 replaces the list and installs the load-more listener; any other offset
              // appends. E.g. after a first page of 10 items, reaching the end calls getResource
              // with the adapter's item count, 10.
              if(offset == 0){
                adapter.setData(resourceResponse.data);
                lvList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                  @Override public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                    getResource(adapter.getAdapterItemCount());
                  }
                });
                // Reenabled on every first page because an earlier empty result, or a previous
                // tab, may have switched load-more off.
                lvList.reenableLoadmore();
              }else{
                adapter.addData(resourceResponse.data);
              }

            }else{
              // A missing or empty page ends paging: on the first page the list is cleared, and in
              // both cases load-more is turned off and an end-of-list message is shown.
              if(offset == 0) adapter.setData(new ArrayList<ResourceData>());
              lvList.disableLoadmore();
              AlertMessage.show(CategoryActivity.this,"到头了，就这些了");
            }

          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            hideLoadingLoading();
            // Stops any refresh indicator and asks the user to try again; load-more state is left
            // as it was.
            lvList.setRefreshing(false);
            AlertMessage.show(CategoryActivity.this,"请您稍后再试");
          }
        }));
  }

  /**
   * Redraws the list for every DownloadStore action except adding a task and task-list changes, so
   * per-item download state is refreshed; other store ids are ignored.
   */
  @Override public void onRxStoreChanged(@NonNull RxStoreChange change) {
    switch (change.getStoreId()) {
      case "DownloadStore":
        switch (change.getRxAction().getType()) {
          case "ACTION_ADD_TASK":
          case "ACTION_TASK_LIST_CHANGED":
            break;
          default:
            adapter.notifyDataSetChanged();
        }
        break;
    }
  }

  @Override public void onRxError(@NonNull RxError rxError) {

  }

  @Override public void onRxViewRegistered() {

  }

  @Override public void onRxViewUnRegistered() {

  }

  @Nullable @Override public List<RxStore> getRxStoreListToRegister() {
    // DownloadStore is the only store registered, which is why onRxStoreChanged checks just that
    // id.
    return Arrays.asList(new RxStore[]{DownloadStore.instance()});
  }

  @Nullable @Override public List<RxStore> getRxStoreListToUnRegister() {
    return null;
  }
}
