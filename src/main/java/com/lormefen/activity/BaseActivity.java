/*
 * Base activity that offers an update dialog on creation when MyApplication.localVersion is lower
 * than serverVersion, unless the "count" value in the countForUpdate preferences is nonzero. The
 * dialog's OK button starts UpdateService with the app name. Both buttons set count to 1 when the
 * notalert box is ticked, and that stops the dialog from appearing on later creations of any
 * subclass.
 */
package com.lormefen.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.lormefen.R;
import com.lormefen.service.MyApplication;
import com.lormefen.service.UpdateService;

@SuppressLint("WorldReadableFiles")
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.localVersion < MyApplication.serverVersion) {
			SharedPreferences preferences = this.getSharedPreferences(
					"countForUpdate", MODE_WORLD_READABLE);

			int count = preferences.getInt("count", 0);
			// A count of 0 means the user has not opted out; any other value skips the dialog.
			if (count == 0) {
				openDialog();
			} else {
				System.out.println("not openDialog()");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void openDialog() {

		final Dialog dialog = new Dialog(BaseActivity.this, R.style.MyDialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_update);
		final CheckBox chkBox = (CheckBox) window.findViewById(R.id.notalert);
		final Button btnOk = (Button) window.findViewById(R.id.btnok);
		final Button btnCancel = (Button) window.findViewById(R.id.btncancel);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = BaseActivity.this
						.getSharedPreferences("countForUpdate",
								MODE_WORLD_READABLE);

				// Reads count at click time, and only the 0 to 1 change is written, and only when
				// the box is ticked.
				int count = preferences.getInt("count", 0);
				if (count == 0) {
					if (chkBox.isChecked()) {
						preferences.edit().putInt("count", 1).commit();
						System.out.println("count to be 1");
					}
				}

				Intent updateIntent = new Intent(BaseActivity.this,
						UpdateService.class);
				updateIntent.putExtra("app_name", getResources()
						.getString(R.string.app_name));
				startService(updateIntent);
				dialog.cancel();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			// Unlike the OK handler, these fields are read once, when the listener is built, so
			// count holds the value from when the dialog was opened.
			SharedPreferences preferences = BaseActivity.this
					.getSharedPreferences("countForUpdate", MODE_WORLD_READABLE);
			int count = preferences.getInt("count", 0);

			@Override
			public void onClick(View v) {
				if (count == 0) {
					if (chkBox.isChecked()) {
						preferences.edit().putInt("count", 1).commit();
						System.out.println("count to be 1");
					}
				}
				dialog.cancel();
			}
		});

	}

}
