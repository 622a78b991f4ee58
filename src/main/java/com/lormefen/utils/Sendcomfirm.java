/*
 * Posts a form-encoded body to the given URL and returns the response body as UTF-8 text.
 */
package com.lormefen.utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Sendcomfirm {

    /**
     * 以表单方式向短信接口 POST 数据，返回接口的应答
     */
    public static String SMS(String postData, String postUrl) {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(postUrl);
        // postData is sent as given, so the caller must already have form-encoded it.
        post.setEntity(new StringEntity(postData, ContentType.APPLICATION_FORM_URLENCODED));
        try {
            HttpResponse response = client.execute(post);
            // The body is returned whatever the status code.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception yields an empty string.
        return "";
    }
}
