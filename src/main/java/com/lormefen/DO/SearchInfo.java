/*
 * Carries one search hit: a place name, its type, and its latitude and longitude. Values are set
 * once by the constructor and only read back through the getters, since no setter exists.
 */
package com.lormefen.DO;

/**
 * 搜索结果：地点名称、类型、经纬度
 */
public class SearchInfo {
    private String name;
    private String type;
    private double lat;
    private double lng;

    public SearchInfo(String name, String type, double lat, double lng) {
        this.name = name;
        this.type = type;
        this.lat = lat;
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
