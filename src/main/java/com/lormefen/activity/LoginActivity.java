/*
 * Signs a user in. The click listener checks that the name and password are filled, then
 * LoginAsyncTask sends them in a GET on a worker thread. On the main thread the reply is parsed,
 * and on success the nickname and uid go back to the calling activity as the result before this
 * one finishes. The other two buttons open registration and the forgotten-password screen.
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

//登录
public class LoginActivity extends Activity {

	private EditText user, psd;
	/**
	 * Written by the login click just before the task starts and read later by doInBackground, so
	 * the task uses whatever the last login click stored.
	 */
	private String name, psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		user = (EditText) findViewById(R.id.user);
		psd = (EditText) findViewById(R.id.EditTextpsd);
		findViewById(R.id.btn_login).setOnClickListener(new CommonListener());
		findViewById(R.id.btn_regist).setOnClickListener(new CommonListener());
		findViewById(R.id.Erem_psw).setOnClickListener(new CommonListener());
	}

	/**
	 * One listener class serves all three buttons, choosing the action by view id.
	 */
	private class CommonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				name = user.getText().toString().trim();
				// The name is trimmed but the password is taken as typed, so spaces count as part
				// of the password.
				psw = psd.getText().toString();
				if (name.equals("")) {
					Toast.makeText(LoginActivity.this, R.string.login_email_valid_blank, Toast.LENGTH_SHORT).show();
				} else if (psw.equals("")) {
					Toast.makeText(LoginActivity.this, R.string.login_password_valid_blank, Toast.LENGTH_SHORT).show();
				} else {
					new LoginAsyncTask().execute();
				}
				break;
			case R.id.btn_regist:
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				break;
			case R.id.Erem_psw:
				startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
				break;
			}
		}
	}

	class LoginAsyncTask extends AsyncTask<String, Boolean, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = MyApplication.serverHost + "/vinweb/obus/index.php?action=login&name="
					+ Uri.encode(name) + "&psw=" + Uri.encode(psw);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(new HttpGet(url));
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
			// Null means the request threw or the status was not 200; either case is reported as a
			// timeout.
			if (result == null) {
				Toast.makeText(LoginActivity.this, R.string.login_timeout, Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject object = null;
			try {
				object = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (object != null && object.optString("flag").equals("success")) {
				Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("nickname", object.optString("nickname"));
				data.putExtra("uid", object.optString("uid"));
				data.putExtra("isLogin", true);
				// Result code 1 plus these extras is what the starting activity receives; without
				// setResult it would get the default cancelled result.
				setResult(1, data);
				finish();
			} else {
				Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
