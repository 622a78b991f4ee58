/*
 * Searches the bundled read-only school table for rows whose name or type contains a keyword.
 * searchClass packs matches into fixed parallel arrays inside a Bundle, while searchKey appends
 * one SearchInfo per row to a caller's list. Both parse the location column as "lat,lng" and use
 * -1 when a number cannot be parsed.
 */
package com.lormefen.database;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.lormefen.DO.SearchInfo;
import com.lormefen.activity.SearchActivity;

import java.util.List;
import java.util.StringTokenizer;

public class DbSearch extends DbBase {

	private double[] latArray = null;
	private double[] lngArray = null;
	private String[] locNameArray = null;

	public DbSearch() {
		 super("libBaba.db.so");
	}

    /**
     * 对搜索字段进行查询
     */
	public Bundle searchClass(String classification, int microClass) {
		// 创建索引值结果个数为30
		latArray = new double[30];
		lngArray = new double[30];
		locNameArray = new String[30];
		Cursor cursor = null;
		try {
			// Both arguments use the same pattern, e.g. "lib" becomes "%lib%", matched against
			// name and type.
			cursor = myCon
					.rawQuery(
							"select * from school WHERE name like ? OR type LIKE ?",
							new String[] { "%" + classification + "%",
									"%" + classification + "%" });
			int i = 0;
			while (cursor.moveToNext()) {// 判断光标是否有下一条数据
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// 获取位置信息
				String location = cursor.getString(cursor
						.getColumnIndex("location"));
				// 使用逗号为分隔符，分隔location字符串
				StringTokenizer st = new StringTokenizer(location, ",");
				double lat = 0;// 维度
				double lnt = 0;// 经度
				try {
					lat = Double.parseDouble(st.nextToken());
					lnt = Double.parseDouble(st.nextToken());
					latArray[i] = lat;
					lngArray[i] = lnt;
					locNameArray[i] = name;

				} catch (NumberFormatException e) {
					// An unparsable location keeps its slot with -1 markers, so indices stay
					// aligned across the three arrays.
					latArray[i] = -1;
					lngArray[i] = -1;
					locNameArray[i] = "-1";
				}			
				Log.i("name", name);

				i++;

			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) cursor.close();
		}

		// 通过Bundle封装lat,log,locname数据
		Bundle bundle = new Bundle();
		bundle.putStringArray("locName", locNameArray);
		bundle.putDoubleArray("lat", latArray);
		bundle.putDoubleArray("lng", lngArray);
		// microClass is not used in the query; it is only passed through as "type".
		bundle.putInt("type", microClass);

		return bundle;
	}

	/**
	 * 根据关键字搜索地点并添加到列表
	 * */
	public void searchKey(List<SearchInfo> mData, String key, SearchActivity mActivity) {
		String name = null;
		String type = null;
		String location = null;
		// 使用StringTokenizer类,来分隔字符功能
		double lat, lng;
		Cursor cursor = null;
		try {
			cursor = myCon
					.rawQuery( "select * from school where name like ? OR type like ?",  new String[]{ "%" + key + "%", "%" + key + "%" });
			int i = 1 ;
			SearchInfo slInfo = null;
			while (cursor.moveToNext()) {// 判断光标是否有下一条数据
				
				name = cursor.getString(cursor
						.getColumnIndex("name"));
				System.out.println("i = " + i+ " name = " + name);
				
				type = cursor.getString(cursor.getColumnIndex("type"));
				System.out.println("i = " + i + " type = " + type);
				
				location = cursor.getString(cursor.getColumnIndex("location"));
				System.out.println("i = " + i + " location = " + location);
				
				
				StringTokenizer st = new StringTokenizer(location, ",");
				try {
					lat = Double.parseDouble( st.nextToken() );
					lng = Double.parseDouble( st.nextToken() );
					System.out.println("lat:"+lat);
					System.out.println("lng:"+lng);
				} catch (NumberFormatException e) {
					// The row is still added, with -1 coordinates.
					lat = -1;
					lng = -1;
				}

				slInfo = new SearchInfo(name, type, lat, lng);
				mData.add(slInfo);
				
				i++;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) cursor.close();
		}

	}

}
