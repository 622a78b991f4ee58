/*
 * Runs a search screen that sends a picked place back to its caller. The screen has two states.
 * ll_search_one shows a two-page pager of category icons and a history list. ll_search_two shows
 * keyword results. Keyword results go into searchInfoList, which is the same list the current
 * SearchListAdapter reads. A keyword result, a history row or a category icon each ends the
 * activity with result code 0 and an Intent built from a Bundle. Picking a keyword result also
 * writes it into history first. initView must run before onCreate uses v and dbHistory.
 */
package com.lormefen.activity;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormefen.DO.DATA;
import com.lormefen.DO.SearchInfo;
import com.lormefen.R;
import com.lormefen.adapter.SearchListAdapter;
import com.lormefen.database.DbHistory;
import com.lormefen.database.DbSearch;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.daoexample.HistorySearch;
import de.greenrobot.daoexample.HistorySearchDao;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ListActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Supplies the history list adapter, the DAO used for inserts, deletes and lookups, and the
	 * cursor that is requeried after clearing.
	 */
	private DbHistory dbHistory;
	private DbSearch dbSearch;

	private ViewPager viewPager;
	/**
	 * The order of views here is the pager's page index; the indicators array is sized from this
	 * list.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	private View pageView1;
	private View pageView2;
	/**
	 * Root layout inflated by hand in initView and then passed to setContentView, so it is null
	 * until initView has run.
	 */
	private ViewGroup v;
	private LinearLayout indicator;
	private ImageView[] indicators;
	private ImageView[] imageButtons;
	private ListView searchHistoryList;
	private ListView searchList;
	private LinearLayout ll_search_one;
	private LinearLayout ll_search_two;
	private ImageView search_back;
	private TextView clean;
	private ImageView nowIndicator;
	private SearchListAdapter searchListAdapter;
	/**
	 * Built once and only ever changed in place, so each new SearchListAdapter and the click
	 * positions in searchList refer to the same list.
	 */
	private List<SearchInfo> searchInfoList;
	private Button btn_search; //搜索的放大镜按钮
	private EditText search_input;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView(v) needs v, which initView inflates. setListAdapter comes after it
		// because ListActivity looks up its list in the content view.
		initView();
		setContentView(v);
		setListAdapter(dbHistory.getAdapter());
	}

	// 初始化
	public void initView() {
		dbSearch = new DbSearch();
		dbHistory = new DbHistory(this);

		LayoutInflater lf = LayoutInflater.from(this);
		v = (ViewGroup) lf.inflate(R.layout.activity_search, null); // 获取主分页函数v
		pageView1 = lf.inflate(R.layout.com_search_page1, null); // 图片分页函数1
		pageView2 = lf.inflate(R.layout.com_search_page2, null); // 图片分页函数2
		pageViews.add(pageView1);
		pageViews.add(pageView2);
		viewPager = (ViewPager) v.findViewById(R.id.viewpager); // 主分页
		indicator = (LinearLayout) v.findViewById(R.id.indicator_group); // 实时显示图片的指示灯
		search_back = (ImageView) v.findViewById(R.id.search_back);
		clean = (TextView) v.findViewById(R.id.clean);
		indicators = new ImageView[pageViews.size()];

		// android.R.id.list is the id ListActivity binds to. This history list is therefore the
		// one served by setListAdapter and onListItemClick.
		searchHistoryList = (ListView) v.findViewById(android.R.id.list);
		searchList = (ListView) v.findViewById(R.id.search_list);
		searchList.setOnItemClickListener(new SearchListOnItemClickListener());
		ll_search_one = (LinearLayout) v.findViewById(R.id.ll_search_one);
		ll_search_two = (LinearLayout) v.findViewById(R.id.ll_search_two);
		searchInfoList = new ArrayList<SearchInfo>();

		// 给指示灯加图片
		for (int i = 0; i < indicators.length; i++) {
			// Each dot is 12 by 12 pixels, with 10 pixels of margin left and right and 5 above and
			// below.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8 + 4, 8 + 4);
			params.setMargins(10, 5, 10, 5);
			nowIndicator = new ImageView(this);
			nowIndicator.setLayoutParams(params);

			// The pager opens on page 0, so the first dot starts out focused to match.
			if (i == 0) {
				nowIndicator.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				nowIndicator.setBackgroundResource(R.drawable.page_indicator);
			}

			indicators[i] = nowIndicator;
			indicator.addView(indicators[i]);
		}

		// viewpager分页适配器
		PagerAdapter pa = new PagerAdapter() { // 创建了一个新类PagerAdapter
			@Override
			public int getCount() { // 重写getcount函数
				return pageViews.size(); // 返回值：页卡个数
			}

			@Override
			public void destroyItem(View container, int position, Object object) { // 删除页卡
				((ViewPager) container).removeView(pageViews.get(position));
			}

			@Override
			public boolean isViewFromObject(View view, Object object) { // 判断一个view是否和一个特定的key相关联
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) { // 新建一个页卡
				((ViewPager) container).addView(pageViews.get(position), 0);
				return pageViews.get(position);
			}

		};

		viewPager.setAdapter(pa); // 调用ViewPager对象，传PageAdapter对象实例；
		// Page changes call back into this activity, and onPageSelected moves the focused dot.
		viewPager.setOnPageChangeListener(this); // 页滑动响应时间setOnPageChangeListener

		// 图片监听
		imageButtons = new ImageView[14];
		// There are 14 icons. Indices 0 to 7 are looked up in the first page and 8 to 13 in the
		// second. DATA.ICONS.img_classfications needs at least 14 ids, and each id must exist in
		// its page, or setOnClickListener below is called on null.
		for (int i = 0; i < imageButtons.length; i++) {
			// 对应分页显示
			if (i < 8) {
				imageButtons[i] = (ImageView) pageView1.findViewById(DATA.ICONS.img_classfications[i]);
			} else {
				imageButtons[i] = (ImageView) pageView2.findViewById(DATA.ICONS.img_classfications[i]);
			}
			// Each listener keeps its own icon index, which CommonListener uses to choose the
			// category.
			imageButtons[i].setOnClickListener(new CommonListener(i));
		}

		// 搜索监听
		search_input = (EditText) v.findViewById(R.id.search_input);
		// The length is recorded in onTextChanged and read in afterTextChanged, which runs after
		// it for the same edit. The search button is visible only while the text is non-empty.
		// btn_search is assigned just below, before any edit can fire this watcher.
		search_input.addTextChangedListener(new TextWatcher() {
			private int length = 0;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				length = s.length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(length > 0) {
					btn_search.setVisibility(View.VISIBLE);
					
				}else {
					btn_search.setVisibility(View.GONE);
				}
			}
		});
		btn_search = (Button) v.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to the result screen; the back button checks ll_search_one to undo
				// this.
				ll_search_one.setVisibility(View.GONE);
				ll_search_two.setVisibility(View.VISIBLE);
				String key = search_input.getText().toString();
				// The adapter must exist before cleanlist, which calls notifyDataSetChanged on it.
				// It is built over the shared list, so whatever searchKey adds to searchInfoList
				// is what searchList shows.
				searchListAdapter = new SearchListAdapter(SearchActivity.this, searchInfoList);
				cleanlist();
				dbSearch.searchKey(searchInfoList, key, SearchActivity.this);
				searchList.setAdapter(searchListAdapter);
			}
		});

		// 后退监听
		search_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the result screen is showing, back returns to the first screen. Otherwise
				// it closes the activity.
				if (View.GONE == ll_search_one.getVisibility()) {
					ll_search_one.setVisibility(View.VISIBLE);
					ll_search_two.setVisibility(View.GONE);
				} else {
					finish();// 结束此activity
				}

			}
		});
		// 清除历史纪录监听
		clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting rows does not update an open cursor, so requery makes the history list
				// show the empty table.
				dbHistory.getHistoryDao().deleteAll();
				dbHistory.getCursor().requery();
				showHistoryBackground();
			}
		});
	}

	// 搜索监听subclass
	private class SearchListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			System.out.println("你点击了第" + position + "行");
			// position indexes searchInfoList directly, which works because the adapter is backed by
			// that same list.
			SearchInfo info = searchInfoList.get(position);		
			// 传递参数
			double[] lat = new double[1];
			double[] lng = new double[1];
			String[] name = new String[1];
			// Type 14 is the search_point icon, for keyword and history picks alike.
			int type = 14;
			
			// The picked result is stored in history before returning, so it appears in the
			// history list the next time this screen opens.
			HistorySearch history = new HistorySearch(null, info.getName(), info.getLat(), info.getLng());
			dbHistory.getHistoryDao().insert(history);
			lat[0] = info.getLat();
			lng[0] = info.getLng();
			name[0] = info.getName();
			Bundle bundle = new Bundle();
			bundle.putDoubleArray("lat", lat);
			bundle.putDoubleArray("lng", lng);
			bundle.putStringArray("locName", name);
			bundle.putInt("type", type);

			// Every pick returns result code 0, so the caller tells picks apart only by the Bundle
			// contents.
			SearchActivity.this.setResult(0, new Intent().putExtras(bundle));
			finish();
		}

	}

	// 清空搜索后的页面
	private void cleanlist() {
		if (searchInfoList != null) {
			// Removing the list from itself empties it in place. The adapter still holds the same
			// object, and notifyDataSetChanged then shows an empty list.
			searchInfoList.removeAll(searchInfoList);
			searchListAdapter.notifyDataSetChanged();
			searchList.setAdapter(searchListAdapter);
		}
	}

	// 搜索历史记录的监听
	@Override
	@SuppressLint("ShowToast")
	public void onListItemClick(ListView l, View v, int position, long id) {
		// 跳出Toast信息
		Toast.makeText(this, "你点击了-----> " + id, 2000).show();

		// 从数据库中取回该历史纪录,传递给key
		List<HistorySearch> result = dbHistory.getHistoryDao().queryBuilder().where(HistorySearchDao.Properties.Id.eq(id)).list();

		// The row id from the history adapter is looked up as the HistorySearch Id, so one match
		// is expected. An empty result would make get(0) throw.
		double latFromDB = result.get(0).getLat();
		double lngFromDB = result.get(0).getLng();
		String locNameFromDB = result.get(0).getLocName();

		// 传递参数
		Bundle bundle = new Bundle();
		// Uses the same keys and one-element arrays as the keyword-result path, with type 14.
		bundle.putDoubleArray("lat", new double[] { latFromDB });
		bundle.putDoubleArray("lng", new double[] { lngFromDB });
		bundle.putStringArray("locName", new String[] { locNameFromDB });
		bundle.putInt("type", 14);

		SearchActivity.this.setResult(0, new Intent().putExtras(bundle));
		finish();
	}

	// 改变指示灯的颜色
	public void onPageSelected(int position) {
		// Exactly one dot is focused. For example, position 1 gives indicators[0] the normal
		// drawable and indicators[1] the focused one.
		for (int i = 0; i < indicators.length; i++) {
			if (i == position) {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i].setBackgroundResource(R.drawable.page_indicator);
			}
		}
	}

	/**
	 * Left empty; the listener interface requires it.
	 */
	public void onPageScrolled(int position, float positionOffset, int pixels) {
	}

	public void onPageScrollStateChanged(int state) { // 页面滑动状态的监听，空实现
	}

	/**
	 * Icons 0 to 11 return the Bundle that dbSearch.searchClass builds from DATA.ICONS.class_name
	 * at that index, then finish. For example, icon 3 passes class_name[3] and 3. Icons 12 and 13
	 * do nothing on click.
	 */
	public class CommonListener implements View.OnClickListener {
		private int iconIndex;

		public CommonListener(int iconIndex) {
			this.iconIndex = iconIndex;

		}

		public void onClick(View v) { // 点击分类功能
			if (iconIndex < 12) {
				SearchActivity.this.setResult(0, new Intent().putExtras(dbSearch.searchClass(DATA.ICONS.class_name[iconIndex], iconIndex)));
				finish();
			}
		}
	}

	// 显示历史记录
	private void showHistoryBackground() {
		// The clear button is always shown. The rounded background is set only while the history
		// cursor has rows.
		clean.setVisibility(View.VISIBLE);
		if (dbHistory.getCursor().getCount() != 0) {
			searchHistoryList.setBackgroundResource(R.drawable.bg_corner);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	// 监听退出
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
