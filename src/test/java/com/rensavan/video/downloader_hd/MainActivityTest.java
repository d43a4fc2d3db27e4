/*
 * Tests MainActivity's browser behaviour under Robolectric by reading the WebView shadow's last
 * loaded URL instead of loading real pages. Helpers type into the address field, fire
 * onPageFinished on the installed client and write the settings file directly, using the same keys
 * MainActivity reads. Each test starts after TestSupport.resetApp. start may be called more than
 * once, and each call builds a new activity that reads the settings and the stored last page
 * again.
 */
package com.rensavan.video.downloader_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.adapter.HistoryAdapter;
import com.rensavan.video.downloader_hd.database.HistoryDatabase;
import com.rensavan.video.downloader_hd.downloadnew.BookmarksActivity;
import com.rensavan.video.downloader_hd.downloadnew.HistoryActivity;
import com.rensavan.video.downloader_hd.downloadnew.SettingsActivity;
import com.rensavan.video.downloader_hd.dwonload.DownloadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * setup runs create through resume, so both the start-up page from onCreate and a pending pick
     * in onResume are applied.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private WebView webView() {
        return (WebView) activity.findViewById(R.id.webView);
    }

    private String loaded() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /**
     * The editor listener ignores the action id; GO is passed the way the keyboard would send it.
     */
    private void type(String text) {
        EditText address = (EditText) activity.findViewById(R.id.et_address);
        address.setText(text);
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private void finishPage(String url) {
        // Calls the client installed in onCreate as if a load had ended, which updates the history
        // and the last visited page.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), url);
    }

    private void settings(int startUp, int saveHistory, String home) {
        // commit rather than apply, so the values are written before the next line reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE).edit()
                .putInt("settings_start_up_page", startUp).putInt("settings_save_history", saveHistory)
                .putString("settings_home_page_url", home).commit();
    }

    @Test
    public void typedWordsAreSearchedAndAddressesNormalised() {
        start();
        type("funny cat videos");
        // The spaces make it a search: the words are joined with + after q=.
        assertEquals("https://google.com/search?q=funny+cat+videos", loaded());
        assertEquals(View.VISIBLE, webView().getVisibility());
        type("example.com/page");
        assertEquals("http://example.com/page", loaded());
        type("https://example.org");
        // An address that already has a scheme is loaded unchanged.
        assertEquals("https://example.org", loaded());
    }

    @Test
    public void siteShortcutTapLoadsTheSite() {
        start();
        ListView sites = (ListView) activity.findViewById(R.id.lv_sites);
        // Ten shortcuts, and row 2 is the third entry of the list built in onCreate.
        assertEquals(10, sites.getAdapter().getCount());
        View row = sites.getAdapter().getView(2, null, sites);
        assertEquals("Vimeo", ((TextView) row.findViewById(R.id.tv_name_web_suggestions)).getText().toString());
        shadowOf(sites).performItemClick(2);
        assertEquals("https://vimeo.com", loaded());
        assertEquals(View.GONE, sites.getVisibility());
    }

    @Test
    public void finishedPagesGoIntoHistoryOnlyWhenTheSettingIsOn() {
        start();
        finishPage("http://a.example/");
        // The first finish ran with no setting stored, which counts as on; history is then turned
        // off for the second.
        settings(0, 0, "about:blank");
        finishPage("http://b.example/");
        assertEquals(1, HistoryDatabase.getInstance(activity).getHistory().size());
        assertEquals("http://a.example/", HistoryDatabase.getInstance(activity).getHistory().get(0).getUrl());
    }

    @Test
    public void startUpPageFollowsTheSettings() {
        start();
        // Mode 0 is the default: nothing loads and only the shortcuts show.
        assertNull(loaded());
        // Stores the last visited page that mode 2 later loads.
        finishPage("http://last.example/");
        settings(1, 1, "http://home.example");
        start();
        assertEquals("http://home.example", loaded());
        settings(2, 1, "http://home.example");
        start();
        assertEquals("http://last.example/", loaded());
    }

    @Test
    public void pagePickedInHistoryLoadsOnce() {
        start();
        HistoryAdapter.lastSelectedText = "http://picked.example/";
        controller.pause().resume();
        assertEquals("http://picked.example/", loaded());
        assertNull(HistoryAdapter.lastSelectedText);
        // A page loaded directly; the second resume must not replace it, because the pick was
        // already used up.
        webView().loadUrl("http://other.example/");
        controller.pause().resume();
        assertEquals("http://other.example/", loaded());
    }

    @Test
    public void bookmarkedPageIsListedInBookmarks() {
        start();
        type("bookmarked.example");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmark));
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        ListView list = (ListView) bookmarks.findViewById(R.id.lv_bookmarks);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("http://bookmarked.example", ((TextView) row.findViewById(R.id.tv_url)).getText().toString());
    }

    @Test
    public void menuOpensEachScreen() {
        start();
        int[] items = {R.id.action_history, R.id.action_bookmarks, R.id.action_downloads, R.id.action_settings};
        Class<?>[] screens = {HistoryActivity.class, BookmarksActivity.class, DownloadActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Each screen item must return true and start its activity, and the next started
            // intent is read in menu order.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(items[i])));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
