/*
 * Collects sign-up details and passes them on to ConfirmActivity. A click checks name, email,
 * password, confirmation and their match, in that order. It reports only the first failure as a
 * short toast and stops there. When every check passes, it starts ConfirmActivity with the phone,
 * nickname and password. The email is checked only for emptiness and is not put into the intent.
 */
package com.lormefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lormefen.R;

public class SignUpActivity extends Activity {

	private EditText regist_email_et; // 邮箱
	private EditText regist_name_et; // 昵称
	private EditText regist_password_et; // 密码
	private EditText regist_confirm_password_et; // 确认密码
	private EditText regist_phone_et; // 手机
	private Button regist_signup_button; // 注册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs after this because findViewById needs the layout to be set.
		setContentView(R.layout.activity_signup);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {

		// 邮箱文本框
		regist_email_et = (EditText) findViewById(R.id.regist_email_et);
		// 昵称文本框
		regist_name_et = (EditText) findViewById(R.id.regist_name_et);
		// 密码文本框
		regist_password_et = (EditText) findViewById(R.id.regist_password_et);
		// 确认密码文本框
		regist_confirm_password_et = (EditText) findViewById(R.id.regist_confirm_password_et);
		// 电话文本框
		regist_phone_et = (EditText) findViewById(R.id.regist_phone_et);
		// 注册按钮
		regist_signup_button = (Button) findViewById(R.id.regist_signup_button);
		regist_signup_button.setOnClickListener(new CommonListener());
	}

	private class CommonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String name = regist_name_et.getText().toString();
			String password = regist_password_et.getText().toString();
			String confirm = regist_confirm_password_et.getText().toString();
			// Zero means no error. Generated resource ids are never zero, so any set message stops
			// the submit.
			int message = 0;
			// Only the first failing rule is reported. For example, an empty name together with a
			// password mismatch shows only the name message.
			if (name.length() == 0) {
				message = R.string.signup_name_valid_blank;
			} else if (regist_email_et.getText().length() == 0) {
				message = R.string.signup_email_valid_blank;
			} else if (password.length() == 0) {
				message = R.string.signup_password_valid_blank;
			} else if (confirm.length() == 0) {
				message = R.string.signup_confirm_password_valid_blank;
			} else if (!confirm.equals(password)) {
				message = R.string.signup_confirm_password_valid_equals;
			}
			if (message != 0) {
				Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_SHORT).show();
				return;
			}
			// 通过短信验证后由 ConfirmActivity 注册
			Intent intent = new Intent(SignUpActivity.this, ConfirmActivity.class);
			// The phone number is passed as entered, with no check on it.
			intent.putExtra("activityNO", "RegisterActivity");
			intent.putExtra("tel", regist_phone_et.getText().toString());
			intent.putExtra("nickname", name);
			intent.putExtra("psw", password);
			startActivity(intent);
		}
	}
}
