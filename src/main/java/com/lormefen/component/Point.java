/*
 * Places one marker per valid coordinate on the map, then shows, hides, removes or frames them as
 * a group. The constructor walks parallel lat, lng and name arrays. markers and listPts grow and
 * clear together, so they always describe the same points.
 */
package com.lormefen.component;

import com.lormefen.DO.DATA;
import com.lormefen.activity.MapFragment;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class Point extends BaseOverlay {
	
	private List<LatLng> listPts = new ArrayList<LatLng> ();
	private int iconResouce ;
	
	private List<Marker> markers =new ArrayList<Marker>();
	
	//构造
	public Point(double[] lat ,double[] lng ,String[] locName,int iconType) {

		//根据标注的类型进行赋图标
		iconResouce = DATA.ICONS.micro_classfications[iconType];
		//根据传过来的经纬度数组lat、lng信息，获取并在地图上标注点
		for (int i = 0; i < lat.length; i++) {
			//过滤经纬度信息
			if(lat[i] != -1 && lat[i] !=0){
				//生成经纬地对象
				LatLng latlng = new LatLng(lat[i], lng[i]);
				Marker m = MapFragment.instance.getMyMap().onMarkerAdd(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromResource(iconResouce)).anchor(0.5f, 0.5f).position(latlng).title(locName[i]));
				
				//进行列表添加   添加标注marker对象、 经纬度信息latlng对象
				markers.add(m);  
				listPts.add(latlng);
			}
		}

	}
	

	
	/**
	 * 标注点是否显示
	 * @return true : 显示
	 *        false : 不显示
	 * */
	public boolean isVisible() {
		// The first marker stands for the whole group; with no markers the points count as hidden.
		if(markers.size() != 0 ){
			return markers.get(0).isVisible();
		}
		return false;
	}
	
	/**
	 * 标注点不显示 
	 */
	public void hidePoint() {
		for (Marker marker : markers) {
			marker.setVisible(false);
		}
	}
	
	/**
	 * 标注点显示
	 */
	public void showPoint() {
		for (Marker marker : markers) {
			marker.setVisible(true);
		}
	}
	
	/**
	 * 移除标注
	 */
	public void removePoint(){
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
		listPts.clear();
	}
	
	/**
	 * 地图显示范围
	 */
	public void zoomToSpan(){
		 MapFragment.instance.getMyMap().zoomToSpan(listPts);
	 }
}
