/*
 * Looks up an account by phone number and, if the server finds one, hands off to the SMS
 * confirmation screen. A click starts ForgetAsyncTask, which sends a GET with the trimmed phone on
 * a worker thread and returns the body or null. onPostExecute then parses that body on the main
 * thread and either starts ConfirmActivity or shows a toast.
 */
package com.lormefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lormefen.R;
import com.lormefen.service.MyApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//忘记密码：按手机号找到账号，再去短信验证
public class ForgetActivity extends Activity {

	private EditText tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		tel = (EditText) findViewById(R.id.FTel);
		findViewById(R.id.Fsubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ForgetAsyncTask().execute(tel.getText().toString().trim());
			}
		});
	}

	class ForgetAsyncTask extends AsyncTask<String, Boolean, String> {
		/**
		 * Saved in doInBackground so that onPostExecute can pass the same number on to
		 * ConfirmActivity.
		 */
		private String phone;

		@Override
		protected String doInBackground(String... params) {
			phone = params[0];
			String url = MyApplication.serverHost + "/vinweb/obus/index.php?action=forget&tel=" + Uri.encode(phone);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(new HttpGet(url));
				// Any status other than 200, and any exception, ends in a null result.
				if (response.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject object = null;
			try {
				object = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result, a body that is not JSON, and a flag other than success all end here
			// in the same not-registered toast.
			if (object != null && object.optString("flag").equals("success")) {
				Intent intent = new Intent(ForgetActivity.this, ConfirmActivity.class);
				intent.putExtra("tel", phone);
				// activityNO tells ConfirmActivity which flow it is in; uid comes from the server
				// reply.
				intent.putExtra("activityNO", "ForgetActivity");
				intent.putExtra("uid", object.optString("uid"));
				startActivity(intent);
			} else {
				Toast.makeText(ForgetActivity.this, "该手机号还没有注册", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
