/*
 * Polls the server for bus locations on a background thread and pushes each raw response to an
 * OnBusListener. start() sets the shared volatile control flag and spawns a MyDownLocThread, and
 * stop() clears it. Every running thread exits after finishing its current pass, so each start()
 * adds one more poller, and all of them share that flag.
 */
package com.lormefen.service;

import com.lormefen.event.OnBusListener;
import com.lormefen.utils.Md5;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BusService {

    public volatile boolean control = false;
    public OnBusListener target;

    public BusService(OnBusListener target) {
        this.target = target;
    }

    public void start() {
        control = true;
        new MyDownLocThread().start();
    }

    public void stop() {
        control = false;
    }

    class MyDownLocThread extends Thread {
        @Override
        public void run() {
            super.run();

            while (control) {
                String time = "" + System.currentTimeMillis();
                // kstr hashes the same time string sent in the query plus a fixed suffix, so both
                // values must come from this one currentTimeMillis read.
                String kstr = Md5.md5(time + "downBusLocYOUR_SIGN_KEY");

                String url = MyApplication.serverHost + "/vinweb/obus/index.php" + "?action=downBusLoc&" + "time=" + time + "&kstr=" + kstr;
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);

                String strResult = "";
                try {
                    HttpResponse httpResponse = client.execute(get);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    }
                    // This runs on the polling thread, not the UI thread. A non-200 status still
                    // calls back, with an empty string.
                    target.onBusLocationUpdate(strResult);
                    // This is reached only after a successful call. An exception skips it, so the
                    // next request follows at once.
                    sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        }
    }
}
