/*
 * Holds the campus map's fixed data as public static arrays grouped in nested classes: bus route
 * polylines, the outer-line stations, the station marker icons and the search categories. The
 * route arrays alternate longitude and latitude, so each pair of values is one point. The inner
 * loop repeats its first point at the end, so the line closes on itself. The up-line ends where
 * the down-line starts and the down-line ends where the up-line starts, so together they form one
 * loop. Nothing here computes anything; readers index straight into the arrays.
 */
package com.lormefen.DO;

import com.lormefen.R;

/**
 * 校园地图的固定数据：校车线路、站点、图标
 */
public class DATA {

    /**
     * 线路坐标（经度、纬度交替）
     */
    public static class COORS {
        // 内环线
        public static double[] coors = {
                113.9320, 22.5290, 113.9390, 22.5290, 113.9390, 22.5345,
                113.9320, 22.5345, 113.9320, 22.5290};
        // 外环线上行
        public static double[] coors1 = {
                113.9355, 22.5245, 113.9425, 22.5245, 113.9425, 22.5385,
                113.9355, 22.5385};
        // 外环线下行
        public static double[] coors2 = {
                113.9355, 22.5385, 113.9285, 22.5385, 113.9285, 22.5245,
                113.9355, 22.5245};
    }

    /**
     * 外环线上的 15 个站点
     */
    public static class STATION {
        /**
         * Fifteen names in route order; index i matches stationLatOutLine[i], stationLngOutLine[i]
         * and ARRAY.stationNO[i]. For example, index 0, 南门, sits at 22.5245, 113.9355, which is
         * the first point of the up-line in COORS.
         */
        public static String[] stationNameOutLine = {
                "南门", "南区食堂", "东南门", "科技楼", "体育馆", "东北门", "北区宿舍", "北门",
                "图书馆", "西北门", "文科楼", "西门", "西南宿舍", "行政楼", "南区宿舍"};
        /**
         * Station positions are split into separate latitude and longitude arrays, unlike the
         * alternating pairs in COORS.
         */
        public static double[] stationLatOutLine = {
                22.5245, 22.5245, 22.5260, 22.5300, 22.5340, 22.5375, 22.5385, 22.5385,
                22.5385, 22.5370, 22.5330, 22.5290, 22.5255, 22.5245, 22.5245};
        public static double[] stationLngOutLine = {
                113.9355, 113.9400, 113.9425, 113.9425, 113.9425, 113.9425, 113.9395, 113.9360,
                113.9320, 113.9285, 113.9285, 113.9285, 113.9285, 113.9310, 113.9335};
    }

    /**
     * 站点图标
     */
    public static class ARRAY {
        /**
         * Fifteen marker drawables, one per station index, so stationNO[i] is the icon for
         * stationNameOutLine[i].
         */
        public static int[] stationNO = {
                R.drawable.a0, R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4,
                R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9,
                R.drawable.a10, R.drawable.a11, R.drawable.a12, R.drawable.a13, R.drawable.a14};
    }

    /**
     * 搜索分类：分类图片、地图上的小图标、数据库里的类型名
     */
    public static class ICONS {
        /**
         * Fourteen view ids; entry i is the category whose map icon is micro_classfications[i].
         */
        public static int[] img_classfications = {
                R.id.gymimg, R.id.bdormitoryimg, R.id.gdormitoryimg, R.id.quancunjiimg,
                R.id.wcimg, R.id.canteenimg, R.id.atmimg, R.id.concessionstandimg,
                R.id.bicycleimg, R.id.barimg, R.id.academyimg, R.id.parkimg,
                R.id.schoolrouteimg, R.id.enrollingimg};
        // 下标 14 为关键字搜索结果的图标
        public static int[] micro_classfications = {
                R.drawable.micro_gym, R.drawable.micro_bdormitory, R.drawable.micro_gdormitory,
                R.drawable.micro_quancunji, R.drawable.micro_wc, R.drawable.micro_canteen,
                R.drawable.micro_atm, R.drawable.micro_concessionstand, R.drawable.micro_bicycle,
                R.drawable.micro_bar, R.drawable.micro_academy, R.drawable.micro_park,
                R.drawable.micro_schoolroute, R.drawable.micro_enrolling, R.drawable.search_point};
        /**
         * Twelve type names, lined up with the first twelve entries of the arrays above; indexes
         * 12 and 13 have no type name in this array.
         */
        public static String[] class_name = {
                "体育馆", "男生宿舍", "女生宿舍", "圈存机", "厕所", "食堂",
                "ATM", "小卖部", "单车", "水吧", "学院", "停车场"};
    }
}
