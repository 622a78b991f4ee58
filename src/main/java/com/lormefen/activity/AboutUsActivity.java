/*
 * Shows the about page from its layout; its only behaviour is the back button at the top, which
 * finishes the activity and returns to whatever screen opened it.
 */
package com.lormefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lormefen.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        findViewById(R.id.aboutus_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
