/*
 * Shows a search screen whose single list view holds either the saved search history or the
 * results of the current keyword. A search starts from the keyboard or the search icon. It saves
 * the keyword to the local database, dropping an older copy of the same text, and stores it in
 * SPUtil under "searchContent". It then calls updateData, which runs getSearchAsy in the
 * background. Paging goes through updateData with isFromOther false, so its results are appended
 * instead of replacing the adapter. The flag isResult records which content the list shows and
 * decides whether a row tap opens a resource or copies a history term into the input.
 */
package com.milalix.youxt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.MyResourceAdapter;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.ResourceSearchContent;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.RequestDividePageTask;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.utils.UmengCustomEventConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 搜索页面
 */
public class ResourceSearchActivity extends BaseActivity implements RequestDividePageTask{

	private ImageView ivBack;// 返回主页面

	private Button btnClearSearchHistory;// 清空搜索历史对应的按钮

	private EditText etSearcheContent;// 搜索内容

	private ListView lvHistorySearch;// 搜索历史记录的列表

	private ImageView ivSearch;// 搜索的按钮

	private FinalDb db;// 数据库操作的实例

	private TextView tvTitle;// 标题栏的标题

	private boolean isResult = false;// 标记是否有搜索结果

	private TextView textRecentSearch;// 最近搜索的标题

	SPUtil sp;

	/**
	 * Module id from the "modelid" intent extra; it is passed to every search request and stays
	 * empty when the extra is missing.
	 */
	private String modleId="";

