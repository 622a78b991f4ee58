/*
 * Shows a grid of tool shortcuts. Fixed ToolItem objects are built once, then filtered into
 * toolItemList by boolean switches stored in the "addItem" preferences, each defaulting to on,
 * with the "more" item always appended last. onResume rebuilds that list and rebinds the grid so
 * changes made in AddToolsActivity appear on return. Clicking "更多" opens AddToolsActivity, and any
 * other item logs an analytics event and opens WebActivity with the item's name as the title.
 * MainActivity.instance must already exist when this fragment is constructed, because a field
 * initializer uses it.
 */
package com.lormefen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lormefen.R;
import com.lormefen.adapter.FindGridViewAdapter;
import com.lormefen.component.ToolItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends Fragment {

	private View v;
	private GridView gv_tools;
	private FindGridViewAdapter adapter;
	private List<ToolItem> toolItemList = new ArrayList<ToolItem>();

	/**
	 * This is built during construction, and the single Intent is reused for every tool click.
	 */
	private Intent intent = new Intent(
			MainActivity.instance, WebActivity.class);
	
	/**
	 * Shared by all clicks; "title" is overwritten on each click before the bundle is attached.
	 */
	private Bundle mBundle = new Bundle();

	private ToolItem flower, gongWenTong, electricityBill, library, schedule,
			blackboard, bbs, gym_ticket, card_szu, courseSelection, more;

	private SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Automatic activity tracking is turned off so that the manual onPageStart and onPageEnd
		// calls below do the counting.
		MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式
		v = inflater.inflate(R.layout.fragment_find, container, false);
		sp = MainActivity.instance.getSharedPreferences("addItem",
				Context.MODE_PRIVATE);

		// Items must exist before checkToolItem runs, or null entries would be added to the list.
		initToolItme();
		checkToolItem();
		adapter = new FindGridViewAdapter(MainActivity.instance, R.layout.tools_item,
				toolItemList);
		gv_tools = (GridView) v.findViewById(R.id.gv_tools);
		gv_tools.setAdapter(adapter);

		return v;
	}

	private void initToolItme() {
		flower = new ToolItem("毕业花", "flower");
		gongWenTong = new ToolItem("公文通", "gongWenTong");
		electricityBill = new ToolItem("查电费", "electricityBill");
		library = new ToolItem("图书馆", "liberary");
		schedule = new ToolItem("课程表", "schedule");
		blackboard = new ToolItem("blackboard","blackboard");
		bbs = new ToolItem("荔园晨风","bbs");
		gym_ticket = new ToolItem("体育场馆预定", "gym_ticket");
		card_szu = new ToolItem("校园卡", "card_szu");
		courseSelection = new ToolItem("选课","courseSelection");
		more = new ToolItem("更多", "more");
	}

	private void checkToolItem() {

		// 按保存的开关重建工具列表，“更多”总在最后
		toolItemList.clear();
		// The preference keys do not always match the item codes: schedule reads "timetables",
		// gym_ticket reads "stadiumBooking", card_szu reads "card" and courseSelection reads
		// "chooseLession".
		if (sp.getBoolean("flower", true)) {
			toolItemList.add(flower);
		} else {
			toolItemList.remove(flower);
		}
		if (sp.getBoolean("gongWenTong", true)) {
			toolItemList.add(gongWenTong);
		} else {
			toolItemList.remove(gongWenTong);
		}

		if (sp.getBoolean("library", true)) {
			toolItemList.add(library);
		} else {
			toolItemList.remove(library);
		}

		if (sp.getBoolean("timetables", true)) {
			toolItemList.add(schedule);
		} else {
			toolItemList.remove(schedule);
		}
		
		if(sp.getBoolean("blackboard",true)){
			toolItemList.add(blackboard);
		}
		else{
			toolItemList.remove(blackboard);
		}
		
		if(sp.getBoolean("bbs",true)){
			toolItemList.add(bbs);
		}
		else{
			toolItemList.remove(bbs);
		}

		if (sp.getBoolean("stadiumBooking", true)) {
			toolItemList.add(gym_ticket);
		} else {
			toolItemList.remove(gym_ticket);
		}

		if (sp.getBoolean("card", true)) {
			toolItemList.add(card_szu);
		} else {
			toolItemList.remove(card_szu);
		}
		if (sp.getBoolean("chooseLession", true)) {
			toolItemList.add(courseSelection);
		} else {
			toolItemList.remove(courseSelection);
		}
		// Keeping "more" last places it at position size-1 in the grid.
		toolItemList.add(more);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list is rebuilt in place, as the same object was given to the adapter, and the
		// adapter is set again so the grid reflects the current switches.
		checkToolItem();
		gv_tools.setAdapter(adapter);

		// Paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		MobclickAgent.onResume(getActivity()); // 统计时长

		gv_tools.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes toolItemList, the list handed to the adapter, so it matches the
				// visible order.
				ToolItem toolItem = toolItemList.get(position);
				// The more item is recognised by its display name rather than by its code.
				if (toolItem.getName().equals("更多")) {
					Intent intent = new Intent(MainActivity.instance, AddToolsActivity.class);
					startActivity(intent);
				} else {
					MobclickAgent.onEvent(MainActivity.instance, toolItem.getUmCode());
					Log.d("FindFragment", toolItem.getUmCode());
					mBundle.putString("title", toolItem.getName());
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");

	}
}
