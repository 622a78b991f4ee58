/*
 * Drives SearchActivity under Robolectric from the map tab of main and checks both the screen and
 * what reaches the map. open() builds the screen from the intent main started, pick() runs a
 * keyword search, and back() checks the screen finished and feeds its result intent back to main,
 * so marker() can then see the new icons and positions. The last test leaves the activity aside
 * and rewrites the school table to call DbSearch directly.
 */
package com.lormefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lormefen.DO.SearchInfo;
import com.lormefen.activity.SearchActivity;
import com.lormefen.database.DbSearch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends Host {

    /** Opens the search screen from the map tab's search button. */
    private SearchActivity open() {
        // Robolectric records a started activity instead of running it, so the intent is taken
        // from main's shadow and built here; setup() takes it through create, start and resume.
        click(main.findViewById(R.id.search));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Hands the screen's result back to the map tab, as the system does when it finishes. */
    private Intent back(SearchActivity search) {
        // The screen must have called finish(), with result code 0, which Android names
        // RESULT_CANCELED; the marker checks in the tests show the map tab still uses the intent
        // it returns.
        assertTrue(search.isFinishing());
        assertEquals(0, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        // The intent read in open() was already taken off the shadow's queue, so clicking search
        // again makes main start the screen once more, and that new request intent is what the
        // result is matched against.
        click(main.findViewById(R.id.search));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 0, result);
        return result;
    }

    /**
     * Types the key, asserts the search button is visible once there is text, presses it and
     * returns the results list.
     */
    private ListView pick(SearchActivity search, String key) {
        EditText input = search.findViewById(R.id.search_input);
        input.setText(key);
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_search).getVisibility());
        click(search.findViewById(R.id.btn_search));
        return search.findViewById(R.id.search_list);
    }

    @Test
    public void categoryIconReturnsItsPlacesToTheMap() {
        SearchActivity search = open();
        click(search.findViewById(R.id.canteenimg));
        Intent result = back(search);
        // The canteen icon sends back type 5, and both canteens get the canteen icon; the test
        // data puts 北区食堂 at latitude 22.5380.
        assertEquals(5, result.getIntExtra("type", -1));
        assertEquals(R.drawable.micro_canteen, marker("北区食堂").getIcon().getResourceId());
        assertEquals(R.drawable.micro_canteen, marker("西区食堂").getIcon().getResourceId());
        assertEquals(22.5380, marker("北区食堂").getPosition().latitude, 1e-9);
    }

    @Test
    public void iconsTwelveAndThirteenDoNothing() {
        SearchActivity search = open();
        click(search.findViewById(R.id.schoolrouteimg));
        click(search.findViewById(R.id.enrollingimg));
        assertFalse(search.isFinishing());
    }

    @Test
    public void keywordSearchListsMatchesAndAPickGoesToHistoryAndTheMap() {
        SearchActivity search = open();
        ListView list = pick(search, "学院");
        // Three places match 学院, with 计算机学院 in row 0.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("计算机学院", ((SearchInfo) list.getAdapter().getItem(0)).getName());
        // performItemClick with a null view still calls the list's item-click listener for
        // position 0.
        list.performItemClick(null, 0, 0);
        back(search);
        assertEquals(R.drawable.search_point, marker("计算机学院").getIcon().getResourceId());
        assertEquals(22.5306, marker("计算机学院").getPosition().latitude, 1e-9);
    }

    @Test
    public void historyShowsPicksNewestFirstThenPickAndClean() {
        // Each pass opens a fresh screen and picks row 0, so 文学院 is picked before 管理学院.
        for (String key : new String[]{"文学院", "管理学院"}) {
            SearchActivity search = open();
            pick(search, key).performItemClick(null, 0, 0);
        }
        SearchActivity search = open();
        ListView history = search.findViewById(android.R.id.list);
        assertEquals(2, history.getAdapter().getCount());
        // Newest first puts 管理学院 in row 0; its item id is passed as the id argument, and it comes
        // back first in locName.
        history.performItemClick(null, 0, history.getAdapter().getItemId(0));
        Intent result = back(search);
        assertEquals("管理学院", result.getStringArrayExtra("locName")[0]);
        assertEquals(R.drawable.search_point, marker("管理学院").getIcon().getResourceId());

        search = open();
        // clean empties the history list on the screen already open.
        click(search.findViewById(R.id.clean));
        assertEquals(0, ((ListView) search.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void backLeavesTheResultsThenTheScreen() {
        SearchActivity search = open();
        pick(search, "食堂");
        // A search shows ll_search_two; the first back press only returns to ll_search_one, and
        // only the second finishes the screen.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_two).getVisibility());
        click(search.findViewById(R.id.search_back));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_one).getVisibility());
        assertFalse(search.isFinishing());
        click(search.findViewById(R.id.search_back));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchClassKeepsThirtyAndMarksAnUnreadableLocation() {
        // Rewrites the school table in the database file at this path, which the asserts below
        // expect DbSearch, created afterwards, to read; the third column holds
        // "latitude,longitude" text.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.lormefen/lib/libBaba.db.so", null);
        db.execSQL("DELETE FROM school");
        db.execSQL("INSERT INTO school VALUES ('无坐标食堂', '食堂', 'unknown,place')");
        for (int i = 1; i <= 31; i++) {
            // Together with the unparsable row that makes 32 canteens; i is appended to the
            // longitude, so row 1 reads 113.931.
            db.execSQL("INSERT INTO school VALUES (?, '食堂', ?)", new Object[]{"食堂" + i, "22.53,113.93" + i});
        }
        db.close();
        DbSearch dbSearch = new DbSearch();
        double[] lat = dbSearch.searchClass("食堂", 5).getDoubleArray("lat");
        String[] names = dbSearch.searchClass("食堂", 5).getStringArray("locName");
        // Only 30 of the 32 rows are kept: row 0 is the unparsable one, turned into lat -1 and
        // name "-1", and rows 1 to 29 are 食堂1 to 食堂29, so 食堂30 and 食堂31 are dropped.
        assertEquals(30, lat.length);
        assertEquals(-1, lat[0], 0);
        assertEquals("-1", names[0]);
        assertEquals("食堂29", names[29]);

        List<SearchInfo> found = new ArrayList<>();
        // searchKey keeps the unparsable row as a match and gives it -1 for both latitude and
        // longitude instead of skipping it.
        dbSearch.searchKey(found, "无坐标", null);
        assertEquals(1, found.size());
        assertEquals(-1, found.get(0).getLat(), 0);
        assertEquals(-1, found.get(0).getLng(), 0);
    }
}
