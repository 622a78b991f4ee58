/*
 * Tests the find tab: the order of its tool grid, the web page a tool opens, that page's back
 * button, links handed to outside apps, and the screen of switches that decides which tools the
 * grid shows. Every helper starts from grid(), which taps the find tab on the MainActivity that
 * Host launched, so tools() and open() read the grid as the tab currently builds it. open() clicks
 * a grid item and takes the intent that MainActivity starts. Robolectric only records started
 * activities, so the tests build WebActivity or AddToolsActivity themselves from that intent. The
 * WebView shadow keeps history only when told to, so web() and follow() push each loaded address
 * into it themselves.
 */
package com.lormefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.lormefen.activity.AddToolsActivity;
import com.lormefen.activity.WebActivity;
import com.lormefen.component.ToolItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindTabTest extends Host {

    /**
     * Taps the find tab before the lookup; click() idles the main looper, so the grid and its
     * adapter are in place when they are returned.
     */
    private GridView grid() {
        click(main.findViewById(R.id.re_find));
        return main.findViewById(R.id.gv_tools);
    }

    private List<String> tools() {
        GridView grid = grid();
        List<String> names = new ArrayList<>();
        // Names come from the adapter, not from child views, so every item counts whether or not
        // the grid has laid it out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ToolItem) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private Intent open(String tool) {
        GridView grid = grid();
        // tools() taps the tab again and gives the position by name; a name that is not in the
        // grid gives -1 as the position.
        grid.performItemClick(null, tools().indexOf(tool), 0);
        // Takes the oldest started intent off the shadow's queue, or null if the click started
        // nothing, so each started screen is read only once.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the tool's page, which becomes the first entry of the page's history. */
    private WebActivity web(String tool) {
        // setup() takes the page through create, start and resume, which is where it loads its
        // first address.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open(tool)).setup().get();
        WebView webView = page.findViewById(R.id.webView1);
        // Without this push the shadow's history would stay empty even after loadUrl, and back
        // would have no first entry to return to.
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        return page;
    }

    /** A tap on a link: the page's client decides, and the page it loads enters the history. */
    private static void follow(WebView webView, String url) {
        // Calls the page's own client as the WebView would for a tap; if the client hands the link
        // elsewhere and loads nothing, the last loaded address stays as it was.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // In that case the unchanged address is pushed a second time, so the history holds a
        // duplicate of the page the link was tapped on.
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void gridShowsTheToolsInOrderWithMoreLast() {
        // The whole list is compared, so both the order and the count matter, and the more item
        // must come last.
        assertEquals(List.of("毕业花", "公文通", "图书馆", "课程表", "blackboard", "荔园晨风", "体育场馆预定", "校园卡", "选课", "更多"),
                tools());
    }

    @Test
    public void toolOpensItsPageWithProgress() {
        WebActivity page = web("荔园晨风");
        WebView webView = page.findViewById(R.id.webView1);
        // The page's first load is the tool's fixed address.
        assertEquals("http://nbbs.szu.edu.cn/d/forum.php", shadowOf(webView).getLastLoadedUrl());
        ProgressBar bar = page.findViewById(R.id.progressBar1);
        // The chrome client is driven directly: 40 shows the bar at 40, and 100 hides it with GONE
        // rather than INVISIBLE.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backStepsBackThenClosesThePage() {
        WebActivity page = web("图书馆");
        WebView webView = page.findViewById(R.id.webView1);
        // One followed link gives a history of two entries, the tool's page and the link.
        follow(webView, "http://m.szu.edu.cn/site/szu/next.jsp");
        click(page.findViewById(R.id.web_top_back));
        // The first back steps back once inside the WebView and leaves the page open on the tool's
        // own address.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals("http://m.szu.edu.cn/site/szu/tushug.jsp?", webView.getUrl());
        assertFalse(page.isFinishing());
        // At the first entry there is nothing to step back to, so the same button closes the page.
        click(page.findViewById(R.id.web_top_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void payLinkGoesToAnOutsideAppEachTimeAndBackStepsOverIt() {
        WebActivity page = web("毕业花");
        WebView webView = page.findViewById(R.id.webView1);
        // This link is loaded inside the page and becomes the page that the pay link is tapped on.
        follow(webView, "https://flower-shop.example/pay");
        String pay = "weixin://wap/pay?prepayid=1";
        follow(webView, pay);
        // The pay link is not loaded; it leaves as an ACTION_VIEW intent that carries the link
        // unchanged.
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(pay, outside.getDataString());
        // A second tap of the same link must start a second intent, so the hand-off has no state
        // that makes it happen only once.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pay);
        assertEquals(pay, shadowOf(page).getNextStartedActivity().getDataString());
        // no app takes the link: a message, not a crash
        shadowOf(page.getApplication()).checkActivities(true);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pay);
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());

        // back steps over the pay link and the page before it, once
        click(page.findViewById(R.id.web_top_back));
        // For one tap the page calls goBack twice, past the duplicate entry left by the pay link
        // and the page the link was on, and lands on the tool's first page.
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertTrue(webView.getUrl().startsWith("https://flower-shop.example/v2/showcase"));
        click(page.findViewById(R.id.web_top_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void moreOpensTheSwitchesThatChangeTheGrid() {
        // commit() writes at once, so the change is on disk before the activity resumes.
        main.getSharedPreferences("addItem", Context.MODE_PRIVATE).edit().putBoolean("library", false).commit();
        // The next assertion shows that the grid is rebuilt from the preference on resume.
        controller.pause().resume();
        assertFalse(tools().contains("图书馆"));
        AddToolsActivity switches = Robolectric.buildActivity(AddToolsActivity.class, open("更多")).setup().get();
        // The switches screen shows the same stored value that hid the tool, and the forum switch
        // starts as on.
        assertFalse(((CheckBox) switches.findViewById(R.id.library_check)).isChecked());
        assertTrue(((CheckBox) switches.findViewById(R.id.bbs_check)).isChecked());
        // The forum is turned off and the library on, the opposite of their start states.
        click(switches.findViewById(R.id.bbs_check));
        click(switches.findViewById(R.id.library_check));
        CheckBox electricity = switches.findViewById(R.id.check_electricity_check);
        // This switch's start state is not set by the test, so it is recorded and expected to come
        // back flipped.
        boolean was = electricity.isChecked();
        click(electricity);
        click(switches.findViewById(R.id.add_tools_top_back));
        assertTrue(switches.isFinishing());
        // A second switches screen built from scratch shows the flip, so the change was stored by
        // the click or by the close, not held in the first screen.
        AddToolsActivity again = Robolectric.buildActivity(AddToolsActivity.class, open("更多")).setup().get();
        assertEquals(!was, ((CheckBox) again.findViewById(R.id.check_electricity_check)).isChecked());
        controller.pause().resume();
        assertFalse(tools().contains("荔园晨风"));
        // The library returns in its fixed slot after the first two tools, not at the end, and the
        // more item stays last.
        assertEquals(2, tools().indexOf("图书馆"));
        assertEquals("更多", tools().get(tools().size() - 1));
    }
}
