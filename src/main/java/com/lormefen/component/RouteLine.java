/*
 * Requests a route between two points, then draws it as a line with start and end markers. start
 * hands both coordinates to a WorkService with this object as listener. onWorkUpdate receives the
 * JSON reply, builds the point list and adds the overlays through MapFragment.instance. removeAll
 * and zoomToSpan act on what that reply produced.
 */
package com.lormefen.component;

import android.graphics.Color;
import android.widget.Toast;

import com.lormefen.activity.MainActivity;
import com.lormefen.activity.MapFragment;
import com.lormefen.event.OnWorkListener;
import com.lormefen.service.WorkService;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>画路线图</p>
 */
public class RouteLine  extends BaseOverlay implements OnWorkListener{
	/**
	 * 画线
	 */
	private  Polyline polyLine=null;
	private List<LatLng> listPts = null;
	/**
	 * 画标签
	 */
	private Marker markerStart=null,markerEnd=null;
	private LatLng latlngStart=null,latlngEnd=null;
	private String[] locName=null;
	
	public RouteLine(LatLng latlngStart,LatLng latlngEnd,String[] locName){
		this.latlngStart=latlngStart;
		this.latlngEnd=latlngEnd;
		this.locName=locName;
	}
	
	/**
	 * 开启服务 
	 */
	public void start(){
		//获得起始点坐标字符串
		String startLL=latlngStart.longitude+","+latlngStart.latitude;
		//获得结束点坐标字符串
		String endLL=latlngEnd.longitude+","+latlngEnd.latitude;

		//开启服务
		WorkService wService=new WorkService(this);
		wService.start(startLL, endLL); //连接到service
	}
	
	/**
	 * 
	 * 移除所有标注、路线
	 */
	public void removeAll()
	{
		// Nothing is drawn before a successful onWorkUpdate.
		if (polyLine == null) return;
		// The markers are set right after the line in onWorkUpdate, which is why only the line is
		// checked.
		polyLine.remove();
		markerEnd.remove();
		markerStart.remove();
	}

	/**
	 * 地图显示范围
	 */
	public void zoomToSpan(){
		 
		// listPts is null until a reply arrives and holds the parsed route afterwards.
		MapFragment.instance.getMyMap().zoomToSpan(listPts);
 }

	/**
	 * @param jsonDetail 服务返回的信息
	 */
	@Override
	public void onWorkUpdate(JSONObject jsonDetail) {

		String[] coors = null;
		JSONArray jsonRouteArray;
		
		//解析上传服务返回数据
		try {
			// Reading distance makes a reply without it throw, so coors stays null and the route
			// counts as failed.
			jsonDetail.getInt("distance");
			jsonRouteArray= jsonDetail.getJSONArray("route");
			//对字段route内第一项的coors进行解析
			coors =jsonRouteArray.getJSONObject(0).getString("coors").split(",");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//系统分割字符串
		listPts=getList(coors == null ? new double[0] : getCoors(coors));
		
		//null异常处理
		if(listPts==null || listPts.size()==0){
			//创建吐司信息
			Toast.makeText(MainActivity.instance, "获取路线失败...", Toast.LENGTH_SHORT).show();
			return ;
		}
			/**
			 * 构建线信息对象
			 */
            PolylineOptions polOptions = new PolylineOptions();
			polOptions.setLatLngs(listPts);
			polOptions.width(4f);

			//获取线对象实例
			polyLine = MapFragment.instance.getMyMap().onLineAdd(polOptions);
			//设置线颜色
			polyLine.setColor(Color.rgb(255, 102, 0));
			
			/**
			 * 添加开始点标注
			 */
			latlngStart=listPts.get(0);
			//获取实例
			markerStart = MapFragment.instance.getMyMap().onMarkerAdd(new MarkerOptions()
			.icon(BitmapDescriptorFactory.defaultMarker(120.0f)).position(latlngStart).title(locName[0]));

			/**
			 * 添加结束点标注
			 */
			latlngEnd=listPts.get(listPts.size()-1);
			
			//获取实例
			markerEnd = MapFragment.instance.getMyMap().onMarkerAdd(new MarkerOptions()
			.icon(BitmapDescriptorFactory.defaultMarker(330.0f)).position(latlngEnd).title(locName[1]));

			//显示起终点聚焦标注地址
			markerEnd.showInfoWindow();
			
			//使得起终点路线在地图当前视野（显示线路）
			zoomToSpan();
			
	}
	
	
}
