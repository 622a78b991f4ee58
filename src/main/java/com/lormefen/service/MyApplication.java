/*
 * At app start, reads the installed version from the package manager and starts an asynchronous
 * request for the server's latest version number. The results live in public static fields shared
 * across the app: localVersion and localVersionName come from the package, serverVersion comes
 * from the response, and serverHost is also used by BusService to build its URLs. doInBackground
 * makes the network call off the main thread. onPostExecute then parses the JSON and updates
 * serverVersion on the main thread.
 */
package com.lormefen.service;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用总管理(自动更新)
 */
public class MyApplication extends Application {

    // 本地版本
    public static double localVersion = 1.0;
    public static String localVersionName = "2.2";
    // 服务端最新版本号
    public static double serverVersion = 1.0;
    // 下载文件的根目录【相对路径】
    public static String downloadDir = "obus/";
    // 服务端地址（系统属性 obus.backend 可改）
    public static String serverHost = System.getProperty("obus.backend", "http://203.0.113.10");


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // versionCode is an int widened to double, so code 3 becomes 3.0.
            localVersion = packageInfo.versionCode;
            localVersionName = packageInfo.versionName;

            // This is reached only when the package lookup succeeds. On NameNotFoundException no
            // version check starts and the default values stay.
            startUpdate();//启动更新线程

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动更新线程
     */
    public void startUpdate(){
        new GetServerVersionAsyncTask().execute();
    }

    /**
     * 获取服务端最新版本号
     */
    class GetServerVersionAsyncTask extends AsyncTask<String, Boolean, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = MyApplication.serverHost + "/vinweb/obus/index.php" + "?action=getVersion";
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            String httpResult = null;

            try {
                HttpResponse httpResponse = httpClient.execute(get);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    httpResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                } else {
                    System.out.println("___no OK");
                }

            } catch (Exception e) {
                System.out.println("url not get");
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            // Null on a non-200 status or on any exception.
            return httpResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jObj = null;
                String flag = null;
                double versionNO = 0.0;

                try {
                    // A null result from a failed request fails here and is caught either below or
                    // by the outer catch. In both cases serverVersion keeps its previous value.
                    jObj = new JSONObject(result);
                    // optString gives an empty string when flag is absent. That falls to the
                    // failure branch, which sets serverVersion to 0.0.
                    flag = jObj.optString("flag");
                    System.out.println("flag=" + flag);

                    // optDouble gives NaN when versionNO is absent or not numeric, so a success
                    // response without it stores NaN.
                    versionNO = jObj.optDouble("versionNO");
                    System.out.println("versionNO=" + versionNO);


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // flag is null only when parsing threw, so a malformed body leaves serverVersion
                // untouched. For example, {"flag":"success","versionNO":2.1} sets 2.1, and
                // {"flag":"error"} sets 0.0.
                if (flag != null) {
                    if (flag.equals("success")) {
                        serverVersion = versionNO;
                        System.out.println("getVersion success:" + serverVersion);
                    } else {
                        serverVersion = 0.0;
                        System.out.println("fail");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
