/*
 * Collects free-text feedback and sends it to the server. On submit the trimmed text is checked
 * for emptiness, handed to SendFeedbackTask, and the activity finishes at once, while the task
 * keeps running. The task issues a GET with the encoded text, returns the body or null, then reads
 * a "flag" field and shows a toast through the application context. MobclickAgent resume and pause
 * calls are paired across the lifecycle.
 */
package com.lormefen.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormefen.R;
import com.lormefen.service.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

	private ImageView back;

	private Button btnEnsure;

	private EditText feedback_content_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();

	}

	private void initView() {

		back = (ImageView) findViewById(R.id.feedback_top_back);
		btnEnsure = (Button) findViewById(R.id.submit_button);
		feedback_content_edit = (EditText) findViewById(R.id.feedback_content_edit);
        // One listener instance type serves both views and dispatches on the view id.
        back.setOnClickListener(new CommonListener());
        btnEnsure.setOnClickListener(new CommonListener());

	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}

	public class SendFeedbackTask extends AsyncTask<String, Boolean, String> {
		@Override
		protected String doInBackground(String... params) {

			// params[0] is the trimmed content that CommonListener passes to execute.
			String url = MyApplication.serverHost + "/vinweb/obus/index.php?action=feedback&edittext="+Uri.encode(params[0]);
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			try {
				HttpResponse response = httpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(response.getEntity(), "UTF-8");
				} else {
					System.out.println("____no ok");
				}
			} catch (IOException e) {
				System.out.println("url not get");
				e.printStackTrace();
			} finally {
				// The finally block shuts the connection manager down on every path; the body has
				// already been read into a string before it runs.
				httpClient.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 在onPostExecute()执行时，运行在主线程当中，可以操作UI控件，此处可以非常方便的更新UI


			super.onPostExecute(result);
			String flag = "";
			try {
				JSONObject data;
				try {
					data = new JSONObject(result);
					// optString returns an empty string for a missing key instead of throwing, so
					// a reply without "flag" reaches the fail toast.
					flag = data.optString("flag");
					System.out.println(flag);
					data.optString("uid");
					data.optString("nickname");
					data.optString("sessionid");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 判断是否反馈成功
				if (flag.equals("success")) {

					System.out.println("feedback success");
					// The application context is used because the activity has usually finished by
					// the time the reply arrives.
					Toast.makeText(getApplicationContext(),R.string.feedback_success,
							Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(getApplicationContext(),R.string.feedback_fail,
							Toast.LENGTH_SHORT).show();
					System.out.println("feedback false");
				}
			} catch (Exception e) {
				// Exceptions other than JSONException end up here and show the timeout message
				// instead of the fail message.
				Toast.makeText(getApplicationContext(),R.string.feedback_timeout,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	public class CommonListener implements View.OnClickListener {
        public void onClick(View view) {
            switch (view.getId()) {

            case R.id.feedback_top_back:
                FeedbackActivity.this.finish();
                break;
            case R.id.submit_button:
            	String content = feedback_content_edit.getText().toString().trim();
            	// Whitespace-only input trims to empty and is rejected before any request is made.
            	if (content.equals("")) {
    				Toast.makeText(getApplicationContext(), "吐槽不能为空哦", Toast.LENGTH_SHORT).show();
    				return;
    			}
    			SendFeedbackTask task = new SendFeedbackTask();
    			task.execute(content);
    			// Finishing right after execute does not stop the task; its result toast still
    			// appears.
    			finish();
                break;
            default:
                break;
            }
        }
    }
}
