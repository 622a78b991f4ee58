/*
 * Checks that the bottom tabs of MainActivity switch fragments without rebuilding them: each tab's
 * fragment is added once, hidden and shown again, and the map fragment stays the same object.
 */
package com.lormefen;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;

import com.lormefen.activity.FindFragment;
import com.lormefen.activity.MapFragment;
import com.lormefen.activity.MyFragment;

import org.junit.Test;

public class MainActivityTest extends Host {

    @Test
    public void threeTabsSwitchAndTheMapIsKept() {
        // At launch the container holds the map fragment.
        Fragment map = main.getSupportFragmentManager().findFragmentById(R.id.frag_box);
        assertTrue(map instanceof MapFragment);
        click(main.findViewById(R.id.re_find));
        // The find tab is tapped twice, so the counts below show that a second visit reuses the
        // fragment rather than adding a new one.
        click(main.findViewById(R.id.re_my));
        click(main.findViewById(R.id.re_find));
        int find = 0, my = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) find++;
            if (f instanceof MyFragment) my++;
        }
        assertEquals(1, find);
        assertEquals(1, my);
        // Switching away hides the map instead of removing it, and the tapped tab's button is
        // selected.
        assertTrue(map.isHidden());
        assertTrue(main.findViewById(R.id.re_find).isSelected());
        click(main.findViewById(R.id.re_map));
        assertFalse(map.isHidden());
        // Coming back shows the same instance that the static field holds.
        assertSame(map, MapFragment.instance);
        assertTrue(main.findViewById(R.id.re_map).isSelected());
    }
}
