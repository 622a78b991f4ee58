/*
 * Lets the user set a start and an end point, swap them, and start a route search through
 * WorkService. This activity is the OnWorkListener that receives the result. Text watchers
 * brighten the search label once both ends have text. The click listener sends both points as
 * "lng,lat" strings. onWorkUpdate builds a RouteLine, replaces the map page's previous route and
 * closes the screen.
 */
package com.lormefen.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormefen.R;
import com.lormefen.component.RouteLine;
import com.lormefen.event.OnWorkListener;
import com.lormefen.service.WorkService;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/*
 * 路线搜索界面
 * */
public class RouteActivity extends Activity implements OnWorkListener{
	private ImageView top_back,change_btn;
	private TextView from_text,to_text,search_text;
	private ListView listview;
	/**
	 * The coordinates and names are kept alongside the visible labels; the swap and onWorkUpdate
	 * depend on them staying paired with from_text and to_text.
	 */
	private double latForStart,lngForStart,latForEnd,lngForEnd;
	private String locNameForStart,locNameForEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		MobclickAgent.onResume(this);
		initView();
	}
	public void initView(){
		top_back=(ImageView)this.findViewById(R.id.route_top_back);
		search_text=(TextView)this.findViewById(R.id.text_search);
		from_text=(TextView)this.findViewById(R.id.fromlocat);
		to_text=(TextView)this.findViewById(R.id.tolocat);
		change_btn=(ImageView)this.findViewById(R.id.change);
		listview=(ListView)this.findViewById(android.R.id.list);
		from_text.setText("我的位置");
		from_text.setTextColor(Color.rgb(30, 93, 205));
		to_text.setText("");
		// The search label starts grey and is turned white by commonWatcher once both ends have
		// text.
		search_text.setTextColor(Color.rgb(171, 171, 171));
		top_back.setOnClickListener(new CommonClickListener());
		search_text.setOnClickListener(new CommonClickListener());
		from_text.setOnClickListener(new CommonClickListener());
		to_text.setOnClickListener(new CommonClickListener());
		change_btn.setOnClickListener(new CommonClickListener());
		from_text.addTextChangedListener(new commonWatcher());
		to_text.addTextChangedListener(new commonWatcher());
		//测试用
		latForStart=22.532180;
		lngForStart=113.937937;
		locNameForStart="学活";
		from_text.setText(locNameForStart);
		latForEnd=22.527531;
		lngForEnd=113.932648;
		locNameForEnd="乔木测试点";
		to_text.setText(locNameForEnd);
	}
	public  class CommonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.route_top_back:
				RouteActivity.this.finish();
				break;
			case R.id.text_search:
				if(!(from_text.getText().toString().equals(""))&&!(to_text.getText().toString().equals(""))){
					// The longitude comes first in each string; the start above becomes
					// "113.937937,22.53218", since a double drops the trailing zero.
					new WorkService(RouteActivity.this).start(lngForStart+","+latForStart, lngForEnd+","+latForEnd);
				}
				break;
			case R.id.change:
				//to和from交换位置
				if(!(from_text.getText().toString().equals("")&&to_text.getText().toString().equals(""))){
					String temp=to_text.getText().toString();
					to_text.setText(from_text.getText().toString());
					from_text.setText(temp);
					// 起终点坐标和名称一起交换
					double t=latForStart; latForStart=latForEnd; latForEnd=t;
					t=lngForStart; lngForStart=lngForEnd; lngForEnd=t;
					temp=locNameForStart; locNameForStart=locNameForEnd; locNameForEnd=temp;
				}
				break;}
		}

	}
	public  class commonWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
			// This only turns the label white; clearing a field later does not turn it grey again.
			if(!(from_text.getText().toString().equals(""))&&!(to_text.getText().toString().equals(""))){
				search_text.setTextColor(Color.rgb(255,255,255));
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}

	@Override
	public void onWorkUpdate(JSONObject jsonDetail) {
		// 把路线画到地图上，移除地图页原有路线后交给地图页，然后回到地图
		RouteLine routeLine = new RouteLine(new LatLng(latForStart, lngForStart),
				new LatLng(latForEnd, lngForEnd), new String[]{locNameForStart, locNameForEnd});
		routeLine.onWorkUpdate(jsonDetail);
		// The previous route's overlays are removed before the new line is installed, so only one
		// route stays drawn on the map.
		if (MapFragment.instance.getRouteLine() != null) MapFragment.instance.getRouteLine().removeAll();
		MapFragment.instance.setRouteLine(routeLine);
		// Closing the activity returns the user to the map screen that now holds the new route.
		finish();
	}
}
