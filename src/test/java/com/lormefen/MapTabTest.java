/*
 * Tests the map tab: the three bus lines and 15 stations drawn at start, live bus markers fed by
 * polling the server, the locate button and compass, zoom and rotation buttons, walking routes to
 * a tapped marker or to the nearest station, and search results shown as points. The tests read
 * the map only through Host's map() and marker() and feed positions through gpsFix. The three
 * lines are always polylines 0 to 2, so a drawn route is the fourth, index 3, and tests wait for
 * the count to reach four because routes arrive from the server off the main thread.
 */
package com.lormefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lormefen.DO.DATA;
import com.lormefen.activity.MapFragment;
import com.lormefen.activity.RouteActivity;
import com.lormefen.component.Bus;
import com.lormefen.component.Point;
import com.lormefen.component.RouteLine;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

public class MapTabTest extends Host {

    private View view(int id) {
        return main.findViewById(id);
    }

    /**
     * Marker icons are compared by the drawable resource they were made from.
     */
    private static int icon(Marker marker) {
        return marker.getIcon().getResourceId();
    }

    /**
     * Compares positions to within 1e-6 degrees, which absorbs floating-point sums such as
     * midpoints.
     */
    private static void assertAt(double lat, double lng, LatLng at) {
        assertEquals(lat, at.latitude, 1e-6);
        assertEquals(lng, at.longitude, 1e-6);
    }

    /** A good fix, 科技楼 tapped, GO: returns the walking route drawn. */
    private Polyline goRoute() throws Exception {
        // A fix is given first because GO without a position only shows a toast, as the
        // walking-route test shows.
        gpsFix(22.5310, 113.9350);
        map().clickMarker(marker("科技楼"));
        click(view(R.id.go));
        // The route arrives after a server answer, so the test waits for the fourth line rather
        // than idling once.
        waitFor(() -> map().getPolylines().size() == 4);
        return map().getPolylines().get(3);
    }

    private static long busRequests() throws Exception {
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
        // of poll requests even when the log ends with one; "a action=downBusLoc b
        // action=downBusLoc" gives 3 pieces, so 2 requests.
        return serverLog().split("action=downBusLoc", -1).length - 1;
    }

    @Test
    public void linesStationsAndShowAll() {
        List<Polyline> lines = map().getPolylines();
        assertEquals(3, lines.size());
        // The coordinate arrays hold longitude then latitude pairs, so index 1 is the first
        // latitude and index 0 the first longitude, and a line has length / 2 points.
        assertAt(DATA.COORS.coors[1], DATA.COORS.coors[0], lines.get(0).getPoints().get(0));
        assertEquals(DATA.COORS.coors1.length / 2, lines.get(1).getPoints().size());
        assertEquals(DATA.COORS.coors2.length / 2, lines.get(2).getPoints().size());
        // Alpha 255 means each line is drawn fully opaque.
        for (Polyline line : lines) assertEquals(255, Color.alpha(line.getColor()));
        for (int i = 0; i < 15; i++) {
            Marker station = marker(DATA.STATION.stationNameOutLine[i]);
            assertEquals(DATA.ARRAY.stationNO[i], icon(station));
            assertAt(DATA.STATION.stationLatOutLine[i], DATA.STATION.stationLngOutLine[i], station.getPosition());
        }
        // The camera is zoomed and moved away first, so the layout button must really move it
        // back.
        click(view(R.id.zoom_in));
        map().animateToNaviPosition(new LatLng(0, 0), 0, 0);
        click(view(R.id.layout));
        // centre of the stations' bounds
        assertAt((22.5245 + 22.5385) / 2, (113.9285 + 113.9425) / 2, map().getCameraTarget());
    }

    @Test
    public void busTheServerWasToldAboutMovesAndTurns() throws Exception {
        // The server is told about bus 5 directly, and the app has to pick it up by polling;
        // difference -1 must give the anticlockwise icon.
        backend("action=upBusLoc&bid=5&longitude=113.9425&latitude=22.5300&difference=-1");
        // The marker can exist before it has a position, so the position is checked for null
        // before its latitude is read.
        waitFor(() -> marker("5号车") != null && marker("5号车").getPosition() != null
                && marker("5号车").getPosition().latitude == 22.53);
        assertAt(22.53, 113.9425, marker("5号车").getPosition());
        assertEquals(R.drawable.buschangeanti, icon(marker("5号车")));
        // Difference 1 switches the same marker to the clockwise icon once the new latitude has
        // arrived.
        backend("action=upBusLoc&bid=5&longitude=113.9425&latitude=22.5340&difference=1");
        waitFor(() -> marker("5号车").getPosition().latitude == 22.534);
        assertEquals(R.drawable.buschange, icon(marker("5号车")));
    }

