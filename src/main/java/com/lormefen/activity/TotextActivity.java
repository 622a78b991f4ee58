/*
 * Shows the activity_totext layout and does nothing else; it has no fields or listeners.
 */
package com.lormefen.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lormefen.R;

public class TotextActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_totext);	
	}	
}
