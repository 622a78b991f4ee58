package com.lormefen;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;

import com.lormefen.activity.FindFragment;
import com.lormefen.activity.MainActivity;
import com.lormefen.activity.MapFragment;
import com.lormefen.activity.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void threeTabsSwitchAndMapIsKept() {
        MainActivity activity = controller.get();
        Fragment map = activity.getSupportFragmentManager().findFragmentById(R.id.frag_box);
        assertTrue(map instanceof MapFragment);
        Host.click(activity.findViewById(R.id.re_find));
        Host.click(activity.findViewById(R.id.re_my));
        int find = 0, my = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) find++;
            if (f instanceof MyFragment) my++;
        }
        assertEquals(1, find);
        assertEquals(1, my);
        assertTrue(map.isHidden());
        Host.click(activity.findViewById(R.id.re_map));
        assertFalse(map.isHidden());
        assertSame(map, MapFragment.instance);
        assertTrue(activity.findViewById(R.id.re_map).isSelected());
    }
}