    @Test
    public void leavingStopsTheBusRequestsAndComingBackStartsThem() throws Exception {
        // Bus 0's marker shows that polling has started before the activity is stopped.
        waitFor(() -> marker("0号车") != null);
        controller.pause().stop();
        // The first 2.5 s lets requests already in flight reach the log, so the count taken next
        // is settled.
        Thread.sleep(2500);
        long stopped = busRequests();
        Thread.sleep(2500);
        // Another 2.5 s with no new requests shows that stopping the activity ended the polling.
        assertEquals(stopped, busRequests());
        controller.start().resume();
        waitFor(() -> {
            try {
                return busRequests() > stopped;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void busIconPositionAndBadAnswerRules() throws Exception {
        // The answer goes straight into onBusLocationUpdate, with no network, so each rule can be
        // set up exactly.
        Bus bus = new Bus();
        List<Marker> before = map().getMarkers();
        StringBuilder answer = new StringBuilder("[");
        // Thirteen entries for buses 0 to 12, all with difference -1 except bus 2 (1) and all at
        // longitude 113.93 except bus 3 (0).
        for (int bid = 0; bid < 13; bid++) {
            answer.append(bid == 0 ? "" : ",").append("{\"bid\":").append(bid).append(",\"longitude\":")
                    .append(bid == 3 ? "0" : "113.93").append(",\"latitude\":22.53,\"difference\":")
                    .append(bid == 2 ? "1" : "-1").append("}");
        }
        bus.onBusLocationUpdate(answer + "]");
        assertFalse(bus.isError());
        List<Marker> added = new ArrayList<>(map().getMarkers());
        // What is left is the new bus markers, in the order the test relies on, bus number order.
        added.removeAll(before);
        assertEquals(13, added.size());
        // Bus 0 keeps the plain bus icon although its difference is -1, while bus 1 follows -1 and
        // bus 2 follows 1.
        assertEquals(R.drawable.bus_icon, icon(added.get(0)));
        assertEquals(R.drawable.buschangeanti, icon(added.get(1)));
        assertEquals(R.drawable.buschange, icon(added.get(2)));
        assertAt(22.53, 113.93, added.get(1).getPosition());
        // longitude 0: no position yet, and a known position stays
        assertNull(added.get(3).getPosition());
        // The same answer with every longitude 0 leaves bus 1 where it was, so a zero longitude
        // never moves a marker.
        bus.onBusLocationUpdate(answer.toString().replace("113.93", "0") + "]");
        assertAt(22.53, 113.93, added.get(1).getPosition());

        // An object with an error flag marks the update as an error, and the next good answer
        // clears it.
        bus.onBusLocationUpdate("{\"flag\":\"error\"}");
        assertTrue(bus.isError());
        bus.onBusLocationUpdate(answer + "]");
        assertFalse(bus.isError());
        // Cutting off the last entry leaves twelve buses, and that short array is also treated as
        // an error.
        bus.onBusLocationUpdate(answer.substring(0, answer.lastIndexOf(",{")) + "]");
        assertTrue(bus.isError());
    }

    @Test
    public void myPositionLocateAndCompass() {
        // Tapped before any fix, the button only says that locating is in progress.
        click(view(R.id.myposition));
        assertEquals("正在定位中...", ShadowToast.getTextOfLatestToast());
        gpsFix(22.5310, 113.9350);
        assertAt(22.5310, 113.9350, marker("我的位置").getPosition());
        ImageView locate = (ImageView) view(R.id.myposition);
        // The fix moves my-position marker and switches the button to its located image.
        assertEquals(R.drawable.btn_icon_located, shadowOf(locate.getDrawable()).getCreatedFromResId());

        // The first tap after a fix centres on it at zoom 19 without the compass; the second
        // selects the button and starts the compass.
        click(locate);
        assertAt(22.5310, 113.9350, map().getCameraTarget());
        assertEquals(19f, map().getZoomLevel(), 0);
        assertFalse(MapFragment.instance.getMySensor().isRunning());
        click(locate);
        assertTrue(locate.isSelected());
        assertTrue(MapFragment.instance.getMySensor().isRunning());

        // device flat, its top pointing east: heading 90
        SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // Gravity along z alone means the device lies flat.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{0, 0, 9.81f}).build());
        // The horizontal field points along -x, so north is on the device's left and its top faces
        // east: the map turns to 360 - 90 = 270 while the marker turns to 90.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), new float[]{-22, 0, -40}).build());
        assertEquals(270f, map().getRotation(), 0.01);
        assertEquals(90f, marker("我的位置").getRotateAngle(), 0.01);
    }

    @Test
    public void zoomButtonsAndRotationIcons() {
        float zoom = map().getZoomLevel();
        click(view(R.id.zoom_in));
        // Each button changes the zoom by exactly one level, so one in and two out end one below
        // the start.
        assertEquals(zoom + 1, map().getZoomLevel(), 0);
        click(view(R.id.zoom_out));
        click(view(R.id.zoom_out));
        assertEquals(zoom - 1, map().getZoomLevel(), 0);
        // The reset button toggles both rotation icons: the first tap shows them and the second
        // makes them INVISIBLE, not GONE.
        click(view(R.id.btn_reset));
        assertEquals(View.VISIBLE, view(R.id.iv_clockwise).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_counterclockwise).getVisibility());
        click(view(R.id.btn_reset));
        assertEquals(View.INVISIBLE, view(R.id.iv_clockwise).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.iv_counterclockwise).getVisibility());
    }

    @Test
    public void tappedMarkerThenGoDrawsTheWalkingRoute() throws Exception {
        map().clickMarker(marker("科技楼"));
        // Tapping a marker shows GO; without a fix GO only asks for the position and draws
        // nothing.
        assertEquals(View.VISIBLE, view(R.id.go).getVisibility());
        click(view(R.id.go));
        assertEquals("正在请求我的位置...", ShadowToast.getTextOfLatestToast());

        gpsFix(22.5310, 113.9350);
        map().clickMarker(marker("科技楼"));
        click(view(R.id.go));
        // With a fix GO hides itself at once, before the route arrives.
        assertEquals(View.GONE, view(R.id.go).getVisibility());
        waitFor(() -> map().getPolylines().size() == 4);
        List<LatLng> route = map().getPolylines().get(3).getPoints();
        assertEquals(255, Color.alpha(map().getPolylines().get(3).getColor()));
        // The route runs from the fix to the tapped building's position.
        assertAt(22.5310, 113.9350, route.get(0));
        assertAt(22.5300, 113.9425, route.get(route.size() - 1));
        assertTrue(MapFragment.instance.getMySensor().isRunning());
        // The camera centres between the two ends: 22.5305, 113.93875.
        assertAt((22.5310 + 22.5300) / 2, (113.9350 + 113.9425) / 2, map().getCameraTarget());
    }

    @Test
    public void routeToTheClosestStation() throws Exception {
        gpsFix(22.5332, 113.9290);
        // The fix lies nearest station 10, so that station is chosen and the route ends on its
        // position.
        MapFragment.instance.getMyLocation().getClosest_station_route();
        assertEquals(10, MapFragment.instance.getMyLocation().getClosest_station());
        waitFor(() -> map().getPolylines().size() == 4);
        List<LatLng> route = map().getPolylines().get(3).getPoints();
        assertAt(DATA.STATION.stationLatOutLine[10], DATA.STATION.stationLngOutLine[10], route.get(route.size() - 1));
    }

    @Test
    public void closestStationRule() {
        // A point 0.0001 degrees north and west of each station must still pick that station, so
        // no two stations are closer than that.
        for (int i = 0; i < 15; i++) {
            assertEquals(i, MapFragment.instance.getMyLocation().getClosestStation(
                    DATA.STATION.stationLatOutLine[i] + 0.0001, DATA.STATION.stationLngOutLine[i] - 0.0001));
        }
    }

    @Test
    public void searchResultBecomesPointsAndANewOneReplacesIt() {
        click(view(R.id.search));
        Intent search = shadowOf(main).getNextStartedActivity();
        // The extras are parallel arrays, one entry per place, and type picks the icon: 5 gives
        // the canteen icon.
        Intent result = new Intent().putExtra("lat", new double[]{22.5249, 22.5380})
                .putExtra("lng", new double[]{113.9401, 113.9392})
                .putExtra("locName", new String[]{"西区食堂", "北区食堂"}).putExtra("type", 5);
        shadowOf(main).receiveResult(search, 0, result);
        assertEquals(R.drawable.micro_canteen, icon(marker("西区食堂")));
        assertNotNull(marker("北区食堂"));
        // The camera centres between the results: 22.53145, 113.93965.
        assertAt((22.5249 + 22.5380) / 2, (113.9401 + 113.9392) / 2, map().getCameraTarget());

        click(view(R.id.search));
        // putExtra overwrites the earlier values in the same intent, so this is a one-place result
        // of type 4.
        result.putExtra("lat", new double[]{22.5302}).putExtra("lng", new double[]{113.9418})
                .putExtra("locName", new String[]{"科技楼厕所"}).putExtra("type", 4);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 0, result);
        // A new result removes every marker of the previous one before adding its own.
        assertNull(marker("西区食堂"));
        assertEquals(R.drawable.micro_wc, icon(marker("科技楼厕所")));
    }

    @Test
    public void pointSkipsUnreadableAndEmptyEntries() {
        int before = map().getMarkers().size();
        // Of the four entries only the first and last are shown: an entry with -1 values and one
        // with 0 values and a null name add no marker.
        Point point = new Point(new double[]{22.53, -1, 0, 22.531}, new double[]{113.93, -1, 0, 113.931},
                new String[]{"甲", "-1", null, "乙"}, 14);
        assertEquals(before + 2, map().getMarkers().size());
        // Type 14 gives the plain search point icon.
        assertEquals(R.drawable.search_point, icon(marker("乙")));
        // removePoint takes away exactly the markers this Point added and leaves the rest.
        point.removePoint();
        assertEquals(before, map().getMarkers().size());
    }

    @Test
    public void failedRouteAnswerShowsToastAndALaterGoStillDraws() throws Exception {
        // Latitude 91 is outside the valid range, and the route request fails with a toast and no
        // fourth line.
        gpsFix(91, 113.93);
        map().clickMarker(marker("图书馆"));
        click(view(R.id.go));
        waitFor(() -> "获取路线失败...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, map().getPolylines().size());

        // Moving the clock on by a second lets the next fix reach the listeners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the fixes' minimum interval
        // The same GO then draws a route to the building, so the failure left nothing in the way.
        List<LatLng> route = goRoute().getPoints();
        assertAt(22.5300, 113.9425, route.get(route.size() - 1));
    }

    @Test
    public void routeActivityReplacesTheGoRouteOnTheMap() throws Exception {
        Polyline goRoute = goRoute();

        // Built without an intent, the screen searches with its default ends and closes once the
        // route is answered.
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class).setup().get();
        click(route.findViewById(R.id.text_search));
        waitFor(route::isFinishing);
        assertNotNull(MapFragment.instance.getRouteLine());
        // Still four lines, and the GO route is no longer among them, so the new route replaced
        // it.
        assertEquals(4, map().getPolylines().size());
        assertFalse(map().getPolylines().contains(goRoute));
        List<LatLng> points = map().getPolylines().get(3).getPoints();
        assertAt(22.532180, 113.937937, points.get(0));
        assertAt(22.527531, 113.932648, points.get(points.size() - 1));
        assertNotNull(marker("乔木测试点"));

        // swapped, the route runs the other way
        RouteActivity swapped = Robolectric.buildActivity(RouteActivity.class).setup().get();
        // The change button swaps the two ends before the search.
        click(swapped.findViewById(R.id.change));
        click(swapped.findViewById(R.id.text_search));
        waitFor(swapped::isFinishing);
        points = map().getPolylines().get(3).getPoints();
        assertAt(22.527531, 113.932648, points.get(0));
        assertAt(22.532180, 113.937937, points.get(points.size() - 1));
    }
}
