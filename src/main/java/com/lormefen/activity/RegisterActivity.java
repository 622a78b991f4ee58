/*
 * Runs the registration screen: phone, nickname, password and confirmation are each validated when
 * their focus changes, with a tick or cross image shown beside the field. Each listener stores its
 * result in a boolean flag. The nickname check also asks the server through NickAsyncTask, whose
 * reply sets nameCheck. The register button starts MyRegisterAsyncTask only when all four flags
 * are true. That task reads the fields again, sends them as a GET query and opens LoginActivity
 * when the JSON reply's flag is "success".
 */
package com.lormefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormefen.R;
import com.lormefen.service.MyApplication;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

//注册
public class RegisterActivity extends Activity {

	private EditText NickName,Tel,Rpsw,Rpswagain;
	private ImageView itel,iname,ipsw,ipsww;
	private Button regist;
	/**
	 * These flags start false, so registration is refused until each field has been validated with
	 * an acceptable value at least once.
	 */
	private boolean telCheck,nameCheck,pswCheck;
	private boolean pswAgainCheck=false;
	private String tel,psw;
	public String nickname;
	private HashMap<String, String> session = new HashMap<String, String>();
	private TextView Rshow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		initView();
	}
	private void initView() {
		Tel=(EditText)findViewById(R.id.ETel);
		NickName =(EditText)findViewById(R.id.ENickName);
		Rpsw=(EditText)findViewById(R.id.Epsw);
		Rpswagain=(EditText)findViewById(R.id.Epswagain);
		itel=(ImageView)findViewById(R.id.imageTel);
		iname=(ImageView)findViewById(R.id.imageName);
		ipsw=(ImageView)findViewById(R.id.imagepsw);
		ipsww=(ImageView)findViewById(R.id.imagepsww);
		regist=(Button)findViewById(R.id.Rbtn);
		Tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus and accepts exactly eleven digits:
				// "13800138000" passes, while a ten-digit entry fails. An empty field only hides
				// the icon and leaves telCheck as it was.
				Pattern p = Pattern.compile("^\\d{11}$");
				String content = Tel.getText().toString();
				itel.setVisibility(View.INVISIBLE);
				if (content.length() == 0) {
					itel.setVisibility(View.INVISIBLE);
				} else {
					Matcher m = p.matcher(content);
					if (m.matches()) {
						itel.setImageResource(R.drawable.qb_tenpay_checked);
						telCheck=true;
					} else {
						itel.setImageResource(R.drawable.qb_tenpay_del);
						telCheck=false;
					}
					itel.setVisibility(View.VISIBLE);
				}
			}
		});
		//验证昵称是否被注册，未被注册可以设置，否则不可设置
		NickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Accepts 2 to 10 characters drawn from the CJK ideograph ranges or \w (letters,
				// digits, underscore). A matching name gets no new image here; the icon shown
				// below keeps its previous image until NickAsyncTask's reply replaces it.
				Pattern p = Pattern.compile("^[\u4E00-\u9FA5\uF900-\uFA2D\\w]{2,10}$");
				String content = NickName.getText().toString();
				iname.setVisibility(View.INVISIBLE);
				if (content.length() == 0) {
					iname.setVisibility(View.INVISIBLE);
				} else {
					Matcher m = p.matcher(content);
					if (m.matches()) {
						// nameCheck becomes true only in NickAsyncTask.onPostExecute, so pressing
						// register before the server replies is refused.
						NickAsyncTask task=new NickAsyncTask();
						task.execute();
					} else {
						Toast.makeText(RegisterActivity.this,"昵称不合意", Toast.LENGTH_SHORT).show();
						iname.setImageResource(R.drawable.qb_tenpay_del);
						nameCheck=false;
					}
					iname.setVisibility(View.VISIBLE);
				}
			}
		});
		Rpsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override 
			public void onFocusChange(View v, boolean hasFocus) {
				// Six to thirteen ASCII letters or digits: "abc123" passes, while "abc12" and
				// "abc-123" fail.
				Pattern p = Pattern.compile("^[A-Za-z0-9]{6,13}$");
				String content = Rpsw.getText().toString();
				
				if (content.length() == 0) {
					ipsw.setVisibility(View.INVISIBLE);
				} else {
					Matcher m = p.matcher(content);
					if (m.matches()) {
						ipsw.setImageResource(R.drawable.qb_tenpay_checked);
						pswCheck=true;
					} else {
						ipsw.setImageResource(R.drawable.qb_tenpay_del);
						pswCheck=false;
					}
					ipsw.setVisibility(View.VISIBLE);
				}
				// 改了密码后，确认密码须重新一致
				if (pswAgainCheck && !content.equals(Rpswagain.getText().toString())) {
					// Only a previously confirmed match is cleared, so the confirmation field must
					// be focused again to set pswAgainCheck back to true.
					ipsww.setImageResource(R.drawable.qb_tenpay_del);
					pswAgainCheck=false;
				}
			}
		});//密码6-13个数字和字母构成
		Rpswagain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override 
			public void onFocusChange(View v, boolean hasFocus) {

				Pattern p = Pattern.compile("^[A-Za-z0-9]{6,13}$");
				String content = Rpswagain.getText().toString();
				String compare=Rpsw.getText().toString();	                            
				// The confirmation counts only when the main password itself has a valid format
				// and the two texts are equal; "abc123" typed twice passes, "abc12" typed twice
				// does not.
				Matcher m = p.matcher(compare);				
				if (content.length() == 0) {
					ipsww.setVisibility(View.INVISIBLE);
				} else {
					
					if(m.matches()){
					if (content.equals(compare)) {
						ipsww.setImageResource(R.drawable.qb_tenpay_checked);
						pswAgainCheck=true;
					} else {
						ipsww.setImageResource(R.drawable.qb_tenpay_del);
						pswAgainCheck=false;
					}
					ipsww.setVisibility(View.VISIBLE);}
					else{
						ipsww.setImageResource(R.drawable.qb_tenpay_del);
						ipsww.setVisibility(View.VISIBLE);}
				}
			}
		});//密码6-13个数字和字母构成	
		// All icons stay hidden until the first focus change on their field.
		itel.setVisibility(View.INVISIBLE);
		iname.setVisibility(View.INVISIBLE);
		ipsw.setVisibility(View.INVISIBLE);
		ipsww.setVisibility(View.INVISIBLE);
			
		regist.setOnTouchListener(new Button.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Moving focus to the button makes the field being edited lose focus, so its
				// listener validates it before onClick reads the flags. Returning false lets the
				// touch go on to produce the click.
				regist.requestFocus();
				return false;
			}
		});
		regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				regist.requestFocus();
				if(telCheck&&nameCheck&&pswCheck&&pswAgainCheck){
					MyRegisterAsyncTask task = new MyRegisterAsyncTask();
					task.execute();
				}else{
					new AlertDialog.Builder(RegisterActivity.this)
					.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
					.setTitle("注册失败")
					.setMessage("信息不正确，\n请检查后重新输入！").create().show();
				}
			}
		});
	}
	class MyRegisterAsyncTask extends AsyncTask<String, Boolean, String> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the EditText values are copied into fields
			// here and doInBackground reads only those copies.
			nickname=NickName.getText().toString();
			tel=Tel.getText().toString();
			psw=Rpsw.getText().toString();			
		}

		@Override
		protected String doInBackground(String... params) {
			// The server picks the operation from action=register and takes tel, nickname and psw
			// as plain query parameters.
			String url = MyApplication.serverHost + "/vinweb/obus/index.php?action=register&tel="
					+ tel + "&nickname="+ nickname +"&psw="+psw;
			System.out.println("registering tel=" + tel + "&nickname=" + nickname);
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			try {
				HttpResponse response = client.execute(get);
				// A status other than 200, or any exception, makes the task return null.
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
			String flag="";
			try {
				JSONObject object=null;
				try{
					// If the request failed or the reply has no usable flag, flag stays empty or
					// the outer catch takes the error. Either way no toast is shown and the screen
					// stays open.
					object = new JSONObject(result);
					 flag=object.getString("flag");}
				catch (JSONException e) {
					e.printStackTrace();
				}
				if(flag.equals("success")){
					Toast.makeText(RegisterActivity.this, "注册成功，即将跳转到登陆界面！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(RegisterActivity.this,
							LoginActivity.class);
					startActivity(intent);
					// Finishing here means pressing back from the login screen does not return to
					// registration.
					RegisterActivity.this.finish();
				}else{
					if(flag.equals("error")){
						Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}				
			 catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	class NickAsyncTask extends AsyncTask<String, Boolean, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The nickname is read again when the task starts, so the server checks the text
			// present at that moment.
			nickname = NickName.getText().toString();	
		}

		@Override
		protected String doInBackground(String... params) {
			String url = MyApplication.serverHost + "/vinweb/obus/index.php?action=nick&nickname="+nickname;
			System.out.println(url);			
			HttpClient client=new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			try {
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The connection manager is shut down in finally, so its connections are released
				// whether the request succeeds, fails or throws.
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String flag="";
			try {
				JSONObject object=null;
				try{
					object = new JSONObject(result);
					 flag=object.getString("flag");
					 System.out.println(flag);}
				catch (JSONException e) {
					e.printStackTrace();
				}
				// Any other outcome, including an empty flag from a failed request, is reported as
				// a name that already exists and keeps nameCheck false.
				if(flag.equals("success")){
					session.put("flag",flag);
					nameCheck=true;
					Toast.makeText(RegisterActivity.this, "用户名可以注册", Toast.LENGTH_SHORT).show();
					iname.setImageResource(R.drawable.qb_tenpay_checked);
					return;
				}else{
					nameCheck=false;
					Toast.makeText(RegisterActivity.this, "用户名已经存在！", Toast.LENGTH_SHORT).show();
					iname.setImageResource(R.drawable.qb_tenpay_del);				}
			}				
			 catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
