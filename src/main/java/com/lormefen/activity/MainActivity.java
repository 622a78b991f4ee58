/*
 * Hosts three tab fragments (map, find and my) inside frag_box and switches between them when one
 * of the three tab views is clicked. Each fragment is created on its first visit and then kept, so
 * switching only hides and shows. onCreate selects the map tab by calling the same click handler.
 * The static instance field exposes the running activity to other code.
 */
package com.lormefen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lormefen.R;

/**
 * 主界面：地图、发现、我的三个标签页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and never cleared here, so it refers to the most recently created
     * MainActivity.
     */
    public static MainActivity instance = null;

    private View reMap, reFind, reMy;
    private MapFragment mapFragment;
    private FindFragment findFragment;
    private MyFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 各标签页创建时会读取 instance
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        reMap = findViewById(R.id.re_map);
        reFind = findViewById(R.id.re_find);
        reMy = findViewById(R.id.re_my);
        reMap.setOnClickListener(this);
        reFind.setOnClickListener(this);
        reMy.setOnClickListener(this);
        // Routing through onClick makes the map tab the first one shown and highlighted.
        onClick(reMap);
    }

    /**
     * 切换标签页：已建的页面只隐藏，不重建
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding every existing fragment first means only the one shown below stays visible; null
        // entries have not been created yet.
        for (Fragment fragment : new Fragment[]{mapFragment, findFragment, myFragment}) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        switch (v.getId()) {
            case R.id.re_map:
                if (mapFragment == null) {
                    mapFragment = new MapFragment();
                    transaction.add(R.id.frag_box, mapFragment);
                }
                transaction.show(mapFragment);
                break;
            case R.id.re_find:
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.frag_box, findFragment);
                }
                transaction.show(findFragment);
                break;
            case R.id.re_my:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.frag_box, myFragment);
                }
                transaction.show(myFragment);
                break;
        }
        // One commit after all the hides, adds and shows, so they apply together.
        transaction.commit();
        // Only the clicked tab view is marked selected.
        reMap.setSelected(v == reMap);
        reFind.setSelected(v == reFind);
        reMy.setSelected(v == reMy);
    }
}