	/**
	 * Read by getSearchAsy.onPostExecute: true makes it hand the page to searchAdapter.setData and
	 * attach that adapter, false appends the page to it.
	 */
	private boolean isFromOtherSearch = true; // true 表示新的搜索，false 表示分页加载
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_search);
		sp = SPUtil.getInstance(this);
		db = FinalDb.create(this);
		modleId=getIntent().getStringExtra("modelid");
		// The title-search event is recorded only when the activity was started without this
		// extra.
		if (modleId == null) {
			modleId = "";
			CommonUtil.staticEvent(this, UmengCustomEventConstants.titleSearch);
		}
		initView();
		setListener();
		initHistorySearchContent(); // 显示历史记录列表内容
		// Registers this activity as the RequestDividePageTask for the list, so page requests
		// arrive through updateData.
		CommonUtil.registerDividePageListener(lvHistorySearch, this, this);
		searchAdapter = new MyResourceAdapter(this, "");
	}

	/**
	 * Collects every non-empty page returned by getSearchAsy; this class adds to it but never
	 * reads it.
	 */
	List<ResourceDetail> resourceDetailList = null;

	private void initView() {
		resourceDetailList = new ArrayList<ResourceDetail>();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivBack = (ImageView) findViewById(R.id.iv_title_left);
		lvHistorySearch = (ListView) findViewById(R.id.lv_history_search);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		etSearcheContent = (EditText) findViewById(R.id.et_search_content);
		btnClearSearchHistory = (Button) findViewById(R.id.btn_clear_search_history);
		lvHistorySearch.setEmptyView(findViewById(R.id.empty_view));
		textRecentSearch = (TextView) findViewById(R.id.text_recent_search);
	}

	/**
	 * 显示搜索历史记录
	 */
	private void initHistorySearchContent() {
		// 从数据库中获取所有的搜索记录
		List<ResourceSearchContent> searchContentS = db
				.findAll(ResourceSearchContent.class);
		// Reversed so that, if findAll returns rows in save order, the most recently saved keyword
		// is at the top.
		if (searchContentS != null) {
			// 将所搜搜索的记录列表反转
			Collections.reverse(searchContentS);
			HistorySearchAdapter adapter = new HistorySearchAdapter(
					searchContentS);
			lvHistorySearch.setAdapter(adapter);
		}
	}

	private void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText(getString(R.string.resource_search));

		etSearcheContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String searchStr = etSearcheContent.getText().toString().trim();
				boolean handled = false;
				// Accepts both the IME search action and an Enter key event; event can be null for
				// IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						(event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if(searchStr==null || "".equals(searchStr)) {
						showShortToast("搜索内容为空");
					}else {
						// Delegates to the search icon so both entry points share the
						// save-and-query path below.
						ivSearch.callOnClick();
					}
					// Returning true consumes the action even when the text was empty.
					handled = true;
				}
				return handled;
			}
		});
		// 搜索按钮的点击事件
		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.staticEvent(ResourceSearchActivity.this, UmengCustomEventConstants.searchCommit);
				final String searchContent = etSearcheContent.getText()
						.toString(); // 输入框的文字
				// The emptiness test uses the trimmed text, but the untrimmed text is what gets
				// saved and searched.
				if (searchContent != null && !searchContent.trim().equals("")) {
					Log.d("TAG", "searchContent" + searchContent);
					ResourceSearchContent sc = new ResourceSearchContent(
							searchContent);
					List<ResourceSearchContent> searchList = db
							.findAll(ResourceSearchContent.class); // 查询数据库中存储的所有历史搜索记录
					// 保存搜索记录
					if (searchList.size() != 0) {
						// Removes at most one earlier record with identical text, then saves the
						// new one, so a repeated keyword keeps a single, freshly saved row.
						for (int i = 0; i < searchList.size(); i++) {
							String s = searchList.get(i).getMsg();
							if (sc.getMsg().equals(s)) {
								db.delete(searchList.get(i));
								break;
							}
						}
						db.save(sc);
					} else {
						db.save(sc);
					}
					// Must precede updateData, which reads the keyword from this SPUtil key rather
					// than from its urls argument.
					sp.putString("searchContent",searchContent);
					// Requests the first page: start position 0, 20 rows, and true so the result
					// replaces whatever the list showed.
					updateData(0 , 20 ,true, searchContent
					);
				} else {
					showShortToast("搜索内容为空");
				}
			}
		});

		btnClearSearchHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.staticEvent(ResourceSearchActivity.this, UmengCustomEventConstants.clearSearchHistory);
				/**
				 * 清空历史搜索的内容
				 */
				db.deleteByWhere(ResourceSearchContent.class, null);
				// Reloading gives the list an empty history adapter, so the empty view set in
				// initView appears.
				initHistorySearchContent();
			}
		});

		// 点击搜索历史的列表,如果是资源就跳转到详情页面，否则替换关键字
		lvHistorySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				// When results are shown, position indexes searchAdapter's data; otherwise the row
				// tag set by HistorySearchAdapter.getView holds the keyword.
				if (isResult) {
					Log.d("TAG","TIAOZHUAN");
					opentResourceDetail((ResourceDetail) searchAdapter.getData().get(position), 0);
				}else{
					Object tag = view.getTag();
					if(tag != null && tag instanceof String) {
						try {
							etSearcheContent.setText((String)tag);
							// Puts the cursor after the copied keyword so typing continues at the
							// end.
							Selection.setSelection(etSearcheContent.getText(), ((String)tag).length());
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		});
	}

	/**
	 * Lists saved keywords; each row view carries its keyword as the tag, which the item-click
	 * handler reads.
	 */
	private class HistorySearchAdapter extends BaseAdapter {

		private List<ResourceSearchContent> historyContents = new ArrayList<ResourceSearchContent>();

		public HistorySearchAdapter(List<ResourceSearchContent> historyContents) {
			this.historyContents = historyContents;
		}

		@Override
		public int getCount() {
			return historyContents.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; callers take the keyword from the view tag
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String onceSearchContent = historyContents.get(position).getMsg();
			if (convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.resource_search_hirtory_item, null);
			}
			TextView tvOnceSearchContent = (TextView) convertView.findViewById(R.id.tv_search_hitory_item);
			tvOnceSearchContent.setText(onceSearchContent);
			tvOnceSearchContent.setTextSize(15);
			// Set on every bind, since a recycled row must carry the keyword of its new position.
			convertView.setTag(onceSearchContent);
			return convertView;
		}


	}

	// 搜索关键字，接收关键字进行获取搜索结果
	class getSearchAsy extends
	AsyncTask<String, Void, List<ResourceDetail>> {
		/**
		 * Takes keyword, start position and page size as string params 0 to 2; list stays null if
		 * the request throws, which onPostExecute treats like an empty page.
		 */
		List<ResourceDetail> list = null;
		/**
		 * Kept from params[1] so onPostExecute can tell the first page ("0") from later ones.
		 */
		private String pageIndex;
		private String pageSize;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected List<ResourceDetail> doInBackground(String... params) {
			// 接收搜索的关键字
			try {
				String userId = "";
				// Searches with an empty user id when no user is logged in.
				if (EducationApplication.user != null) {
					userId = EducationApplication.user.userId;
				}
				pageIndex = params[1];
				pageSize = params[2];
				list = Api.getInstance(
						ResourceSearchActivity.this)
						.search(params[0], modleId, userId,
								10005,
								"" + params[1], "" + params[2]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ResourceDetail> result) {
			super.onPostExecute(result);
			hidenDialog();
			// Any non-empty page switches the list to result mode and hides the clear-history
			// button.
			if (result != null && result.size() > 0) {
				resourceDetailList.addAll(result);
				isResult = true;
				btnClearSearchHistory.setVisibility(View.INVISIBLE);
				textRecentSearch.setText("搜索结果");
				if (isFromOtherSearch){
					searchAdapter.setData(result);
					lvHistorySearch.setAdapter(searchAdapter);
				}else{
					searchAdapter.addData(result);
					searchAdapter.notifyDataSetChanged();
				}

			} else if (pageIndex != null && "0".equals(pageIndex)) {
				// Only an empty first page restores the history view; an empty later page changes
				// nothing, so paging past the last result simply stops.
				isResult = false;
				showShortToast("没有搜索到资源！！");
				btnClearSearchHistory.setVisibility(View.VISIBLE);
				textRecentSearch.setText(R.string.recent_search);
				lvHistorySearch.setEmptyView(findViewById(R.id.empty_view));
				initHistorySearchContent();
			}

		}
	}

	/**
	 * Created at the end of onCreate and filled by getSearchAsy; it is attached to the list only
	 * when a new search returns rows.
	 */
	MyResourceAdapter searchAdapter;
	@Override
	public void updateData(int firstPosition, int pageSize , boolean isFromOther, String ... urls) {
		// Stored before the task starts because onPostExecute reads it afterwards; for example
		// updateData(0, 20, true) runs getSearchAsy with "0" and "20" and a replacing result.
		isFromOtherSearch = isFromOther;
		getSearchAsy asy = new getSearchAsy();
		asy.execute(sp.getString("searchContent", ""),firstPosition+"",pageSize+"");
	}
}
