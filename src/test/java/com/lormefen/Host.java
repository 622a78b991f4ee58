/*
 * Base class of the app's Robolectric tests, giving each test a launched MainActivity and static
 * helpers that drive the app the way the device and the network would. startServer runs before any
 * test of each class, but the static server field makes it start one server process per JVM. After
 * that, launch runs for every test: it installs the database, adds the compass sensors and builds
 * MainActivity, and close destroys the activity after the test. The helpers share the main looper:
 * gpsFix, click and waitFor all idle it, so work the app posts there runs before the test checks
 * the result.
 */
package com.lormefen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.lormefen.activity.MainActivity;
import com.lormefen.activity.MapFragment;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host's part for runs and tests: the stand-in server on a free local port with the app's three
 * address settings pointing at it, the search database where the installer puts it, MainActivity launched
 * and closed around each test, GPS fixes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /**
     * Sent to the server as its second argument; MyTabTest parses it as a double and waits for the
     * app to report that number, so it must stay numeric.
     */
    public static final String VERSION = "3";
    /**
     * Null until startServer has reached a ready server; it also guards against starting a second
     * server.
     */
    public static String server;

    /**
     * Kept so that tests can pause, stop and resume MainActivity; close() always destroys it at
     * the end.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void launch() throws Exception {
        // Runs before MainActivity is built, so the file is in place when the activity is created.
        installDatabase();
        // the device's compass sensors
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager starts with no sensors; these two give getDefaultSensor
        // something to return for the compass and for the events MapTabTest sends.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // setup() runs create, start, post-create, resume and makes the window visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs what the activity posted while it started, such as fragment transactions, so the
        // tabs are in place when the test begins.
        idle();
    }

    @After
    public void close() {
        // Ends the lifecycle in order, so the next test's launch builds a new activity rather than
        // reusing this one.
        controller.pause().stop().destroy();
    }

    /** Starts stubs/server once per JVM and points obus.backend, obus.mapApi and obus.smsGateway at it. */
    @BeforeClass
    public static synchronized void startServer() throws Exception {
        // JUnit calls this once per test class; the check keeps a single server across every class
        // in the JVM, and synchronized stops two callers from both starting one.
        if (server != null) {
            return;
        }
        int port;
        // Port 0 makes the system pick a free port; the socket is closed at once so the child
        // process can bind to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + "/bin/java";
        // The Java launcher runs a single source file directly, with the port and version as
        // arguments; all output goes to the log that serverLog() reads.
        Process process = new ProcessBuilder(java, "stubs/server/StubServer.java", "" + port, VERSION)
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        // The child process is killed when the JVM exits, since nothing else stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        String url = "http://127.0.0.1:" + port;
        // Polls the version action until it answers 200. Only failed connections count and sleep
        // 100 ms, so the wait gives up after just over 300 of them, about 30 s, by rethrowing the
        // last failure.
        for (int i = 0; ; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url + "/vinweb/obus/index.php?action=getVersion").openConnection();
                if (c.getResponseCode() == 200) break;
            } catch (Exception e) {
                if (i > 300) throw e;
                Thread.sleep(100);
            }
        }
        // The properties are set only once the server answers, and server is assigned last, so a
        // failed start leaves it null and the next class tries again.
        System.setProperty("obus.backend", url);
        System.setProperty("obus.mapApi", url);
        System.setProperty("obus.smsGateway", url);
        server = url;
    }

    /** Asks the backend stand-in directly, as a bus tracker or another client would; returns its answer. */
    public static String backend(String query) throws Exception {
        // The query is added as given, so callers must encode it themselves; the answer is decoded
        // as UTF-8.
        try (InputStream in = new URL(server + "/vinweb/obus/index.php?" + query).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The stand-in server's output so far. */
    public static String serverLog() throws Exception {
        // Reads the whole file on each call, and the file holds every request since the JVM
        // started, not just those of the current test.
        return new String(Files.readAllBytes(new File("target/stub-server.log").toPath()), "UTF-8");
    }

    /** Copies the search database to /data/data/com.lormefen/lib/, as Android's installer copies lib/<abi>/. */
    public static void installDatabase() throws Exception {
        // An absolute path on the machine that runs the tests; mkdirs() does nothing if the folder
        // exists, and each test copies over the previous file.
        File lib = new File("/data/data/com.lormefen/lib");
        lib.mkdirs();
        Files.copy(new File("src/main/jniLibs/armeabi/libBaba.db.so").toPath(), new File(lib, "libBaba.db.so").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** Gives one GPS fix through Android's LocationManager. */
    public static void gpsFix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The wall-clock time and the elapsed-realtime stamp mark the fix as current.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow hands the fix to the listeners registered with LocationManager; idle() then
        // runs what they posted.
        shadowOf(lm).simulateLocation(location);
        idle();
    }

    /** The map of the map tab, as the SDK's fragment holds it. */
    public static TencentMap map() {
        // Depends on MapFragment.instance having been set and on the map fragment being added
        // under the tag mapview, so it fails if the map tab has not been created.
        return ((SupportMapFragment) MapFragment.instance.getChildFragmentManager().findFragmentByTag("mapview")).getMap();
    }

    /** The live marker with this title, or null. */
    public static Marker marker(String title) {
        // Returns the first marker whose title matches; title must not be null, while markers with
        // no title are skipped.
        for (Marker m : map().getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    public static void idle() {
        // Runs only the tasks due now; delayed tasks wait until the clock is moved on, as
        // MapTabTest does with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests answer on it), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms sleep plus an idle, so a condition that never holds fails
        // after about 10 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checks once more after the last idle, so a condition met on the final round still
        // passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static void click(View view) {
        view.performClick();
        // Idles after the click so that work the click handler posted has run before the caller
        // looks.
        idle();
    }
}
