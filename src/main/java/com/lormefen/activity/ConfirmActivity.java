/*
 * Runs the phone-verification step: the launching intent's extras give the phone number and a
 * caller tag, a Sender is asked for a code for that number and started, and every edit of the
 * input field is compared with that code to unlock submit. Submit then branches on the caller tag:
 * registration sends a background GET and goes to the login screen on a "success" flag, while the
 * two password flows pass a uid on to ChangePswActivity. The fields code, ifConfirm and bundle are
 * shared by the listeners. The resend button re-creates the code and drives a one-second countdown
 * that re-enables it.
 */
package com.lormefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.lormefen.utils.Sender;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmActivity extends Activity {

	private String activityNO;
	private String tel;

	private Bundle bundle;
	private Intent intent;

	private TextView tips;
	private EditText confirmCode;
	private Button resend, submit;
	private ImageView logo;

	private String msg = "您的验证码是：content【巴巴在哪儿】。如需帮助请联系客服。";
	private String postUrl;
	private String postData;
	private Sender sender;
	private String code;
	private Timer timer;

	/**
	 * Set once the typed text has matched the current code; submit acts only when this is true.
	 */
	private boolean ifConfirm;

	private String nickname;
	private String psw;
	private String uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm);
		intent = this.getIntent();
		bundle = intent.getExtras();
		// The launching intent must carry extras, because bundle is dereferenced here without a
		// check.
		tel = bundle.getString("tel");
		activityNO = bundle.getString("activityNO");
		timer = new Timer();
		ifConfirm = false;

		tips = (TextView) findViewById(R.id.tips);
		confirmCode = (EditText) findViewById(R.id.confirmCode);
		resend = (Button) findViewById(R.id.resend);
		submit = (Button) findViewById(R.id.submit);

		tips.setText("    已向" + tel + "发送验证短信，请在输入框中填写短信中的校验码");
		resend.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				resend.setClickable(false);
				sender = new Sender();
				// Replacing code means the text watcher now compares against the newest value, not
				// the first one.
				code = sender.init(tel);

				System.out.println("code sent");
				sender.start();
				// The countdown starts at 30 and the first tick shows 29 after one second; at tick
				// 31 reclen becomes -1, the task cancels and the button is re-enabled, so about 31
				// seconds pass.
				timer.schedule(new Decrease(), 1000, 1000);
			}
		});
		confirmCode.addTextChangedListener(new TextWatcher() {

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
				// The match is an exact string comparison, so a stray space or a partial entry
				// keeps submit disabled.
				if (code.equals(s.toString())) {
					submit.setClickable(true);
					ifConfirm = true;
				} else {
					tips.setText("请输入您收到的验证码，若60秒后仍未收到验证码，请点击重新发送");
					submit.setClickable(false);
				}

			}

		});
		submit.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ifConfirm) {

					Intent intentC = new Intent();
					Bundle bundleC = new Bundle();

					// The caller tag passed by the launching screen selects which flow submit
					// continues with.
					if (activityNO.equals("RegisterActivity")) {
						// The registration fields come from the original extras and are read into
						// fields so the background task can build its query from them.
						nickname = bundle.getString("nickname");
						psw = bundle.getString("psw");
						tel = bundle.getString("tel");
						MyRegisterAsyncTask task = new MyRegisterAsyncTask();
						task.execute();
					} else if (activityNO.equals("permation_pwd")) {
						uid = bundle.getString("uid");
						bundleC.putString("activityNO", "ConfirmActivity_personal");
						bundleC.putString("uid", uid);
						intentC.putExtras(bundleC);
						intentC.setClass(ConfirmActivity.this,
								ChangePswActivity.class);
						startActivity(intentC);
						finish();
					} else if (activityNO.equals("ForgetActivity")) {
						uid = intent.getStringExtra("uid");
						bundleC.putString("activityNO", "ForgetActivity");
						bundleC.putString("uid", uid);
						intentC.putExtras(bundleC);
						intentC.setClass(ConfirmActivity.this,
								ChangePswActivity.class);
						startActivity(intentC);
					}

				}
			}
		});
		// Submit stays disabled until the watcher sees a match.
		submit.setClickable(false);
		sender = new Sender();
		code = sender.init(tel);
		sender.start();
		System.out.println("code sent");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer drops any countdown still scheduled, so no tick touches the views
		// after destruction.
		timer.cancel();
	}

	public void confirm_back(View v) {
		finish();
	}

	/**
	 * Countdown task that the resend button schedules on the shared Timer; each tick decrements
	 * reclen and updates the button label.
	 */
	class Decrease extends TimerTask {
		private int reclen = 30; // 倒计时秒数

		public void run() {
			// TimerTask.run executes on the Timer's own thread, so the view updates are posted to
			// the UI thread.
			runOnUiThread(new Runnable() { // UI thread
						@Override
						public void run() {
							reclen--;
							resend.setText(reclen + "秒后重新发送");
							if (reclen < 0) {
								// This resolves to the enclosing TimerTask's cancel(), which stops
								// this task only; the Timer stays usable for the next resend.
								cancel();
								resend.setText("重新发送");
								resend.setClickable(true);
								System.gc();

							}
						}
					});
		}
	}

	class MyRegisterAsyncTask extends AsyncTask<String, Boolean, String> {

		@Override
		protected String doInBackground(String... params) {
			// Each value is passed through Uri.encode so characters such as & or spaces cannot
			// break the query string.
			String str = MyApplication.serverHost + "/vinweb/obus/index.php?action=register&tel="
					+ Uri.encode(tel) + "&nickname=" + Uri.encode(nickname) + "&psw=" + Uri.encode(psw);
			System.out.println("registering");

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(str);

			try {
				HttpResponse resp = httpClient.execute(httpGet);
				if (resp.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(resp.getEntity(), "UTF-8");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A non-200 status or any exception gives null, which onPostExecute treats as a result
			// with no usable flag.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// flag starts empty, so a parse failure matches neither branch below and no toast is
			// shown.
			String flag = "";
			try {
				JSONObject data;
				try {
					data = new JSONObject(result);
					flag = data.getString("flag");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 判断是否注册成功
				if (flag.equals("success")&&activityNO.equals("RegisterActivity")) {
					Toast.makeText(ConfirmActivity.this, "注册成功，即将跳转到登陆界面！", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(ConfirmActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (flag.equals("error")&&activityNO.equals("RegisterActivity")) {
					Toast.makeText(ConfirmActivity.this, "注册失败！",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

}
