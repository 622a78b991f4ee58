/*
 * Builds an SMS verification request for one phone number and sends it on its own thread. Call
 * init() first: it picks the code, fills postData and postUrl, and returns the code so the caller
 * can compare what the user types. start() then runs run(), which passes those fields to
 * Sendcomfirm.SMS and stores the reply in result. Because Sender is a Thread, each instance can be
 * started only once.
 */
package com.lormefen.utils;

import android.content.Context;

import java.net.URLEncoder;
import java.security.SecureRandom;

public class Sender extends Thread {

    private String msg;
    private String result;
    private String postData;
    private String postUrl;
    private String code;
    private Context context;

    public String init(String phone) {
        this.context = context ;
        // 验证码内容
        msg = "您的验证码是："+"content"+"【巴巴在哪儿】。如需帮助请联系客服。";
        // API接口地址
        postUrl = System.getProperty("obus.smsGateway", "http://sms.106jiekou.com") + "/utf8/sms.aspx";
        // 获取验证码（1000-9999）
        code = Integer.toString(new SecureRandom().nextInt(9000) + 1000);

        // replaceAll treats its first argument as a regex. Here it swaps the literal word content
        // in the template for the four-digit code.
        msg=msg.replaceAll("content",code);

        // 设置POST数据
        try {
            // phone is appended raw; only the message is URL-encoded. If encoding throws, postData
            // keeps its previous value, which is null on the first init.
            postData = "account=YOUR_ACCOUNT&password=YOUR_PASSWORD" + "&mobile=" + phone + "&content=" + URLEncoder.encode(msg, "UTF-8");
        } catch (Exception e) {
            System.out.println("encodeErroe");
        }
        return code;
    }

    @Override
    public void run() {
        // 发送并接收返回值
        result = Sendcomfirm.SMS(postData, postUrl);
    }
}
