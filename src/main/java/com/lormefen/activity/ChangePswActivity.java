/*
 * Lets a user type a new password twice and sends it to the server for the uid passed in the
 * launching intent. Two text watchers keep icon1 and icon2 showing whether the first entry fits
 * the 6 to 13 letters-or-digits rule and whether the second equals it. The submit button repeats
 * that check itself and, if it passes, runs MyChangePswAsyncTask. The task fetches a changePsw URL
 * in the background, then reads the JSON flag on the UI thread to report the result and move on
 * according to activityNO.
 */
package com.lormefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormefen.R;
import com.lormefen.service.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswActivity extends Activity {
	private EditText new1;
	private EditText new2;
	private TextView tips;
	private Button submit;
	private ImageView logo;
	private ImageView icon1;
	private ImageView icon2;
	/**
	 * Read from the intent extras in onCreate; activityNO names the calling screen and decides
	 * where change_back and a successful change lead.
	 */
	private String uid;
	private Intent intent;
	private String session_id;
	private String activityNO;
	private Bundle bundle;
	/**
	 * Set by the submit handler just before the task starts, and read by doInBackground to build
	 * the request URL.
	 */
	public String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change);
		intent = getIntent();
		bundle = intent.getExtras();
		uid = bundle.getString("uid");
		activityNO = bundle.getString("activityNO");
		new1 = (EditText) findViewById(R.id.new1);
		new2 = (EditText) findViewById(R.id.new2);
		tips = (TextView) findViewById(R.id.tips);
		submit = (Button) findViewById(R.id.submitchange);
		icon1 = (ImageView) findViewById(R.id.icon1);
		icon2 = (ImageView) findViewById(R.id.icon2);

		new1.addTextChangedListener(new TextWatcher() {
			Pattern p = Pattern.compile("^[A-Za-z0-9]{6,13}$"); // 6到13个数字或字母组成的字符串{6,13}
			Matcher m;
			String content;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field hides icon1 only. When the first entry is valid, icon2's image is
				// refreshed against the second field, but its visibility is left as the second
				// watcher last set it.
				content = s.toString();

				if (content.length() == 0) {
					icon1.setVisibility(View.INVISIBLE);
				} else {
					m = p.matcher(content);
					if (m.matches()) {
						icon1.setImageDrawable(getResources().getDrawable(
								R.drawable.qb_tenpay_checked));
						if (content.equals(new2.getText().toString())) {
							icon1.setImageDrawable(getResources().getDrawable(
									R.drawable.qb_tenpay_checked));
							icon2.setImageDrawable(getResources().getDrawable(
									R.drawable.qb_tenpay_checked));
						} else {
							icon2.setImageDrawable(getResources().getDrawable(
									R.drawable.qb_tenpay_wrong));
						}
					} else {
						icon1.setImageDrawable(getResources().getDrawable(
								R.drawable.qb_tenpay_wrong));
						icon2.setImageDrawable(getResources().getDrawable(
								R.drawable.qb_tenpay_wrong));
					}
					icon1.setVisibility(View.VISIBLE);
				}

			}
		});

		new2.addTextChangedListener(new TextWatcher() {
			Pattern p = Pattern.compile("^[A-Za-z0-9]{6,13}$"); // 6到13个数字或字母组成的字符串{6,13}
			Matcher m;
			String content;
			String compare;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				content = s.toString();
				compare = new1.getText().toString();
				// icon2 also depends on the first field: for example, new1 "abc12" has five
				// characters, so icon2 shows wrong even if new2 is "abc12" too.
				m = p.matcher(compare);

				if (content.length() == 0) {
					icon2.setVisibility(View.INVISIBLE);
				} else {
					if (!m.matches()) {
						icon2.setImageDrawable(getResources().getDrawable(
								R.drawable.qb_tenpay_wrong));
						icon2.setVisibility(View.VISIBLE);
					} else {
						if (content.equals(compare)) {
							icon2.setImageDrawable(getResources().getDrawable(
									R.drawable.qb_tenpay_checked));
						} else {
							icon2.setImageDrawable(getResources().getDrawable(
									R.drawable.qb_tenpay_wrong));
						}
						icon2.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Both icons start hidden until the user types.
		icon1.setVisibility(View.INVISIBLE);
		icon2.setVisibility(View.INVISIBLE);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("submitpress!");
				// For example, "abc123" twice passes; "abc_123" fails the pattern, and "abc123"
				// with "abc124" fails the equality, each showing the toast without starting the
				// task.
				newPassword = new1.getText().toString();
				// 新密码须合规且两次输入一致
				if (!newPassword.matches("^[A-Za-z0-9]{6,13}$")
						|| !newPassword.equals(new2.getText().toString())) {
					Toast.makeText(ChangePswActivity.this, "信息不正确，请检查后重新输入！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				new MyChangePswAsyncTask().execute();

			}
		});

	}

	/**
	 * Starts ForgetActivity when activityNO is "ForgetActivity" and MainActivity otherwise; this
	 * screen is not finished, so it stays on the back stack.
	 */
	public void change_back(View v) {
		Intent intent = new Intent();
		if (activityNO.equals("ForgetActivity")) {
			intent.setClass(ChangePswActivity.this, ForgetActivity.class);
		} else {
			intent.setClass(ChangePswActivity.this, MainActivity.class);
		}
		ChangePswActivity.this.startActivity(intent);

	}

	/**
	 * The params and progress types go unused; the String result is the response body, or null.
	 */
	class MyChangePswAsyncTask extends AsyncTask<String, Boolean, String> {

		@Override
		protected String doInBackground(String... params) {

			StringBuilder newUrl = new StringBuilder(
					MyApplication.serverHost + "/vinweb/obus/index.php?action=changePsw&uid=" + uid
							+ "&newPsw=" + newPassword);
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(newUrl.toString());
			// 尝试进行连接
			try {
				HttpResponse response = httpClient.execute(httpGet);
				System.out.println("connect state:"
						+ response.getStatusLine().getStatusCode());
				// Only a 200 status yields the body; any other status, or an exception during the
				// request, makes the task return null.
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
			try {
				String flag = "";
				JSONObject obj;

				try {
					// If the body is not JSON with a flag string, the JSONException is caught and
					// flag stays empty, so the failure toast runs.
					obj = new JSONObject(result);
					flag = obj.getString("flag");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (flag.equals("success")) {
					Toast.makeText(ChangePswActivity.this, "密码修改成功！",
							Toast.LENGTH_SHORT).show();

					// An activityNO other than the two handled names shows the success toast but
					// stays on this screen.
					if (activityNO.equals("ForgetActivity")) {
						System.out.println("to login");
						Intent intentC = new Intent(ChangePswActivity.this,
								LoginActivity.class);
						ChangePswActivity.this.startActivity(intentC);
					} else if (activityNO.equals("ConfirmActivity_personal")) {
						Bundle bundleC = new Bundle();
						Intent intentC = new Intent(ChangePswActivity.this,
								MainActivity.class);
						bundleC.putString("uid", uid);
						bundleC.putString("session_id", session_id);
						intentC.putExtras(bundleC);
						ChangePswActivity.this.startActivity(intentC);
					}
				} else {
					System.out.println("fail");
					Toast.makeText(ChangePswActivity.this, "密码修改失败！",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
