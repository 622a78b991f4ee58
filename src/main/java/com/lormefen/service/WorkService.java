/*
 * Fetches a walking route between two coordinate strings from the map web API at the obus.mapApi
 * host and hands its detail object to an OnWorkListener. start() launches one GetRountAsyncTask
 * per call. doInBackground builds the URL and performs the GET on a worker thread, and
 * onPostExecute trims and parses the body on the main thread before calling back. The listener
 * gets the detail JSONObject on success, or null when the response is missing or cannot be parsed.
 */
package com.lormefen.service;

import android.os.AsyncTask;

import com.lormefen.event.OnWorkListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 功能服务——发送请求
 */
public class WorkService {

    private OnWorkListener target;


    public WorkService(OnWorkListener target) {
        this.target = target;
    }

    /**
     * 开始执行服务
     * @params:0-开始经纬度坐标 1—结束经纬度坐标
     */
    public void start(String ...params) {
        // params[0] and params[1] must both be present; with fewer, the replace calls throw.
        new GetRountAsyncTask().execute(params);
    }

    /**
     * 异步线程——获取步行路线数据
     */
    class GetRountAsyncTask extends AsyncTask<String, Boolean, String> {
        @Override
        protected String doInBackground(String... params) {
            // 构造请求串
            String url = null;
            try {
                url = System.getProperty("obus.mapApi", "http://apis.map.qq.com") + "/ws/native/apic/?qt=walk&c=%E6%B7%B1%E5%9C%B3&start=1$$$$startPoint$$$$$$$$0$$1&dest=1$$$$destPoint$$$$$$$$0$$1&key=YOUR_MAP_KEY";
                // Coordinates are spliced in as given, with no URL encoding, so they must already
                // be URL-safe.
                url = url.replace("startPoint", params[0]);
                url = url.replace("destPoint", params[1]);
            } catch (Exception e) {
                System.out.println("encodeErroe");
            }
            System.out.println("访问URL：" + url);

            // 发送请求
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            String strResult = null;
            try {
                HttpResponse httpResponse = client.execute(get);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONObject jDetail = null;
            // The substring below drops a fixed 31-character prefix and the final character before
            // parsing; for a 100-character body it parses characters 31 through 98. A null result
            // throws there and lands in the catch.
            try {
                // 对访问结果的简单优化——提取出主要数据
                String strResult = result.substring(31, result.length() - 1);
                JSONObject jResult = new JSONObject(strResult);
                jDetail = jResult.getJSONObject("detail");

                // 回调监听者
                target.onWorkUpdate(jDetail);

            } catch (Exception e) {
                // The jDetail check below stops an exception thrown by the listener's own callback
                // from producing a second, null callback.
                e.printStackTrace();
                // 请求或解析失败也告知监听者（null），由其提示失败
                if (jDetail == null) target.onWorkUpdate(null);
            }
        }
    }
}
