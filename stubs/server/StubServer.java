// StubServer: a stand-in for the three outside hosts the Android campus-bus app talks to:
//   A. the app's PHP backend  (/vinweb/obus/index.php, plus the update download /obus/download/...)
//   B. the map web API's walking-route service (/ws/native/apic/)
//   C. an SMS gateway (/utf8/sms.aspx)
// Used by the app's runs and tests on 127.0.0.1. Memory only, JDK only.
// Run: java stubs/server/StubServer.java PORT [version]
// The downBusLoc sign key is "YOUR_SIGN_KEY" unless -Dobus.signKey=... is given.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    static final String SIGN_KEY = System.getProperty("obus.signKey", "YOUR_SIGN_KEY");
    static final String ROUTE_PREFIX = "QQMapLoader.walk_cb_1234567890("; // exactly 31 characters
    static final int BUSES = 13;
    static final int DOWNLOAD_SIZE = 256 * 1024;

    static String version = "1";
    static final double[][] buses = new double[BUSES][3]; // longitude, latitude, difference
    static final List<Account> accounts = new ArrayList<>();
    static final List<String> feedbacks = new ArrayList<>();
    static final SecureRandom random = new SecureRandom();

    static class Account {
        int uid; String tel, nickname, psw;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        if (args.length > 1) version = number(Double.parseDouble(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", StubServer::handle);
        server.start(); // default executor: requests are handled one at a time, so state needs no locks
        log("StubServer listening on port " + port + ", version " + version);
    }

    static void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            log(method + " " + path + (rawQuery == null ? "" : " " + rawQuery));
            boolean get = method.equals("GET");
            if (get && path.equals("/vinweb/obus/index.php")) {
                send(ex, 200, "application/json; charset=UTF-8", backend(parse(rawQuery)));
            } else if (get && path.startsWith("/obus/download/")) {
                // Any file name under the download path gets the same 256 KiB of counting bytes,
                // not a real package archive as an update download would deliver.
                byte[] apk = new byte[DOWNLOAD_SIZE];
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (get && (path.equals("/ws/native/apic/") || path.equals("/ws/native/apic"))) {
                String json = walk(parse(rawQuery));
                send(ex, 200, "text/plain; charset=UTF-8", ROUTE_PREFIX + json + ")");
            } else if (method.equals("POST") && path.equals("/utf8/sms.aspx")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> form = parse(body);
                // The message is only logged, not sent anywhere, and the reply is always "100"
                // whatever the form holds.
                log("SMS to " + form.getOrDefault("mobile", "") + ": " + form.getOrDefault("content", ""));
                send(ex, 200, "text/plain", "100");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error");
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length); // sets Content-Length
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // Splits a raw query or form body on '&' and '=', URL-decoding each name and value as UTF-8.
    static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static final String SUCCESS = "{\"flag\":\"success\"}";
    static final String ERROR = "{\"flag\":\"error\"}";

    static String backend(Map<String, String> q) {
        String action = q.getOrDefault("action", "");
        switch (action) {
            case "getVersion":
                return "{\"flag\":\"success\",\"versionNO\":" + version + "}";
            case "downBusLoc": {
                String t = q.getOrDefault("time", "");
                if (!md5(t + "downBusLoc" + SIGN_KEY).equals(q.get("kstr"))) return ERROR;
                StringBuilder sb = new StringBuilder("[");
                for (int i = 0; i < BUSES; i++) {
                    if (i > 0) sb.append(',');
                    sb.append("{\"bid\":").append(i)
                      .append(",\"longitude\":").append(number(buses[i][0]))
                      .append(",\"latitude\":").append(number(buses[i][1]))
                      .append(",\"difference\":").append(number(buses[i][2])).append('}');
                }
                return sb.append(']').toString();
            }
            case "upBusLoc": {
                try {
                    int bid = Integer.parseInt(q.getOrDefault("bid", ""));
                    double lng = Double.parseDouble(q.getOrDefault("longitude", ""));
                    double lat = Double.parseDouble(q.getOrDefault("latitude", ""));
                    String d = q.getOrDefault("difference", "");
                    double diff = d.isEmpty() ? 0 : Double.parseDouble(d);
                    if (bid < 0 || bid >= BUSES || !Double.isFinite(lng) || !Double.isFinite(lat) || !Double.isFinite(diff)) return ERROR;
                    buses[bid] = new double[] {lng, lat, diff};
                    return SUCCESS;
                } catch (NumberFormatException e) {
                    return ERROR;
                }
            }
            case "nick":
                return find(null, q.getOrDefault("nickname", "")) == null ? SUCCESS : ERROR;
            case "register": {
                String tel = q.getOrDefault("tel", ""), nick = q.getOrDefault("nickname", ""), psw = q.getOrDefault("psw", "");
                if (tel.isEmpty() || nick.isEmpty() || psw.isEmpty()) return ERROR;
                if (find(tel, null) != null || find(null, nick) != null) return ERROR;
                Account a = new Account();
                a.uid = accounts.size() + 1; a.tel = tel; a.nickname = nick; a.psw = psw;
                accounts.add(a);
                return "{\"flag\":\"success\",\"uid\":\"" + a.uid + "\"}";
            }
            case "login": {
                String name = q.getOrDefault("name", "");
                Account a = find(name, null);
                if (a == null) a = find(null, name);
                if (a == null || name.isEmpty() || !a.psw.equals(q.get("psw"))) return ERROR;
                byte[] session = new byte[16];
                random.nextBytes(session);
                return "{\"flag\":\"success\",\"uid\":\"" + a.uid + "\",\"nickname\":\"" + escape(a.nickname)
                    + "\",\"sessionid\":\"" + hex(session) + "\"}";
            }
            case "forget": {
                String tel = q.getOrDefault("tel", "");
                Account a = tel.isEmpty() ? null : find(tel, null);
                return a == null ? ERROR : "{\"flag\":\"success\",\"uid\":\"" + a.uid + "\"}";
            }
            case "changePsw": {
                String psw = q.getOrDefault("newPsw", "");
                for (Account a : accounts) {
                    if (String.valueOf(a.uid).equals(q.get("uid")) && !psw.isEmpty()) {
                        a.psw = psw;
                        return SUCCESS;
                    }
                }
                return ERROR;
            }
            case "feedback": {
                String text = q.getOrDefault("edittext", "");
                if (text.isEmpty()) return ERROR;
                feedbacks.add(text);
                log("Feedback: " + text);
                return SUCCESS;
            }
            default:
                return ERROR;
        }
    }

    // Finds the account with the given tel, or (if tel is null) with the given nickname.
    static Account find(String tel, String nickname) {
        for (Account a : accounts) {
            if (tel != null ? a.tel.equals(tel) : a.nickname.equals(nickname)) return a;
        }
        return null;
    }

    static String walk(Map<String, String> q) {
        double[] from = lngLat(q.get("start")), to = lngLat(q.get("dest"));
        if (from == null || to == null) return "{\"detail\":{}}";
        // Work in millionths of a degree so decoded values never drift from the encoded ones.
        StringBuilder coors = new StringBuilder();
        long[] decoded = new long[20];
        // The route is ten evenly spaced points on the straight line from start to dest, not a
        // path along walkways as a walking-route service returns; distance is the great-circle
        // length from haversine.
        for (int k = 0; k < 10; k++) {
            double t = k / 9.0;
            double[] point = {from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t};
            for (int c = 0; c < 2; c++) {
                int i = 2 * k + c;
                long micro = Math.round(point[c] * 1e6);
                if (i < 2) {
                    decoded[i] = micro;
                    coors.append(i == 0 ? "" : ",").append(BigDecimal.valueOf(micro, 6).toPlainString());
                } else {
                    long entry = micro - decoded[i - 2];
                    decoded[i] = decoded[i - 2] + entry;
                    coors.append(',').append(entry);
                }
            }
        }
        long distance = Math.round(haversine(from[0], from[1], to[0], to[1]));
        return "{\"detail\":{\"distance\":" + distance + ",\"route\":[{\"coors\":\"" + coors + "\"}]}}";
    }

    // Takes "lng,lat" from between the first "$$$$" and the next "$$$$" of a start/dest value.
    static double[] lngLat(String value) {
        if (value == null) return null;
        int a = value.indexOf("$$$$");
        int b = a < 0 ? -1 : value.indexOf("$$$$", a + 4);
        if (b < 0) return null;
        String[] parts = value.substring(a + 4, b).split(",");
        if (parts.length != 2) return null;
        try {
            double lng = Double.parseDouble(parts[0].trim()), lat = Double.parseDouble(parts[1].trim());
            if (!Double.isFinite(lng) || !Double.isFinite(lat) || Math.abs(lng) > 180 || Math.abs(lat) > 90) return null;
            return new double[] {lng, lat};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double haversine(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // Plain JSON number: integers without ".0", others in plain decimal (no exponent).
    static String number(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) return String.valueOf((long) d);
        return BigDecimal.valueOf(d).toPlainString();
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
