/*
 * Shows one resource package's detail screen. The screen has a header whose icon, title and intro
 * text are picked by package id, a video/audio tab switch, a paged list of the package's resources
 * loaded from the server, and a button that adds the package to or removes it from the home page.
 * onCreate builds the ResourceModel that stands for the package, wires the views and requests the
 * first page. A tab change rebuilds both adapters and requests again. updateData cancels the
 * previous QueryResourceByClassifyIdTask and starts a new one, whose result is appended to the
 * adapter that matches currentType. Subscription changes are written through ResourceModelDao on a
 * background thread, sent to the server when a user is logged in, and then MainActivity's handler
 * is messaged.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.CategoryResourceListAdapter;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.dao.ResourceModelDao;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.thread.NotifyServerOrderModel;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.RequestDividePageTask;
import com.milalix.youxt.utils.UmengCustomEventConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 资源包详情页面。<br/>
 * 
 */
public class CategoryDetailActivity extends BaseActivity implements
		RequestDividePageTask, AdapterView.OnItemClickListener {
	/**
	 * The latest list query, kept so that updateData can cancel it before starting another; tab
	 * switches and paging both go through it.
	 */
	private QueryResourceByClassifyIdTask qrbcit;
	/**记录当前的资源类型。**/
	private int currentType = 1;
	private ListView lvList;
	private ImageView ivMoudleIcon;
	private Button bOrderOrCancel;
	private TextView intro;
	private ResourceModelDao modelDao;
	/**
	 * Taken from the "resource_model" extra and passed to Integer.parseInt for the adapters, the
	 * API query and item clicks, so it must hold a numeric string.
	 */
	private String packageId;
	private CategoryResourceListAdapter adapter, adapter2;//adapter-->视频，adapter2-->音频
	private String remark;
	private ResourceModel resourceModel;
	private RadioGroup rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		modelId = "-1101";
		setContentView(R.layout.activity_resource_package_detail);
		modelDao = new ResourceModelDao(getBaseContext());
		Intent fromIntent = getIntent();
		if (null != fromIntent) {
			packageId = fromIntent.getStringExtra("resource_model");
		}
		// The model carries only this package's id, flags and name; initOrderState and doClick use
		// it to read and write the subscription state.
		resourceModel = new ResourceModel();
		resourceModel.id = packageId;

		resourceModel.moduleFlag = 4;
		resourceModel.type = 4;
		// Both adapters must exist before initView, because initView installs adapter on the list
		// straight away.
		adapter = new CategoryResourceListAdapter(this, Integer.parseInt(packageId));
		adapter2 = new CategoryResourceListAdapter(this, Integer.parseInt(packageId));
		initView();
		setListener();
		// Only the ids listed below set an image, name and remark; any other id leaves resourceId
		// at 0 and the title and intro empty.
		if (null != packageId && !packageId.equals("")) {
			int resourceId = 0;
			String resourceName = "";
			remark="";
			if (packageId.equals("536")) {
				resourceId = R.drawable.yyqm_bg;
				resourceName = "英语启蒙";
				remark = "英语启蒙包括各类通俗易懂的英文儿歌，轻松活波的英文歌曲，以及一些英语故事视频，旨在促进幼儿智力能力发展，用寓教于乐的方式模仿孩子学习母语的过程，遵从儿童成长的生理和心理特点，为孩子提供了非常好的英语学习内容。";
			} else if (packageId.equals("531")) {
				resourceId = R.drawable.egty_bg;
				resourceName = "儿歌童谣";
				remark = "儿歌是民歌的一种，全国各地都有。内容多反映儿童的生活情趣，传播生活、生产知识等。歌词多采用比兴手法，词句音韵流畅，易于上口，曲调接近语言音调，节奏轻快，有独唱或对唱；童谣，是为儿童作的短诗，强调格律和韵脚，通常以口头形式流传，许多童谣都是根据古代仪式中的惯用语逐渐加工流传而来，或是以较晚一些的历史事件为题材加工而成。";
			} else if (packageId.equals("535")) {
				resourceId = R.drawable.thyy_bg;
				resourceName = "童话寓言";
				remark = "童话寓言包含各类经典童话故事和寓言故事。童话是具有浓厚幻想色彩的虚构故事，通过丰富的想象、幻想、夸张、象征的手段来塑造形象，反映生活，其语言通俗生动，故事情节往往生动可爱，引人入胜；寓言用比喻性的故事来寄托意味深长的道理，给人以启示。能够教给小朋友们勇敢、热情、善良、乐观、慈爱，反对卑鄙、怯懦、邪恶、虚伪。";
			} else if (packageId.equals("537")) {
				resourceId = R.drawable.zsjx_bg;
				resourceName = "知识教学";
				remark = "知识教学包含基本的拼音教学、简单的汉字教学、0-9的数字教学等基本能力教学，用通俗易懂的语言，将这些基本知识教给孩子，并合理有效地开发培养孩子的思维能力和记忆力。";
			} else if (packageId.equals("534")) {
				resourceId = R.drawable.mmyy_bg;
				resourceName = "好音乐";
				remark = "好音乐主要包括两类内容，一类是经典的轻音乐、钢琴曲，另一类是不仅小孩喜欢，大人也耳熟能详、喜闻乐见的歌曲。轻音乐一般结构小巧简单，节奏明快舒展，旋律优美动听，常常由钢琴和小提琴演奏，非常有利于孩子的身心放松和初步的乐感培养。";
			} else if (packageId.equals("593")) {
				resourceId = R.drawable.cgs_bg;
				resourceName = "长故事";
				remark = "长故事包括多集联播的动画片和广播剧。已上线的动画片包括森林里的故事，麻辣父子、外星兔棒棒、水浒英雄列传、龙岛小侠等。已上线的广播剧包括西游记、三国等四大名著，黑猫警长、葫芦兄弟等经典国产故事，不一样的卡梅拉、爱丽丝梦游仙境、鲁滨孙漂流记等优秀海外故事。";
			} else if (packageId.equals("532")) {
				resourceId = R.drawable.gxwh_bg;
				resourceName = "国学文化";
				remark = "国学的发展史囊括着中国几千年来的文化、哲学发展脉络，它是我们中国漫长的传统社会中留下的文化链接，它广泛地包含了中国古代的文化与学术。在本模块中，主要包括百家姓、弟子规、三字经等经典传统文化儿童读物，也包括了一些成语故事和唐诗宋词，通过朗朗上口的朗读和背诵，对孩子的传统文化教学打下基础。";
			} else if (packageId.equals("589")) {
				resourceId = R.drawable.kpzs_bg;
				resourceName = "科普与安全";
				remark = "科普与安全分类包括科普知识和安全知识。科普知识是一种用通俗易懂的语言，来解释种种科学现象和理论的知识文字。包含各类有趣的科学小故事，能够激发孩子学习科学的兴趣，让孩子更好地学习科学知识。孩子是父母心中的宝贝，更是全家幸福快乐的小天使。如何能预防危险的发生？如何能使孩子们平安健康地成长？安全知识类内容涵盖了小朋友生活中可能遇到的各种各样的安全问题，教孩子们学会自我保护，应对一些较为简单的突发事件。";
			} else if (packageId.equals("591")) {
				resourceId = R.drawable.onetwo_bg;
				resourceName = "0-2岁";
				remark = "0-1岁的宝宝身体柔软，活动能力较差，但是对于声音和音乐的感知却非常敏感，父母可以给宝宝播放本类别下的音频资源，既包括柔和的轻音乐，也有欢快轻柔的歌谣。纯净清晰的音乐，非常有助于宝宝大脑的开发。1-2岁的宝宝，还没有上幼儿园，但是已经具备了一些基本的活动能力，已经能简单地和成年人交流，思考能力需要得到进一步的开发。这个年龄段宝宝除了可以继续听轻音乐和儿歌外，也可以开始短时间接触视频类内容，接受更广泛的信息量，模仿视频中简单的舞蹈动作，这些过程对孩子大脑发育和培养手眼协调能力会有帮助。";
			} else if (packageId.equals("540")) {
				resourceId = R.drawable.twofour_bg;
				resourceName = "2-4岁";
				remark = "2-4岁的宝宝已经具备了基本的交流能力和思考能力，在这个阶段，本模块主要包括了儿歌、安全知识、国学知识及其他短故事，注重智商和情商的共同发展，帮助宝宝养成良好生活习惯，培养宝宝对阅读的兴趣，鼓励他们初步探索自然和周围的社会，养成良好的学习习惯，提高自理能力，发展逻辑思维和创造力。";
			} else if (packageId.equals("541")) {
				resourceId = R.drawable.foursix_bg;
				resourceName = "4-6岁";
				remark = "4-6岁主要针对幼儿园中班及以上的宝宝，包含儿歌、早期教育、安全知识、国学知识和长篇故事等内容，注意培养孩子的探索能力和创造力，提高社会交往能力，感受传统文化，增强艺术表现力，鼓励孩子进行科学探索，锻炼独立思考的能力，提高自主学习和社会交往能力，为进入小学做准备。";
			} else if (packageId.equals("522")) {
				resourceId = R.drawable.cf_bg;
				resourceName = "吃饭";
				remark = "许多孩子在吃饭时好动不听话，家长也很着急。其实只要让孩子看看动画、听听故事，孩子就会安静下来，老老实实把饭吃完。因为吃饭的时间比较固定，因此可以看一些或听一些连续性的动画片或广播剧。这样吃饭的时间就会成为小朋友的一种期待。本模块选择的动画和故事都属于轻松娱乐型的，情节非常简单易懂，不需要动脑子，是孩子们喜闻乐见的内容。";
			} else if (packageId.equals("590")) {
				resourceId = R.drawable.xghxg_bg;
				resourceName = "习惯和性格";
				remark = "在小朋友成长过程中除了智力培养，生活习惯和性格培养也是非常重要的。养成良好的生活习惯对于孩子的一生都非常重要，幼儿期养成的良好习惯将会影响人的一生。而好的性格和情商对于孩子未来的生活幸福、事业成功可能起着比智商和学历更重要的作用。本类别的内容，既包括洗手、刷牙、看红绿灯等一些基本良好生活习惯的指引，也收录了很多引导孩子区分善恶美丑、提升情商的小故事，为孩子在智力以外的全面发展提供帮助。";
			} else if (packageId.equals("524")) {
				resourceId = R.drawable.qc_bg;
				resourceName = "起床";
				remark = "起床歌谣这个模块包括各类欢快明朗的儿童歌谣和音乐乐曲，各种语气调皮可爱的歌谣和明快清亮的音乐，在清晨的时候响起，希望能为孩子们在起床的时候带来一点开心一点快乐一点动力，并且养成早早按时起床，不要赖床的好习惯。打败懒惰，开心起床！";
			} else if (packageId.equals("523")) {
				resourceId = R.drawable.sq_bg;
				resourceName = "睡前";
				remark = "晚上临睡前，又是孩子们的一个记忆高峰，睡前故事有助于提高孩子的理解能力、想象能力和逻辑思维能力，对于大脑的发育有很大帮助。睡前故事也属于幼儿文学作品的一部分，大都是根据幼儿心理特点专门为幼儿创作的，有浓郁的情意可以打动孩子的心，有高尚的童趣，能够给孩子带来欢乐和宁静。同时轻柔的乐曲也有助于孩子睡前平稳心情，轻松入睡。";
			} else if (packageId.equals("526")) {
				resourceId = R.drawable.xxx_bg;
				resourceName = "想学习";
				remark = "小孩子有学习意愿的时候，可以教他们认识数字、拼音、汉字、英文字母、简单英文单词、简单的加减乘除，这类知识的学习一方面有助于开发孩子智力、记忆力，一方面有助于为幼小衔接打好基础。另外，学习一些简单的国学知识、科普知识，对小朋友开拓视野、提升综合素质也很有帮助。";
			} else if (packageId.equals("525")) {
				resourceId = R.drawable.zls_bg;
				resourceName = "在路上";
				remark = "在路上包括各类欢快明朗的儿童歌谣、小故事等。好动的小孩子坐在车上，时间稍微长点，就很容易感到乏味，甚至会不停哭闹。爸爸妈妈可以通过手机播放一些轻松明快的音视频内容，无论是欢快的歌谣，还是精彩的小故事，都会让孩子快速忘记旅途的枯燥，甚至喜欢上这种在路上的感觉。";
			} else if (packageId.equals("592")) {
				resourceId = R.drawable.hhz_bg;
				resourceName = "哄孩子";
				remark = "亲爱的粑粑麻麻，当你看孩子看到很累，自己需要休息一小会儿，需要一个东西占用宝宝的注意力时，你就直接给宝宝播放这个栏目的内容吧，这个类目内容很丰（pang）富（za），宝宝总能找到他/她喜欢的内容。";
			}
			resourceModel.name = resourceName;
			((TextView) findViewById(R.id.tv_title)).setText(resourceName);

			ivMoudleIcon.setImageResource(resourceId);
			// 进行收起与展开。
			if (remark.length() >= 34) {
				SpannableStringBuilder ssb = new SpannableStringBuilder("（展开）");
				// 给指定范围的字符设置指定的前景色
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#69BF2A")),
						0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The four-character span from 0 to 4 was set before this insert; inserting at its
				// start moves it along, so only the "（展开）" suffix stays green.
				ssb.insert(0, remark.substring(0, 27) + "...");
				intro.setText(ssb);
				intro.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The full remark and the package name go to the intro screen as the
						// "intro" and "title" extras.
						startActivity(new Intent(getBaseContext(),ResourcePackageIntroActivity.class).putExtra("intro", remark).putExtra("title", resourceModel.name));
					}

				});
			}else{
				intro.setText(remark);
			}
		}
		// Loads the first page, starting at index 0 with 20 items, for the current type (video at
		// start).
		updateData(0, 20, false);
	}

	/**初始化view。
	 * 
	 * */
	private void initView() {
		lvList = (ListView) findViewById(R.id.lv_list);
		// The header is inflated against lvList without being attached, so it gets list layout
		// params, and it is added before setAdapter.
		View head = LayoutInflater.from(this).inflate(
				R.layout.activity_resource_package_detail_head, lvList, false);
		ivMoudleIcon = (ImageView) head.findViewById(R.id.iv_pic);
		bOrderOrCancel = (Button) head.findViewById(R.id.b_order_or_cancel);
		intro = (TextView) head.findViewById(R.id.tv_intro_txt);

		lvList.addHeaderView(head);
		lvList.setAdapter(adapter);
		rg = (RadioGroup) findViewById(R.id.rg_tab);
		rg.setVisibility(View.VISIBLE);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Fresh adapters on every tab change drop the pages already loaded, so the chosen
				// type's list starts again from index 0.
				adapter = new CategoryResourceListAdapter(
						CategoryDetailActivity.this,
						Integer.parseInt(packageId));
				adapter2 = new CategoryResourceListAdapter(
						CategoryDetailActivity.this,
						Integer.parseInt(packageId));
				switch (checkedId) {
				case R.id.rb_video:
					currentType = 1;
					lvList.setAdapter(adapter);
					break;
				case R.id.rb_audio:
					currentType = 2;
					lvList.setAdapter(adapter2);
					break;
				default:
					break;
				}
				//切换了tab重新向服务器请求数据。
				updateData(0, 20, false);
			}
		});
		// Must run after packageId and resourceModel are set in onCreate, because the subscription
		// lookup uses resourceModel.id.
		initOrderState();
	}

	private void setListener() {
		findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		lvList.setOnItemClickListener(this);
		// Hands the list and this activity, as its RequestDividePageTask, to the shared paging
		// helper.
		CommonUtil.registerDividePageListener(lvList, this, this);
		
	}

	private void initOrderState() {
		if (null != resourceModel) {
			// The button label follows the state stored in the DAO, and resourceModel.isOrder is
			// synced to it so that doClick knows which way to toggle.
			if (modelDao.isOrder(resourceModel.id)) {
				resourceModel.isOrder = true;
				bOrderOrCancel.setText("从首页取消");
			} else {
				resourceModel.isOrder = false;
				bOrderOrCancel.setText("添加到首页");
			}
			
			bOrderOrCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (resourceModel.isOrder) {
						doClick();
					} else {
						// Removing is always allowed, but adding is refused once the DAO already
						// lists 50 subscribed items.
						if (modelDao.getOrderContentList().size() >=50) {
							Toast.makeText(CategoryDetailActivity.this, "首页最多订阅50个资源包,请先取消旧的再订新的吧", Toast.LENGTH_SHORT).show();
						}else{
						doClick();
						}
					}
				}
			});
		}
	}

	/**
	 * Toggles the subscription in the background while a loading dialog shows, then relabels the
	 * button from the updated isOrder.
	 */
	private void doClick() {
		 CommonUtil.staticEvent(CategoryDetailActivity.this,UmengCustomEventConstants.subScriptionResourcePackage);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				if (resourceModel.isOrder) {
					// On removal, position -1 is stored with the row, and the server is told "0"
					// only when a user is logged in.
					resourceModel.position = -1;
					resourceModel.isOrder = false;
					modelDao.update(resourceModel);
					if (EducationApplication.user != null) {
						NotifyServerOrderModel notify = new NotifyServerOrderModel(
								Api.getInstance(getApplicationContext()),
								CommonUtil.getUserID(),resourceModel.id,
								"0");
						notify.start();
					}
				} else {
					if (EducationApplication.user != null) {
						NotifyServerOrderModel notify = new NotifyServerOrderModel(
								Api.getInstance(getApplicationContext()),
								CommonUtil.getUserID(),resourceModel.id,
								"1");
						notify.start();
					}
					// On adding, the server is told "1". The model gets the next free position,
					// then the existing row is updated, or a new one is inserted when the DAO has
					// no row for this id.
					resourceModel.isOrder = true;
					List<ResourceModel> mo = new ArrayList<ResourceModel>();
					resourceModel.position = getOrderModelPostion(modelDao
							.getOrderList(EducationApplication.user));
					mo.add(resourceModel);
					if (modelDao.isCategoryExist(resourceModel.id)) {
						modelDao.update(resourceModel);
					} else {
						modelDao.insertList(mo);
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				hidenDialog();
				// Tells the main screen's handler, with code 65538, after every toggle, whichever
				// way it went.
				Message message = MainActivity.mainHandler.obtainMessage();
				message.what = 65538;
				message.sendToTarget();
				if (resourceModel.isOrder) {
					bOrderOrCancel.setText("从首页取消");
				} else {
					bOrderOrCancel.setText("添加到首页");
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();
			}

		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * 得到新订阅模块应使用的位置（已订阅模块的最大位置加一）。
	 * 
	 * @param resourecModelList
	 *            要比较的列表
	 * @return 新模块的位置
	 */
	private int getOrderModelPostion(List<ResourceModel> resourecModelList) {
		// Returns one more than the highest position in the list. For positions 0, 3 and 1 the
		// loop gives 1, then 4, then stays 4. A null or empty list gives 0, and removed rows at -1
		// never raise the result.
		int result = 0;
		if (null != resourecModelList) {
			for (ResourceModel rm : resourecModelList) {
				if (rm.position >= result) {
					result = rm.position + 1;
				}
			}
		}
		return result;
	}

	@Override
	public void updateData(int startIndex, int pageSize, boolean isFromOther,
			String... otherArgs) {
		// Cancelling the earlier task keeps a slow reply from appending its rows after a newer
		// request.
		if (null != qrbcit) {
			qrbcit.cancel(true);
		}
		qrbcit = new QueryResourceByClassifyIdTask();
		// startIndex and pageSize go to the task as params[0] and params[1].
		qrbcit.executeOnExecutor(Executors.newCachedThreadPool(), startIndex,
				pageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The header view sits at position 0, and the wrapped adapter gives no ResourceDetail
		// there, so the instanceof check ignores header taps.
		Object obj = lvList.getAdapter().getItem(position);
		if (obj instanceof ResourceDetail) {
			ResourceDetail rd = (ResourceDetail) lvList.getAdapter().getItem(position);
			opentResourceDetail(rd, Integer.parseInt(packageId));
		}
	}

	private class QueryResourceByClassifyIdTask extends
			AsyncTask<Integer, Integer, List<ResourceDetail>> {
		/**
		 * Saved in doInBackground so that onPostExecute can use the same paging values for the
		 * no-data tip and the scroll position.
		 */
		private int startIndex;
		private int pageSize;

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected List<ResourceDetail> doInBackground(Integer... params) {
			startIndex = params[0];
			pageSize = params[1];
			List<ResourceDetail> details = null;
			IApi api = Api.getInstance(CategoryDetailActivity.this);
			try {
				// currentType is read when the task runs, so 1 asks for "mp4" and any other value
				// asks for "mp3".
				String s = currentType==1?"mp4":"mp3";
				details = api.queryResourceByClassifyId(packageId,s,
						params[0], params[1],10069);
			} catch (Exception e) {
				// Any failure is only printed, and details stays null, so nothing is appended.
				e.printStackTrace();
			}
			return details;
		}

		@Override
		protected void onPostExecute(List<ResourceDetail> result) {
			hidenDialog();
			CommonUtil.dividePageNoDataTip(result, startIndex, pageSize);
			if (null != result) {
				// The rows go to the adapter of the type selected when the query finishes, and are
				// appended to the pages already there.
				switch (currentType) {
				case 1:
					adapter.addData(result);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					adapter2.addData(result);
					adapter2.notifyDataSetChanged();
					break;
				default:
					break;
				}
				// Scrolls back to seven rows before the start of the new page: for startIndex 20
				// the selection is 13. The first page, at index 0, does not scroll.
				if (startIndex>=7) {
					lvList.setSelection(startIndex-7);
				}
			}
		}

	}


}
