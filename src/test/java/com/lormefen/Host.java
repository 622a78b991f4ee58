package com.lormefen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for runs and tests: the stand-in server on a free local port with the app's three
 * address settings pointing at it, the search database where the installer puts it, GPS fixes.
 */
public class Host {
    public static final String VERSION = "3";
    public static String server;

    /** Starts stubs/server once per JVM and points obus.backend, obus.mapApi and obus.smsGateway at it. */
    public static synchronized void startServer() throws Exception {
        if (server != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + "/bin/java";
        Process process = new ProcessBuilder(java, "stubs/server/StubServer.java", "" + port, VERSION)
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        String url = "http://127.0.0.1:" + port;
        for (int i = 0; ; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url + "/vinweb/obus/index.php?action=getVersion").openConnection();
                if (c.getResponseCode() == 200) break;
            } catch (Exception e) {
                if (i > 300) throw e;
                Thread.sleep(100);
            }
        }
        System.setProperty("obus.backend", url);
        System.setProperty("obus.mapApi", url);
        System.setProperty("obus.smsGateway", url);
        server = url;
    }

    /** Copies the search database to /data/data/com.lormefen/lib/, as Android's installer copies lib/<abi>/. */
    public static void installDatabase() throws Exception {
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
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests answer on it), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }
}
